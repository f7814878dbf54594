/*
 * Base of the internal player's state machine: each subclass is one player state, and a single
 * static PlayerSkeleton shared by all states holds the current one. init stores the skeleton,
 * hands it to StateHelper and installs Idle. A state that becomes current logs, broadcasts its
 * lifecycle and runs an optional one-shot Action. The operations here only log a warning, so a
 * subclass overrides just those its state accepts.
 */
package com.ximalaya.ting.kid.playerservice.internal.player.state;

import com.ximalaya.ting.kid.baseutils.Logger;
import com.ximalaya.ting.kid.playerservice.context.MediaPlayer;
import com.ximalaya.ting.kid.playerservice.internal.player.PlayerSkeleton;
import com.ximalaya.ting.kid.playerservice.internal.util.Task;
import com.ximalaya.ting.kid.playerservice.model.Channel;
import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.playerservice.model.SchedulingType;

import java.util.HashMap;
import java.util.Map;

/**
 * 内部播放器状态
 */
public abstract class State {

    protected final String TAG = "PlayerState-" + getClass().getSimpleName();
    protected static PlayerSkeleton sPlayerSkeleton;
    /**
     * Read by the constants below in textual order, so EVENT_SOURCE_SET is 1 and
     * EVENT_SWITCHING_CHANNEL_CANCEL is 20; inserting a constant in the middle shifts every id
     * after it.
     */
    private static int EVENT_ID = 1;
    public static final int EVENT_SOURCE_SET = EVENT_ID++;
    public static final int EVENT_MEDIA_SCHEDULED = EVENT_ID++;
    public static final int EVENT_DATA_SOURCES_LOADED = EVENT_ID++;
    public static final int EVENT_CHANNEL_LOADED = EVENT_ID++;
    public static final int EVENT_VIDEO_SIZE_RESOLVED = EVENT_ID++;
    public static final int EVENT_PLAYING = EVENT_ID++;
    public static final int EVENT_PREPARING = EVENT_ID++;
    public static final int EVENT_PREPARED = EVENT_ID++;
    public static final int EVENT_PAUSED = EVENT_ID++;
    public static final int EVENT_RESUMED = EVENT_ID++;
    public static final int EVENT_STOPPED = EVENT_ID++;
    public static final int EVENT_COMPLETE = EVENT_ID++;
    public static final int EVENT_ERROR = EVENT_ID++;
    public static final int EVENT_IDLE = EVENT_ID++;
    public static final int EVENT_PLAYING_PROGRESS = EVENT_ID++;
    public static final int EVENT_BUFFERING_PROGRESS = EVENT_ID++;
    public static final int EVENT_SWITCHING_CHANNEL_START = EVENT_ID++;
    public static final int EVENT_SWITCHING_CHANNEL_COMPLETE = EVENT_ID++;
    public static final int EVENT_SWITCHING_CHANNEL_ERROR = EVENT_ID++;
    public static final int EVENT_SWITCHING_CHANNEL_CANCEL = EVENT_ID++;
    protected final String STATE_NAME = getClass().getSimpleName();
    /**
     * Set while the subclass instance is built, so init must have stored the skeleton before any
     * state is constructed.
     */
    protected MediaPlayer mediaPlayer = sPlayerSkeleton.getMediaPlayer();
    /**
     * One-shot step run at the end of onStateSet, attached before the state is installed.
     */
    protected Action stateAction;

    private static final Map<Integer, String> ID2EVENT = new HashMap<>();

    static {
        ID2EVENT.put(EVENT_SOURCE_SET, "EVENT_SOURCE_SET");
        ID2EVENT.put(EVENT_MEDIA_SCHEDULED, "EVENT_MEDIA_SCHEDULED");
        ID2EVENT.put(EVENT_DATA_SOURCES_LOADED, "EVENT_DATA_SOURCES_LOADED");
        ID2EVENT.put(EVENT_CHANNEL_LOADED, "EVENT_CHANNEL_LOADED");
        ID2EVENT.put(EVENT_PREPARING, "EVENT_PREPARING");
        ID2EVENT.put(EVENT_PREPARED, "EVENT_PREPARED");
        ID2EVENT.put(EVENT_VIDEO_SIZE_RESOLVED, "EVENT_VIDEO_SIZE_RESOLVED");
        ID2EVENT.put(EVENT_PLAYING, "EVENT_PLAYING");
        ID2EVENT.put(EVENT_PAUSED, "EVENT_PAUSED");
        ID2EVENT.put(EVENT_RESUMED, "EVENT_RESUMED");
        ID2EVENT.put(EVENT_STOPPED, "EVENT_STOPPED");
        ID2EVENT.put(EVENT_COMPLETE, "EVENT_COMPLETE");
        ID2EVENT.put(EVENT_ERROR, "EVENT_ERROR");
        ID2EVENT.put(EVENT_IDLE, "EVENT_IDLE");
        ID2EVENT.put(EVENT_PLAYING_PROGRESS, "EVENT_PLAYING_PROGRESS");
        ID2EVENT.put(EVENT_BUFFERING_PROGRESS, "EVENT_BUFFERING_PROGRESS");
        ID2EVENT.put(EVENT_SWITCHING_CHANNEL_START, "EVENT_SWITCHING_CHANNEL_START");
        ID2EVENT.put(EVENT_SWITCHING_CHANNEL_COMPLETE, "EVENT_SWITCHING_CHANNEL_COMPLETE");
        ID2EVENT.put(EVENT_SWITCHING_CHANNEL_ERROR, "EVENT_SWITCHING_CHANNEL_ERROR");
        ID2EVENT.put(EVENT_SWITCHING_CHANNEL_CANCEL, "EVENT_SWITCHING_CHANNEL_CANCEL");
    }

