/*
 * Transitional state between a working state and Paused. It runs no task of its own but forwards
 * the stop, pause and resume hooks to prevState, and entering it pauses that state's work. When
 * EVENT_PAUSED arrives it becomes Paused with the same prevState and notification flag, and errors
 * lead to Error for prevState. Like Paused, it delegates play, resume, stop, seeking and loading
 * to prevState while the pause settles.
 */
package com.ximalaya.ting.kid.playerservice.internal.player.state;

import com.ximalaya.ting.kid.playerservice.context.PlayerLogger;
import com.ximalaya.ting.kid.playerservice.internal.player.PlayerSkeleton;
import com.ximalaya.ting.kid.playerservice.model.Channel;
import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.playerservice.model.SchedulingType;

class Pausing extends IntermediateState {

    private State prevState;
    private boolean clearNotification;

    public Pausing(State prevState, boolean clearNotification) {
        this.prevState = prevState;
        this.clearNotification = clearNotification;
    }

    @Override
    public void onStateSet() {
        super.onStateSet();
        // The base onStateSet starts nothing because no trigger is set, so the pause has to be
        // requested here, through the override that reaches prevState.
        onPausing();
    }

    @Override
    protected void onEvent(int event, Object data) {
        if (event == EVENT_PAUSED) {
            sPlayerSkeleton.setState(new Paused(prevState, clearNotification));
            return;
        }

        if (event == EVENT_ERROR) {
            PlayerLogger.log("Pausing", data);
            sPlayerSkeleton.setState(new Error(prevState, (Throwable) data));
            return;
        }

        if (event == EVENT_PLAYING_PROGRESS) {
            // Progress still reported by the running work is passed to prevState, so that state's
            // own handling keeps working during the pause.
            prevState.onEvent(event, data);
            // no return
        }

        if (event == EVENT_PREPARED) {
            StateAction.onPrepared(prevState);
            return;
        }
    }

    @Override
    protected void onStopping() {
        // Forwarded rather than inherited because this state's trigger is null, so the
        // IntermediateState versions would do nothing here.
        prevState.onStopping();
    }

    @Override
    protected void onPausing() {
        prevState.onPausing();
    }

    @Override
    protected void onResuming() {
        prevState.onResuming();
    }

    @Override
    protected void broadcastLifecycle() {
        sPlayerSkeleton.notifyPausing(sPlayerSkeleton.getMedia(),
                sPlayerSkeleton.getBarrierManager().getPauseCause());
    }

    @Override
    public int toPlayerState() {
        return PlayerSkeleton.STATE_PAUSING;
    }

    @Override
    public void setSource(Media media) {
        StateHelper.setSourceAfterStop(media);
    }

    @Override
    public void schedule(SchedulingType schedulingType) {
        if (schedulingType == SchedulingType.NEXT) {
            StateAction.scheduleNext(this);
            return;
        }

        StateHelper.scheduleAfterStop(schedulingType);
    }

    @Override
    public void loadDataSources() {
        StateAction.loadDataSources(prevState);
    }

    @Override
    public void loadChannel(Channel channel) {
        StateAction.loadChannel(prevState, channel);
    }

    @Override
    public void play() {
        StateAction.play(prevState);
    }

    @Override
    public void seekTo(int position) {
        prevState.seekTo(position);
    }

    @Override
    public void resume() {
        StateHelper.resume(prevState);
    }

    @Override
    public void stop() {
        StateHelper.stop(prevState);
    }
}
