package com.ximalaya.ting.android.opensdk.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.service.IXmDataCallback;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlanTerminateListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerService;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's handle on the player: init binds XmPlayerService, and once it is connected the
 * connect listeners run and play, pause, skip and the play list go to the service. Status and
 * sleep-timer listeners added before the connection are handed over when it comes. Calls that
 * need the service do nothing (or answer empty) while it is not connected.
 */
public class XmPlayerManager {

    public interface IConnectListener {
        void onConnected();
    }

    private static volatile XmPlayerManager sInstance;

    private final Context context;
    private final List<IConnectListener> connectListeners = new CopyOnWriteArrayList<>();
    private final List<IXmPlayerStatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private final List<IXmPlanTerminateListener> planTerminateListeners = new CopyOnWriteArrayList<>();
    private final List<IXmDataCallback> playListChangeListeners = new CopyOnWriteArrayList<>();
    private XmPlayerService service;
    private boolean binding;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            binding = false;
            if (!(binder instanceof XmPlayerService.LocalBinder)) {
                return;
            }
            service = ((XmPlayerService.LocalBinder) binder).getService();
            for (IXmPlayerStatusListener listener : statusListeners) {
                service.addPlayerStatusListener(listener);
            }
            for (IXmPlanTerminateListener listener : planTerminateListeners) {
                service.addPlanTerminateListener(listener);
            }
            for (IXmDataCallback listener : playListChangeListeners) {
                service.addPlayListChangeListener(listener);
            }
            for (IConnectListener listener : connectListeners) {
                listener.onConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
            binding = false;
        }
    };

    private XmPlayerManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static XmPlayerManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (XmPlayerManager.class) {
                if (sInstance == null) {
                    sInstance = new XmPlayerManager(context);
                }
            }
        }
        return sInstance;
    }

    /** Unbinds the service and drops the instance, so the next getInstance starts afresh. */
    public static void release() {
        synchronized (XmPlayerManager.class) {
            XmPlayerManager manager = sInstance;
            sInstance = null;
            if (manager != null && (manager.service != null || manager.binding)) {
                manager.context.unbindService(manager.connection);
                manager.service = null;
                manager.binding = false;
            }
        }
    }

    /**
     * Binds the player service (starting it first when startService is true). The connect
     * listeners run once it is connected.
     */
    public void init(boolean startService) {
        if (service != null || binding) {
            return;
        }
        Intent intent = new Intent(context, XmPlayerService.class);
        if (startService) {
            context.startService(intent);
        }
        binding = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public boolean isConnected() {
        return service != null;
    }

    public void addOnConnectedListerner(IConnectListener listener) {
        if (listener != null && !connectListeners.contains(listener)) {
            connectListeners.add(listener);
        }
    }

    public void removeOnConnectedListerner(IConnectListener listener) {
        connectListeners.remove(listener);
    }

    public void addPlayerStatusListener(IXmPlayerStatusListener listener) {
        if (listener == null || statusListeners.contains(listener)) {
            return;
        }
        statusListeners.add(listener);
        if (service != null) {
            service.addPlayerStatusListener(listener);
        }
    }

    public void removePlayerStatusListener(IXmPlayerStatusListener listener) {
        statusListeners.remove(listener);
        if (service != null) {
            service.removePlayerStatusListener(listener);
        }
    }

    public void addPlanTerminateListener(IXmPlanTerminateListener listener) {
        if (listener == null || planTerminateListeners.contains(listener)) {
            return;
        }
        planTerminateListeners.add(listener);
        if (service != null) {
            service.addPlanTerminateListener(listener);
        }
    }

    public void removePlanTerminateListener(IXmPlanTerminateListener listener) {
        planTerminateListeners.remove(listener);
        if (service != null) {
            service.removePlanTerminateListener(listener);
        }
    }

    public void setPlayList(List<Track> tracks, int startIndex) {
        if (service != null) {
            service.setPlayList(tracks, startIndex);
            service.notifyPlayListChanged(true, null);
        }
    }

    /** The play-list listeners hear of each list set and each page the player loads (see XmPlayerService). */
    public void addPlayListChangeListener(IXmDataCallback listener) {
        if (listener != null && !playListChangeListeners.contains(listener)) {
            playListChangeListeners.add(listener);
            if (service != null) {
                service.addPlayListChangeListener(listener);
            }
        }
    }

    public void removePlayListChangeListener(IXmDataCallback listener) {
        playListChangeListeners.remove(listener);
        if (service != null) {
            service.removePlayListChangeListener(listener);
        }
    }

    /** Sets the list and plays the track at startIndex. */
    public void playList(List<Track> tracks, int startIndex) {
        if (service != null) {
            service.setPlayList(tracks, startIndex);
            service.notifyPlayListChanged(true, null);
            service.play(startIndex);
        }
    }

    /**
     * Sets the tracks of the page as the list without playing; entries that are not tracks are left
     * out. The page's params (page, total_page and what fetches a page) let the player go on to the
     * pages beside it.
     */
    public void setPlayList(CommonTrackList<?> trackList, int startIndex) {
        if (service != null) {
            service.getPlayListControl().setPlayList(XmPlayListControl.tracksOf(trackList), startIndex,
                    trackList == null ? null : trackList.getParams());
            service.notifyPlayListChanged(true, null);
        }
    }

    /** Plays the tracks of the page, as setPlayList sets them. */
    public void playList(CommonTrackList<?> trackList, int startIndex) {
        setPlayList(trackList, startIndex);
        play(startIndex);
    }

    public List<Track> getPlayList() {
        return service == null ? Collections.<Track>emptyList() : service.getPlayListControl().getPlayList();
    }

    public void clearPlayList() {
        if (service != null) {
            service.clearPlayList();
            service.notifyPlayListChanged(true, null);
        }
    }

    public void play() {
        if (service != null) {
            service.play();
        }
    }

    public void play(int index) {
        if (service != null) {
            service.play(index);
        }
    }

    public void pause() {
        if (service != null) {
            service.pause();
        }
    }

    public void stop() {
        if (service != null) {
            service.stop();
        }
    }

    public void playNext() {
        if (service != null) {
            service.playNext();
        }
    }

    public void playPre() {
        if (service != null) {
            service.playPre();
        }
    }

    public boolean isPlaying() {
        return service != null && service.isPlaying();
    }

    /** The player state in the SDK's numbers: 3 playing, 5 paused, 0 while no service is bound. */
    public int getPlayerStatus() {
        if (service == null) {
            return 0;
        }
        return service.isPlaying() ? 3 : 5;
    }

    /** The sleep timer's option (see XmPlayerService); 0 while no service is bound. */
    public int getPlanTerminateTimerType() {
        return service == null ? 0 : service.getPlanTerminateTimerType();
    }

    public void startPlanTerminateTimer(int type) {
        if (service != null) {
            service.startPlanTerminateTimer(type);
        }
    }

    /** The last position (ms) that the track with this id reached in this run; 0 if none. */
    public int getHistoryPos(long trackId) {
        return service == null ? 0 : service.getHistoryPos(trackId);
    }

    /** The position (ms) that the current sound last reached; 0 if none. */
    public int getPlayCurrPositon() {
        PlayableModel sound = getCurrSound();
        return sound == null ? 0 : getHistoryPos(sound.getDataId());
    }

    public PlayableModel getCurrSound() {
        return service == null ? null : service.getPlayListControl().getCurrentTrack();
    }

    /** The track that playNext would play, or null. */
    public Track getNextTrack() {
        if (service == null) {
            return null;
        }
        int next = service.getPlayListControl().getNextIndex(false);
        List<Track> list = service.getPlayListControl().getPlayList();
        return next < 0 || next >= list.size() ? null : list.get(next);
    }

    /** Whether playNext has a track to go to, in the list or on the page after it. */
    public boolean hasNextSound() {
        return getNextTrack() != null || service != null && service.getPlayListControl().getPageParams(true) != null;
    }

    /** Whether playPre has a track to go to, in the list or on the page before it. */
    public boolean hasPreSound() {
        if (service == null) {
            return false;
        }
        int pre = service.getPlayListControl().getPrevIndex();
        return pre >= 0 && pre < service.getPlayListControl().getPlayList().size()
                || service.getPlayListControl().getPageParams(false) != null;
    }

    /** Seeks to a position in milliseconds. */
    public void seekTo(int position) {
        if (service != null) {
            service.seekTo(position);
        }
    }

    public int getDuration() {
        return service == null ? 0 : service.getDuration();
    }

    /** Seeks to a share (0 to 1) of the duration. */
    public void seekToByPercent(float percent) {
        if (service != null) {
            service.seekTo((int) (service.getDuration() * percent));
        }
    }

    public XmPlayListControl.PlayMode getPlayMode() {
        return service == null ? XmPlayListControl.PlayMode.PLAY_MODEL_LIST
                : service.getPlayListControl().getPlayMode();
    }

    public void setPlayMode(XmPlayListControl.PlayMode mode) {
        if (service != null) {
            service.getPlayListControl().setPlayMode(mode);
        }
    }
}
