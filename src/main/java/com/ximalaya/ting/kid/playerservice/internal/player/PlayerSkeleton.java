/*
 * Holds the shared playback state that state objects read and update: the current State with its
 * PlayerState snapshot, the source and resolved media, channel, data sources, patches, position,
 * duration and buffering percent. Subclasses supply the collaborators (barrier manager, camera,
 * media player, supplier, remote controller, policy center, main-thread Handler and work Executor)
 * and the source-handling steps. Setters return this for chaining, and the progress setters also
 * pass their values to the dispatcher's notify methods. The constructor hands this to State.init
 * before any subclass code runs.
 */
package com.ximalaya.ting.kid.playerservice.internal.player;

import android.os.Handler;

import com.ximalaya.ting.kid.baseutils.Logger;
import com.ximalaya.ting.kid.playerservice.context.MediaPlayer;
import com.ximalaya.ting.kid.playerservice.context.MediaSupplier;
import com.ximalaya.ting.kid.playerservice.context.PolicyCenter;
import com.ximalaya.ting.kid.playerservice.internal.barrier.BarrierManager;
import com.ximalaya.ting.kid.playerservice.internal.camera.MediaCamera;
import com.ximalaya.ting.kid.playerservice.internal.player.state.State;
import com.ximalaya.ting.kid.playerservice.internal.remote.RemoteController;
import com.ximalaya.ting.kid.playerservice.model.Channel;
import com.ximalaya.ting.kid.playerservice.model.DataSources;
import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.playerservice.model.PlayerState;
import com.ximalaya.ting.kid.playerservice.model.patch.MediaPatches;

import java.util.concurrent.Executor;

public abstract class PlayerSkeleton implements PlayerLifecycleDispatcher {


    private static final String TAG = "PlayerSkeleton";
    private State state;

    /**
     * Counter used only during static initialization: each constant below takes its current value
     * and then increments it, so the states are numbered 1 (STATE_IDLE) through 22
     * (STATE_ALL_COMPLETE) in declaration order, and inserting or moving a line renumbers every
     * later state.
     */
    private static int STATE_INITIATOR = 1;
    public static final int STATE_IDLE = STATE_INITIATOR++;
    public static final int STATE_SETTING_SOURCE = STATE_INITIATOR++;
    public static final int STATE_SOURCE_SET = STATE_INITIATOR++;
    public static final int STATE_SCHEDULING = STATE_INITIATOR++;
    public static final int STATE_SCHEDULED = STATE_INITIATOR++;
    public static final int STATE_LOADING_DATA_SOURCES = STATE_INITIATOR++;
    public static final int STATE_DATA_SOURCES_LOADED = STATE_INITIATOR++;
    public static final int STATE_LOADING_CHANNEL = STATE_INITIATOR++;
    public static final int STATE_CHANNEL_LOADED = STATE_INITIATOR++;
    public static final int STATE_PLAYING_MEDIA = STATE_INITIATOR++;
    public static final int STATE_PREPARING = STATE_INITIATOR++;
    public static final int STATE_PREPARED = STATE_INITIATOR++;
    public static final int STATE_PLAYING_PATCH = STATE_INITIATOR++;
    public static final int STATE_PAUSING = STATE_INITIATOR++;
    public static final int STATE_PAUSED = STATE_INITIATOR++;
    public static final int STATE_RESUMING = STATE_INITIATOR++;
    public static final int STATE_RESUMED = STATE_INITIATOR++;
    public static final int STATE_STOPPING = STATE_INITIATOR++;
    public static final int STATE_STOPPED = STATE_INITIATOR++;
    public static final int STATE_COMPLETE = STATE_INITIATOR++;
    public static final int STATE_ERROR = STATE_INITIATOR++;
    public static final int STATE_ALL_COMPLETE = STATE_INITIATOR++;


