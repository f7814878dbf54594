/*
 * State for a paused player that keeps the state it paused and delegates to it: play, resume,
 * stop, loading data sources or a channel, and seeking all act on prevState. A NEXT schedule goes
 * through StateAction with this state. Events still arriving from the paused work are handled
 * here: EVENT_PREPARED through StateAction.onPrepared, and EVENT_ERROR by moving to Error with
 * prevState. Entering it can also clear the remote controller's notification.
 */
package com.ximalaya.ting.kid.playerservice.internal.player.state;

import com.ximalaya.ting.kid.playerservice.context.PlayerLogger;
import com.ximalaya.ting.kid.playerservice.internal.player.PlayerSkeleton;
import com.ximalaya.ting.kid.playerservice.model.Channel;
import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.playerservice.model.SchedulingType;

class Paused extends State {

    /**
     * The state that was paused; the delegating methods below pass this on rather than the Paused
     * state.
     */
    private State prevState;
    private boolean clearNotification;

    public Paused(State prevState, boolean clearNotification) {
        this.prevState = prevState;
        this.clearNotification = clearNotification;
    }

    @Override
    protected void broadcastLifecycle() {
        sPlayerSkeleton.notifyPaused(sPlayerSkeleton.getMedia(),
                sPlayerSkeleton.getBarrierManager().getPauseCause());
    }

    @Override
    public void onStateSet() {
        super.onStateSet();

        if (clearNotification) {
            sPlayerSkeleton.getRemoteController().clearNotification();
        }
    }

    @Override
    protected void onEvent(int event, Object data) {
        if (event == EVENT_PREPARED) {
            StateAction.onPrepared(prevState);
            return;
        }

        if (event == EVENT_ERROR) {
            PlayerLogger.log("Paused", data);
            // The error is attributed to prevState, not to Paused, so the PlayerError and retry
            // refer to the work that was paused.
            sPlayerSkeleton.setState(new Error(prevState, (Throwable) data));
            return;
        }
    }

    @Override
    protected void onStopping() {
        super.onStopping();
        // Paused has no trigger of its own, so stopping must also reach prevState, whose own
        // onStopping can cancel its task.
        prevState.onStopping();
    }

    @Override
    public int toPlayerState() {
        return PlayerSkeleton.STATE_PAUSED;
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
        // Playing media seeks and then resumes. A patch ignores the position and only resumes. Any
        // other previous state falls back to the base seekTo.
        if (prevState instanceof PlayingMedia) {
            prevState.seekTo(position);
            resume();
        } else if (prevState instanceof PlayingPatch) {
            resume();
        } else {
            super.seekTo(position);
        }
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
