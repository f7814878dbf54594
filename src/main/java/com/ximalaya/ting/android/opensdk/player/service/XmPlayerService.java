package com.ximalaya.ting.android.opensdk.player.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequestForMain;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.util.OnPlayErrorRetryUtilForPlayProcess;
import com.ximalaya.ting.exoplayer.MediaPlayer;
import com.ximalaya.ting.exoplayer.RetryPolicy;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The player service: keeps the play list (XmPlayListControl), plays its tracks through the
 * ExoPlayer based MediaPlayer on the main looper and tells the status listeners what happens.
 * On completion it moves on as the play mode says; past an end of a list set with its params it
 * loads the page beside it through the app's request provider and plays on. XmPlayerManager binds
 * to it.
 */
public class XmPlayerService extends Service {

    /** What of the XmPlayerException for a track without a play address. */
    public static final int ERROR_NO_PLAY_URL = 612;
    /** What of the XmPlayerException for a failure of the media player (android.media.MediaPlayer's MEDIA_ERROR_UNKNOWN; 726 is an unauthorized track's). */
    public static final int ERROR_PLAYER = 1;

    private static XmPlayerService sService;

    private final XmPlayListControl playListControl = new XmPlayListControl();
    private final List<IXmPlayerStatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private final List<IXmPlanTerminateListener> planTerminateListeners = new CopyOnWriteArrayList<>();
    private final List<IXmDataCallback> playListListeners = new CopyOnWriteArrayList<>();
    private final Handler planTerminateHandler = new Handler(Looper.getMainLooper());
    private final Runnable planTerminateTimeout = this::endPlanTerminate;
    private int planTerminateType;
    private int planTerminateTracksLeft;
    private final java.util.Map<Long, Integer> historyPositions = new java.util.concurrent.ConcurrentHashMap<>();
    private MediaPlayer mediaPlayer;
    private Track loadedTrack;
    /** How many times play(int) has started a track; a page plays only if none started since it was asked for. */
    private int plays;
    private boolean playing;
    private int bufferedPercent;

    public class LocalBinder extends Binder {
        public XmPlayerService getService() {
            return XmPlayerService.this;
        }
    }

    private final IBinder binder = new LocalBinder();

