/*
 * Waits for a resume to finish while passing the lifecycle hooks to the interrupted state. On
 * entry it calls that state's onResuming. A resumed event moves on to Resumed, which sets the
 * previous state again, and an error leads to Error keeping that state. A prepared event is handed
 * to StateAction with the previous state. Seeks only store the initial position meanwhile.
 */
package com.ximalaya.ting.kid.playerservice.internal.player.state;

import com.ximalaya.ting.kid.playerservice.context.PlayerLogger;
import com.ximalaya.ting.kid.playerservice.internal.player.PlayerSkeleton;
import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.playerservice.model.SchedulingType;

/*恢复中，生命周期回调转发给前一个状态*/
class Resuming extends IntermediateState {

    private State prevState;

    public Resuming(State prevState) {
        this.prevState = prevState;
    }

    @Override
    public void onStateSet() {
        super.onStateSet();
        onResuming();
    }

    public State getPrevState() {
        return prevState;
    }

    /**
     * Forwards to the previous state only, without a call to super.
     */
    @Override
    protected void onStopping() {
        prevState.onStopping();
    }

    @Override
    protected void onResuming() {
        prevState.onResuming();
    }

    @Override
    protected void onPausing() {
        prevState.onPausing();
    }

    @Override
    protected void onEvent(int event, Object data) {
        if (EVENT_RESUMED == event) {
            sPlayerSkeleton.setState(new Resumed(prevState));
        } else if (EVENT_ERROR == event) {
            PlayerLogger.log("Resuming", data);
            // The Error keeps the interrupted state rather than this one.
            sPlayerSkeleton.setState(new Error(prevState, (Throwable) data));
        } else if (EVENT_PREPARED == event) {
            // Passes the previous state so StateAction can act on it when preparation ends during
            // the resume.
            StateAction.onPrepared(prevState);
        }
    }

    @Override
    protected void broadcastLifecycle() {
        sPlayerSkeleton.notifyResuming(sPlayerSkeleton.getMedia());
    }

    @Override
    public void seekTo(int position) {
        // Stores the seek in the skeleton rather than on the player, which is still resuming.
        sPlayerSkeleton.setInitPosition(position);
    }

    @Override
    public int toPlayerState() {
        return PlayerSkeleton.STATE_RESUMING;
    }

    @Override
    public void setSource(Media source) {
        StateHelper.setSourceAfterStop(source);
    }

    @Override
    public void schedule(SchedulingType schedulingType) {
        StateHelper.scheduleAfterStop(schedulingType);
    }

    @Override
    public void pause(boolean abandonFocus) {
        StateHelper.pause(abandonFocus);
    }

    @Override
    public void stop() {
        StateHelper.stop();
    }
}
