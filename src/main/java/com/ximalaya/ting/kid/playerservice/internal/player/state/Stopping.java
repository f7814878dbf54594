/*
 * Transitional state that stops whatever state was current before it. On install it resets the
 * start position to 0, asks that previous state to stop, and then waits. EVENT_STOPPED moves on to
 * Stopped carrying the follow-up action, EVENT_ERROR moves to Error, and other events are ignored.
 */
package com.ximalaya.ting.kid.playerservice.internal.player.state;

import com.ximalaya.ting.kid.playerservice.context.PlayerLogger;
import com.ximalaya.ting.kid.playerservice.internal.player.PlayerSkeleton;
import com.ximalaya.ting.kid.playerservice.model.Media;

class Stopping extends IntermediateState {

    private State prevState;
    private Action actionAfterStop;
    private boolean broadcastLifecycle;

    public Stopping(State prevState, Action actionAfterStop,
                    boolean broadcastLifecycle) {
        this.prevState = prevState;
        this.broadcastLifecycle = broadcastLifecycle;
        this.actionAfterStop = actionAfterStop;
    }

    @Override
    public void onStateSet() {
        super.onStateSet();
        sPlayerSkeleton.setInitPosition(0);
        prevState.onStopping();
    }

    @Override
    protected void onEvent(int event, Object param) {
        if (event == EVENT_STOPPED) {
            sPlayerSkeleton.setState(new Stopped(actionAfterStop));
        } else if (event == EVENT_ERROR) {
            PlayerLogger.log("Stopping", param);
            // The event parameter must be a Throwable here; Error receives the state that was
            // being stopped along with the cause.
            sPlayerSkeleton.setState(new Error(prevState, (Throwable) param));
        }
    }

    @Override
    protected void broadcastLifecycle() {
        if (broadcastLifecycle) {
            sPlayerSkeleton.notifyStopping(sPlayerSkeleton.getMedia());
        }
    }

    @Override
    public int toPlayerState() {
        return PlayerSkeleton.STATE_STOPPING;
    }

    /**
     * Setting a source mid-stop starts another Stopping over this one. It does not broadcast
     * again, and its follow-up sets the new media.
     */
    @Override
    public void setSource(Media media) {
        StateHelper.setSourceAfterStop(media);
    }
}