    /**
     * Passes the same skeleton to StateHelper, so every transition it builds acts on this player.
     */
    public static void init(PlayerSkeleton playerSkeleton) {
        State.sPlayerSkeleton = playerSkeleton;
        StateHelper.init(sPlayerSkeleton);
        sPlayerSkeleton.setState(new Idle());
    }

    public State setStateAction(Action stateAction) {
        this.stateAction = stateAction;
        return this;
    }

    protected State() {
    }

    public abstract int toPlayerState();

    /**
     * Dispatches to the skeleton's current state rather than to this one, so a previous state that
     * reports completion, as in onStopping, reaches the transitional state that replaced it.
     */
    public void sendEvent(int event, Object param) {
        sPlayerSkeleton.getState().onEvent(event, param);
    }

    public void sendEvent(int event) {
        sendEvent(event, null);
    }

    /**
     * Runs when the skeleton installs this state: log, broadcast the lifecycle, then run
     * stateAction if set. The StateAction helpers clear it inside the action, so it runs once per
     * installation.
     */
    public void onStateSet() {
        Logger.d(TAG, "set state to:" + STATE_NAME);
        broadcastLifecycle();
        if (stateAction != null) {
            stateAction.execute();
        }
    }

    protected abstract void broadcastLifecycle();

    protected void onEvent(int event, Object param) {

    }

    /**
     * Hooks called on the state being left. The defaults complete at once by sending the matching
     * event, so a state with nothing to wind down lets Stopping move on to Stopped straight away.
     */
    protected void onStopping() {
        sendEvent(EVENT_STOPPED);
    }

    protected void onResuming() {
        sendEvent(EVENT_RESUMED);
    }

    protected void onPausing() {
        sendEvent(EVENT_PAUSED);
    }

    public void execute(Task task) {
        task.executeOnExecutor(sPlayerSkeleton.getWorkExecutor(), sPlayerSkeleton.getMedia());
    }

    /**
     * Default operations: each only logs through warn, so calling one the current state does not
     * support is a logged no-op.
     */
    public void setSource(Media media) {
        warn("setSource");
    }

    public void schedule(SchedulingType type) {
        warn("schedule");
    }

    public void loadDataSources() {
        warn("loadDataSources");
    }

    public void loadChannel(Channel channel) {
        warn("loadChannel");
    }

    public void switchChannel(Channel channel) {
        warn("switchChannel");
    }

    public void play() {
        warn("play");
    }

    public void seekTo(int position) {
        warn("seekTo");
    }

    public void pause(boolean fromUser) {
        warn("pause");
    }

    public void resume() {
        warn("resume");
    }

    public void stop() {
        warn("stop");
    }

    public void retry() {
        warn("retry");
    }

    /**
     * Uses the fixed tag "PlayerState" and prints, for example: can not perform "play" in state
     * "Stopped"!
     */
    private void warn(String action) {
        Logger.w("PlayerState", "can not perform \"" + action + "\" in state \""
                + STATE_NAME + "\"!");
    }

    @Override
    public String toString() {
        // Appends the hash code so two instances of the same state class can be told apart in
        // logs.
        return STATE_NAME + "_" + hashCode();
    }

    //---- inner definitions----//
    interface Action {
        void execute();
    }

    /**
     * Inner class, so it is created from a State instance. It passes the skeleton's main handler
     * to Task and returns its input channel unchanged as the result.
     */
    class ChannelSwitchTask extends Task<Channel, Channel> {

        private Media media;
        private Channel channel;

        public ChannelSwitchTask(Media media, Channel channel) {
            super(sPlayerSkeleton.getMainHandler());
            this.media = media;
            this.channel = channel;
        }

        @Override
        protected Channel doInBackground(Channel param) throws Throwable {
            return param;
        }

        @Override
        protected void onError(Throwable throwable) {
            super.onError(throwable);
        }

        @Override
        protected void onFinished(Channel result) {
            super.onFinished(result);
        }
    }
}
