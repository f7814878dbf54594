package com.ximalaya.ting.android.opensdk.player.service;

import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The play list of the player service: the tracks, the current index and the play mode that picks
 * the next and previous index. A list set with its params (page, total_page and what fetches a
 * page) holds the loaded pages firstPage to lastPage, and tells the params of the page beside them.
 */
public class XmPlayListControl {

    public enum PlayMode {
        /** Plays one sound and stops. */
        PLAY_MODEL_SINGLE,
        /** Repeats the current sound. */
        PLAY_MODEL_SINGLE_LOOP,
        /** Plays the list in order and stops after the last sound. */
        PLAY_MODEL_LIST,
        /** Plays the list in order and starts over after the last sound. */
        PLAY_MODEL_LIST_LOOP,
        /** Picks any other sound of the list. */
        PLAY_MODEL_RANDOM
    }

    private final List<Track> playList = new ArrayList<>();
    private int currentIndex = -1;
    private PlayMode playMode = PlayMode.PLAY_MODEL_LIST;
    private final Random random = new Random();
    private Map<String, String> params = new HashMap<>();
    private int firstPage;
    private int lastPage;

    public synchronized void setPlayList(List<Track> tracks, int startIndex) {
        setPlayList(tracks, startIndex, null);
    }

    public synchronized void setPlayList(List<Track> tracks, int startIndex, Map<String, String> params) {
        playList.clear();
        if (tracks != null) {
            playList.addAll(tracks);
        }
        currentIndex = playList.isEmpty() ? -1 : Math.max(0, Math.min(startIndex, playList.size() - 1));
        this.params = params == null ? new HashMap<>() : new HashMap<>(params);
        firstPage = lastPage = playList.isEmpty() ? 0 : number("page");
    }

    private int number(String key) {
        try {
            return Integer.parseInt(params.get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The params of the page after the last loaded one (next) or before the first; null when there is none. */
    public synchronized Map<String, String> getPageParams(boolean next) {
        int page = next ? lastPage + 1 : firstPage - 1;
        if (firstPage < 1 || page < 1 || page > number("total_page")) {
            return null;
        }
        Map<String, String> pageParams = new HashMap<>(params);
        pageParams.put("page", String.valueOf(page));
        return pageParams;
    }

    /**
     * Adds the tracks of the page fetched with pageParams after the list (or before it); returns the
     * index of the page's first (or last) track, or -1 when the list no longer borders that page.
     */
    public synchronized int addPage(Map<String, String> pageParams, List<Track> tracks) {
        if (pageParams.equals(getPageParams(true))) {
            lastPage++;
            playList.addAll(tracks);
            return playList.size() - tracks.size();
        }
        if (!pageParams.equals(getPageParams(false))) {
            return -1;
        }
        firstPage--;
        playList.addAll(0, tracks);
        currentIndex += tracks.size();
        return tracks.size() - 1;
    }

    /** The tracks of a page; entries that are not tracks are left out. */
    public static List<Track> tracksOf(CommonTrackList<?> trackList) {
        List<Track> tracks = new ArrayList<>();
        if (trackList != null && trackList.getTracks() != null) {
            for (Object item : trackList.getTracks()) {
                if (item instanceof Track) {
                    tracks.add((Track) item);
                }
            }
        }
        return tracks;
    }

    public synchronized List<Track> getPlayList() {
        return new ArrayList<>(playList);
    }

    public synchronized void clearPlayList() {
        playList.clear();
        currentIndex = -1;
        firstPage = lastPage = 0;
    }

    public synchronized int getCurrentIndex() {
        return currentIndex;
    }

    public synchronized boolean setCurrentIndex(int index) {
        if (index < 0 || index >= playList.size()) {
            return false;
        }
        currentIndex = index;
        return true;
    }

    public synchronized Track getCurrentTrack() {
        return currentIndex < 0 || currentIndex >= playList.size() ? null : playList.get(currentIndex);
    }

    public synchronized PlayMode getPlayMode() {
        return playMode;
    }

    public synchronized void setPlayMode(PlayMode playMode) {
        if (playMode != null) {
            this.playMode = playMode;
        }
    }

    /**
     * The index after the current one: on completion (auto) the single modes stay or stop, while
     * a user's skip always moves on. Returns -1 when there is none.
     */
    public synchronized int getNextIndex(boolean auto) {
        int size = playList.size();
        if (size == 0) {
            return -1;
        }
        switch (playMode) {
            case PLAY_MODEL_SINGLE:
                if (auto) {
                    return -1;
                }
                break;
            case PLAY_MODEL_SINGLE_LOOP:
                if (auto) {
                    return currentIndex;
                }
                break;
            case PLAY_MODEL_RANDOM:
                if (size == 1) {
                    return 0;
                }
                int index = random.nextInt(size - 1);
                return index >= currentIndex ? index + 1 : index;
            default:
                break;
        }
        if (currentIndex + 1 < size) {
            return currentIndex + 1;
        }
        return playMode == PlayMode.PLAY_MODEL_LIST_LOOP ? 0 : -1;
    }

    /**
     * The index before the current one, wrapping to the last in list-loop mode; -1 when none.
     */
    public synchronized int getPrevIndex() {
        int size = playList.size();
        if (size == 0) {
            return -1;
        }
        if (currentIndex > 0) {
            return currentIndex - 1;
        }
        return playMode == PlayMode.PLAY_MODEL_LIST_LOOP ? size - 1 : -1;
    }
}
