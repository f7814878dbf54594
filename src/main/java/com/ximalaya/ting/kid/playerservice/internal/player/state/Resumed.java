/*
 * Completes a resume by setting the state that was interrupted again. After that state is set, a
 * resume action stored on a Preparing state runs, so the action sees the restored state as
 * current. While in this state, seeks only store the initial position and source, scheduling,
 * pause and stop go through StateHelper.
 */
package com.ximalaya.ting.kid.playerservice.internal.player.state;

import com.ximalaya.ting.kid.playerservice.internal.player.PlayerSkeleton;
import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.playerservice.model.SchedulingType;

class Resumed extends State {

    private State prevState;

    public Resumed(State prevState) {
        this.prevState = prevState;
    }

    @Override
    public void onStateSet() {
        super.onStateSet();
        sPlayerSkeleton.setState(prevState);
        // Only Preparing carries a resume action; other previous states are simply restored.
        if (prevState instanceof Preparing) {
            Action action = ((Preparing) prevState).getOnResumeAction();
            if (null != action) {
                action.execute();
            }
        }
    }

    @Override
    public void seekTo(int position) {
        // Stores the seek in the skeleton instead of the player.
        sPlayerSkeleton.setInitPosition(position);
    }

    @Override
    protected void broadcastLifecycle() {
        sPlayerSkeleton.notifyResumed(sPlayerSkeleton.getMedia());
    }

    @Override
    public int toPlayerState() {
        return PlayerSkeleton.STATE_RESUMED;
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
