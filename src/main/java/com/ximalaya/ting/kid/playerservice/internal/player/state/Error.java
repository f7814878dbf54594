/*
 * Failure state that keeps the failed state and the cause. It reports both through notifyError as
 * a PlayerError, and accepts a retry from that state, a new source, any schedule, or stop.
 */
package com.ximalaya.ting.kid.playerservice.internal.player.state;

import com.ximalaya.ting.kid.playerservice.internal.player.PlayerSkeleton;
import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.playerservice.model.PlayerError;
import com.ximalaya.ting.kid.playerservice.model.SchedulingType;

class Error extends State {

    private Throwable cause;
    /**
     * The state that is reported as failed and handed to retry. Pausing and Paused pass their own
     * previous state here, so the failure refers to the work that was paused.
     */
    private State prevState;

    public Error(State prevState, Throwable cause) {
        this.prevState = prevState;
        this.cause = cause;
    }

    @Override
    protected void broadcastLifecycle() {
        sPlayerSkeleton.notifyError(sPlayerSkeleton.getMedia(),
                new PlayerError(PlayerSkeleton.toPlayerState(prevState), cause));
    }

    @Override
    public int toPlayerState() {
        return PlayerSkeleton.STATE_ERROR;
    }

    @Override
    public void setSource(Media media) {
        StateHelper.setSource(media);
    }

    @Override
    public void schedule(SchedulingType schedulingType) {
        StateHelper.schedule(schedulingType);
    }

    @Override
    public void retry() {
        StateHelper.retry(prevState);
    }

    @Override
    public void stop() {
        StateHelper.stop();
    }
}