    public static XmPlayerService getPlayerSrvice() {
        return sService;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sService = this;
        // No engine retries: a failed load is reported at once, and OnPlayErrorRetryUtilForPlayProcess retries
        mediaPlayer = new MediaPlayer.Builder(this, Looper.getMainLooper())
                .retryPolicy(new RetryPolicy(0, 0))
                .cacheDir(new java.io.File(getCacheDir(), "XmPlayer"))
                .build();
        mediaPlayer.addListener(engineListener);
        OnPlayErrorRetryUtilForPlayProcess.register(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        planTerminateHandler.removeCallbacks(planTerminateTimeout);
        if (mediaPlayer != null) {
            mediaPlayer.removeListener(engineListener);
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playing = false;
        if (sService == this) {
            sService = null;
        }
        super.onDestroy();
    }

    private final MediaPlayer.SimpleListener engineListener = new MediaPlayer.SimpleListener() {
        @Override
        public void onPrepared() {
            for (IXmPlayerStatusListener listener : statusListeners) {
                listener.onSoundPrepared();
            }
        }

        @Override
        public void onStarted() {
            playing = true;
            for (IXmPlayerStatusListener listener : statusListeners) {
                listener.onPlayStart();
            }
        }

        @Override
        public void onPaused() {
            playing = false;
            for (IXmPlayerStatusListener listener : statusListeners) {
                listener.onPlayPause();
            }
        }

        @Override
        public void onStopped() {
            playing = false;
            for (IXmPlayerStatusListener listener : statusListeners) {
                listener.onPlayStop();
            }
        }

        @Override
        public void onBufferingStart() {
            for (IXmPlayerStatusListener listener : statusListeners) {
                listener.onBufferingStart();
            }
        }

        @Override
        public void onBufferingStop() {
            for (IXmPlayerStatusListener listener : statusListeners) {
                listener.onBufferingStop();
            }
        }

        @Override
        public void onBufferedPositionChanged(int position) {
            int duration = mediaPlayer == null ? 0 : mediaPlayer.getDuration();
            bufferedPercent = duration <= 0 ? 0 : (int) Math.min(100, position * 100L / duration);
            for (IXmPlayerStatusListener listener : statusListeners) {
                listener.onBufferProgress(bufferedPercent);
            }
        }

        @Override
        public void onPositionChanged(int position, boolean isSeek) {
            PlayableModel current = getCurrPlayModel();
            if (current != null) {
                historyPositions.put(current.getDataId(), position);
            }
            int duration = getDuration();
            for (IXmPlayerStatusListener listener : statusListeners) {
                listener.onPlayProgress(position, duration);
            }
        }

        @Override
        public void onCompleted() {
            playing = false;
            for (IXmPlayerStatusListener listener : statusListeners) {
                listener.onSoundPlayComplete();
            }
            if (planTerminateTracksLeft > 0 && --planTerminateTracksLeft == 0) {
                endPlanTerminate();
                return;
            }
            int next = playListControl.getNextIndex(true);
            if (next >= 0) {
                play(next);
            } else if (playListControl.getPlayMode() == XmPlayListControl.PlayMode.PLAY_MODEL_LIST) {
                playPage(true);
            }
        }

        @Override
        public void onError(Throwable throwable) {
            playing = false;
            XmPlayerException exception = new XmPlayerException(ERROR_PLAYER, 0,
                    throwable == null ? null : String.valueOf(throwable.getMessage()));
            // A retry on another address of the sound is not reported as an error.
            if (!OnPlayErrorRetryUtilForPlayProcess.onPlayError(exception)) {
                notifyError(exception);
            }
        }
    };

    private void notifyError(XmPlayerException exception) {
        for (IXmPlayerStatusListener listener : statusListeners) {
            listener.onError(exception);
        }
    }

    public void addPlayerStatusListener(IXmPlayerStatusListener listener) {
        if (listener != null && !statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    public void removePlayerStatusListener(IXmPlayerStatusListener listener) {
        statusListeners.remove(listener);
    }

    /** For code running in the player's process: listens to the running service, if any. */
    public static void addPlayerStatusListenerOnPlayProcees(IXmPlayerStatusListener listener) {
        if (sService != null) {
            sService.addPlayerStatusListener(listener);
        }
    }

    public static void removePlayerStatusListenerOnPlayProcess(IXmPlayerStatusListener listener) {
        if (sService != null) {
            sService.removePlayerStatusListener(listener);
        }
    }

    /** The sleep timer's option: 0 none; 1 to 3 stop after that many tracks end; more: after that many minutes. */
    public int getPlanTerminateTimerType() {
        return planTerminateType;
    }

    /** Starts the sleep timer with [type] (see getPlanTerminateTimerType); 0 or less cancels it. */
    public void startPlanTerminateTimer(int type) {
        planTerminateHandler.removeCallbacks(planTerminateTimeout);
        planTerminateType = Math.max(type, 0);
        planTerminateTracksLeft = planTerminateType <= 3 ? planTerminateType : 0;
        if (planTerminateType == 0) {
            for (IXmPlanTerminateListener listener : planTerminateListeners) {
                listener.onCancel();
            }
        } else if (planTerminateType > 3) {
            planTerminateHandler.postDelayed(planTerminateTimeout, planTerminateType * 60_000L);
        }
    }

    private void endPlanTerminate() {
        planTerminateType = 0;
        planTerminateTracksLeft = 0;
        pause();
        for (IXmPlanTerminateListener listener : planTerminateListeners) {
            listener.onTimeout(0);
        }
    }

    public void addPlanTerminateListener(IXmPlanTerminateListener listener) {
        if (listener != null && !planTerminateListeners.contains(listener)) {
            planTerminateListeners.add(listener);
        }
    }

    public void removePlanTerminateListener(IXmPlanTerminateListener listener) {
        planTerminateListeners.remove(listener);
    }

    public void addPlayListChangeListener(IXmDataCallback listener) {
        if (listener != null && !playListListeners.contains(listener)) {
            playListListeners.add(listener);
        }
    }

    public void removePlayListChangeListener(IXmDataCallback listener) {
        playListListeners.remove(listener);
    }

    /**
     * Hands the list to each play-list listener, or the error of a page's load, with whether a page
     * follows (next) or comes before it; a failing listener does not stop the rest.
     */
    public void notifyPlayListChanged(boolean next, XmPlayerException error) {
        boolean hasMore = playListControl.getPageParams(next) != null;
        for (IXmDataCallback listener : playListListeners) {
            try {
                if (error == null) {
                    listener.onDataReady(playListControl.getPlayList(), true, hasMore);
                } else {
                    listener.onError(error.getWhat(), error.getMessage(), hasMore);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the page after the list (next) or before it (CommonRequestForMain.getTrackList), adds it
     * and plays its first (or last) track unless another play started meanwhile; false when
     * there is no such page. A failed load is reported to the status listeners too.
     */
    private boolean playPage(boolean next) {
        Map<String, String> params = playListControl.getPageParams(next);
        if (params == null) {
            return false;
        }
        int playsAtRequest = plays;
        CommonRequestForMain.getTrackList(params, new IDataCallBack<CommonTrackList<PlayableModel>>() {
            @Override
            public void onSuccess(CommonTrackList<PlayableModel> page) {
                int index = playListControl.addPage(params, XmPlayListControl.tracksOf(page));
                if (index >= 0) {
                    notifyPlayListChanged(next, null);
                    if (plays == playsAtRequest) {
                        play(index);
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                XmPlayerException error = new XmPlayerException(code, 0, message);
                notifyPlayListChanged(next, error);
                notifyError(error);
            }
        });
        return true;
    }

    public XmPlayListControl getPlayListControl() {
        return playListControl;
    }

    public void setPlayList(List<Track> tracks, int startIndex) {
        playListControl.setPlayList(tracks, startIndex);
    }

    /**
     * Plays the track at index of the list: tells the listeners about the switch, then prepares
     * and starts its address. A track without an address first gets its play info from the app's
     * request provider (CommonRequestForMain.getTrackInfo); the provider's error is reported as it
     * comes, and an answer without an address as error 612.
     */
    public boolean play(int index) {
        Track last = loadedTrack;
        if (!playListControl.setCurrentIndex(index)) {
            return false;
        }
        plays++;
        Track current = playListControl.getCurrentTrack();
        loadedTrack = current;
        if (last != current) {
            OnPlayErrorRetryUtilForPlayProcess.resetMediaDecodeErrorOnSoundSwitch();
            for (IXmPlayerStatusListener listener : statusListeners) {
                listener.onSoundSwitch(last, current);
            }
        }
        String url = current.getPlayUrl();
        if (TextUtils.isEmpty(url)) {
            playing = false;
            mediaPlayer.stop();
            CommonRequestForMain.getTrackInfo(current, new IDataCallBack<Track>() {
                @Override
                public void onSuccess(Track track) {
                    if (playListControl.getCurrentTrack() != current) {
                        return;
                    }
                    String playUrl = track == null ? null : track.getPlayUrl();
                    if (TextUtils.isEmpty(playUrl)) {
                        notifyError(new XmPlayerException(ERROR_NO_PLAY_URL, 0, "no play url"));
                        return;
                    }
                    current.setPlayUrl32(track.getPlayUrl32());
                    current.setPlayUrl64(track.getPlayUrl64());
                    current.setDownloadUrl(track.getDownloadUrl());
                    playTrackInner(playUrl, current, false);
                }

                @Override
                public void onError(int code, String message) {
                    if (playListControl.getCurrentTrack() == current) {
                        notifyError(new XmPlayerException(code, 0, message));
                    }
                }
            });
            return true;
        }
        playTrackInner(url, current, false);
        return true;
    }

    /** Resumes the current track, or starts it when nothing was loaded yet. */
    public boolean play() {
        if (playListControl.getCurrentTrack() == null) {
            return false;
        }
        if (mediaPlayer.getDataSource() == null) {
            return play(playListControl.getCurrentIndex());
        }
        mediaPlayer.start();
        return true;
    }

    public void pause() {
        mediaPlayer.pause();
    }

    public void stop() {
        mediaPlayer.stop();
    }

    public boolean playNext() {
        int next = playListControl.getNextIndex(false);
        return next >= 0 ? play(next) : playPage(true);
    }

    public boolean playPre() {
        int prev = playListControl.getPrevIndex();
        return prev >= 0 ? play(prev) : playPage(false);
    }

    public void seekTo(int position) {
        mediaPlayer.seekTo(position);
    }

    /** The last position (ms) that the track with this id reached while this service played it; 0 if none. */
    public int getHistoryPos(long trackId) {
        Integer position = historyPositions.get(trackId);
        return position == null ? 0 : position;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Duration of the current sound in milliseconds; 0 while unknown. */
    public int getDuration() {
        int duration = mediaPlayer.getDuration();
        if (duration <= 0) {
            Track track = playListControl.getCurrentTrack();
            return track == null ? 0 : (int) (track.getDuration() * 1000);
        }
        return duration;
    }

    public void clearPlayList() {
        mediaPlayer.stop();
        playListControl.clearPlayList();
        loadedTrack = null;
    }

    public PlayableModel getCurrPlayModel() {
        return playListControl.getCurrentTrack();
    }

    /** The address the player has open now, or null. */
    public String getCurPlayUrl() {
        return mediaPlayer.getDataSource();
    }

    /** Plays the current sound again from its address. */
    public boolean startPlay() {
        return playListControl.getCurrentTrack() != null && play(playListControl.getCurrentIndex());
    }

    /** Plays track from url, one of its addresses; isRetry when another address failed. */
    public void playTrackInner(String url, Track track, boolean isRetry) {
        loadedTrack = track;
        bufferedPercent = 0;
        mediaPlayer.setDataSource(url);
        mediaPlayer.prepare();
        mediaPlayer.start();
    }
}