    private PlayerState playerState;
    private int initPosition;
    private int mediaCachePercent = 0;
    /**
     * Index 0 holds the position and index 1 the duration, both written together by
     * setPositionDuration.
     */
    private int[] positionDuration = new int[2];

    private Media source;
    private Media media;
    private Channel channel;
    private DataSources dataSources;
    private MediaPatches mediaPatches;

    PlayerSkeleton() {
        State.init(this);
    }

    public int getMediaCachePercent() {
        return mediaCachePercent;
    }

    /**
     * Stores the percent before notifying, so a listener that calls getMediaCachePercent sees the
     * new value.
     */
    public PlayerSkeleton setMediaCachePercent(int mediaCachePercent) {
        this.mediaCachePercent = mediaCachePercent;
        notifyBufferingProgress(this.mediaCachePercent);
        return this;
    }

    public int getInitPosition() {
        return initPosition;
    }

    public PlayerSkeleton setInitPosition(int initPosition) {
        Logger.d(TAG, "set init position to:" + initPosition);
        this.initPosition = initPosition;
        return this;
    }

    public State getState() {
        return state;
    }

    /**
     * The snapshot is computed before onStateSet runs, so code reacting to the new state already
     * sees the matching getPlayerState; a null state throws NullPointerException in toPlayerState.
     * The log line is skipped for the very first state.
     */
    public PlayerSkeleton setState(State state) {
        if (this.state != null) {
            Logger.d(TAG, "set state from: " + this.state + " to: " + state);
        }
        this.state = state;
        this.playerState = toPlayerState(state);
        state.onStateSet();
        return this;
    }

    /**
     * Wraps the state's own conversion in a new PlayerState on each call.
     */
    public static PlayerState toPlayerState(State state) {
        return new PlayerState(state.toPlayerState());
    }

    public PlayerState getPlayerState() {
        return playerState;
    }

    public Media getSource() {
        return source;
    }

    public PlayerSkeleton setSource(Media source) {
        this.source = source;
        return this;
    }

    public Media getMedia() {
        return media;
    }

    public PlayerSkeleton setMedia(Media media) {
        this.media = media;
        return this;
    }

    public Channel getChannel() {
        return channel;
    }

    public PlayerSkeleton setChannel(Channel channel) {
        this.channel = channel;
        return this;
    }

    public DataSources getDataSources() {
        return dataSources;
    }

    public PlayerSkeleton setDataSources(DataSources dataSources) {
        this.dataSources = dataSources;
        return this;
    }

    public MediaPatches getMediaPatches() {
        return mediaPatches;
    }

    public PlayerSkeleton setMediaPatches(MediaPatches mediaPatches) {
        this.mediaPatches = mediaPatches;
        return this;
    }

    /**
     * Returns the live array rather than a copy: later updates show through it, and writes by a
     * caller change the stored values.
     */
    public int[] getPositionDuration() {
        return positionDuration;
    }

    /**
     * Also moves initPosition to the reported position, so a later getInitPosition returns the
     * latest progress rather than the value last passed to setInitPosition.
     */
    public PlayerSkeleton setPositionDuration(int position, int duration) {
        positionDuration[0] = position;
        positionDuration[1] = duration;
        initPosition = position;
        notifyPlayingProgress(position, duration);
        return this;
    }

    public abstract BarrierManager getBarrierManager();

    public abstract MediaCamera getMediaCamera();

    public abstract MediaPlayer getMediaPlayer();

    public abstract MediaSupplier getMediaSupplier();

    public abstract RemoteController getRemoteController();

    public abstract PolicyCenter getPolicyCenter();

    public abstract Handler getMainHandler();

    public abstract Executor getWorkExecutor();

    /**
     * The three source steps are left to subclasses; initSource may fail with any Throwable, which
     * every caller must catch or declare.
     */
    public abstract void init(Media source);

    public abstract void onSettingSource(Media source);

    public abstract void initSource(Media source) throws Throwable;
}
