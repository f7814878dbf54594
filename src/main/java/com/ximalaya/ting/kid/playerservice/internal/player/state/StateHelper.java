/*
 * Builds each transition of the player state machine: every public method creates the next state
 * and hands it to the shared skeleton, which State.init supplies. Transitions that need the player
 * stopped first go through Stopping and attach the real transition as its follow-up, which Stopped
 * runs. Scheduling is refused, with no state change, when the MediaCamera reports no item in that
 * direction.
 */
package com.ximalaya.ting.kid.playerservice.internal.player.state;

import com.ximalaya.ting.kid.baseutils.Assert;
import com.ximalaya.ting.kid.playerservice.internal.camera.MediaCamera;
import com.ximalaya.ting.kid.playerservice.internal.player.PlayerSkeleton;
import com.ximalaya.ting.kid.playerservice.model.Channel;
import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.playerservice.model.SchedulingType;

/**
 * 状态转换的提供类
 */
class StateHelper {

    private static final String TAG = "StateHelper";
    private static PlayerSkeleton sPlayerSkeleton;

    public static void init(PlayerSkeleton playerSkeleton) {
        StateHelper.sPlayerSkeleton = playerSkeleton;
    }

    public static void setSource(Media media) {
        Assert.assertNotNull(media);
        sPlayerSkeleton.setState(new SettingSource(media));
    }

    public static void setSourceAfterStop(Media media) {
        Assert.assertNotNull(media);
        sPlayerSkeleton.setState(obtainStopping(() -> setSource(media)));
    }

    public static void schedule(SchedulingType schedulingType) {
        Assert.assertNotNull(schedulingType);
        if (!checkScheduling(schedulingType)) {
            return;
        }
        sPlayerSkeleton.setState(new Scheduling(schedulingType));
    }

    public static void scheduleAfterStop(SchedulingType schedulingType) {
        Assert.assertNotNull(schedulingType);
        if (!checkScheduling(schedulingType)) {
            return;
        }

        final State.Action actionAfterStop = () -> schedule(schedulingType);
        final Stopping stopping = obtainStopping(actionAfterStop);
        sPlayerSkeleton.setState(stopping);
    }

    /**
     * FORWARD, NEXT and BACKWARD need the camera to allow that move; any other type always passes.
     * A false result makes the caller return without changing state.
     */
    private static boolean checkScheduling(SchedulingType schedulingType) {
        MediaCamera mediaCamera = sPlayerSkeleton.getMediaCamera();
        if (schedulingType == SchedulingType.FORWARD) {
            return mediaCamera.canFocusForward();
        } else if (schedulingType == SchedulingType.NEXT) {
            return mediaCamera.canFocusNext();
        } else if (schedulingType == SchedulingType.BACKWARD) {
            return mediaCamera.canFocusBackward();
        }
        return true;
    }

    public static void loadDataSources() {
        sPlayerSkeleton.setState(new LoadingDataSources());
    }

    public static void loadChannel(Channel channel) {
        sPlayerSkeleton.setState(new LoadingChannel(channel));
    }

    public static void play() {
        sPlayerSkeleton.setState(new PlayingMedia(sPlayerSkeleton.getChannel(),
                sPlayerSkeleton.getInitPosition()));
    }

    /**
     * If a resume is still in progress, Pausing remembers the state before Resuming, so a later
     * resume returns to that state rather than to Resuming.
     */
    public static void pause(boolean fromUser) {
        final State prevState;
        final State state = sPlayerSkeleton.getState();
        if (state instanceof Resuming) {
            prevState = ((Resuming) state).getPrevState();
        } else {
            prevState = state;
        }
        sPlayerSkeleton.setState(new Pausing(prevState, fromUser));
    }

    public static void resume(State prevState) {
        sPlayerSkeleton.setState(new Resuming(prevState));
    }

    public static void stop() {
        stop(sPlayerSkeleton.getState());
    }

    /**
     * No follow-up is attached, so once Stopped is reached it moves to Idle; stopping is always
     * broadcast here.
     */
    public static void stop(State prevState) {
        sPlayerSkeleton.setState(new Stopping(prevState, null, true));
    }

    /**
     * Seeks on the media player directly and leaves the state unchanged.
     */
    public static void seekTo(int position) {
        sPlayerSkeleton.getMediaPlayer().seekTo(position);
    }

    /**
     * Any error not raised while setting the source restarts through a Scheduling built with no
     * type.
     */
    public static void retry(State errorState) {
        // 如果是setSource出错，则重新setSource，否则重新进行调度
        if (errorState instanceof SettingSource) {
            sPlayerSkeleton.setState(new SettingSource(sPlayerSkeleton.getSource()));
        } else {
            sPlayerSkeleton.setState(new Scheduling());
        }
    }

    /**
     * The new Stopping wraps the current state. Stopping is broadcast only when the current state
     * is not already Stopping: stopping from PlayingMedia notifies, but a second request during a
     * stop does not notify again.
     */
    private static Stopping obtainStopping(final State.Action actionAfterStop) {
        return new Stopping(sPlayerSkeleton.getState(),
                actionAfterStop,
                !(sPlayerSkeleton.getState() instanceof Stopping));
    }
}
