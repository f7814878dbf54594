/*
 * Waits while a playing state buffers, wrapping either a PlayingMedia or a PlayingPatch. On entry
 * it calls startPlaying for a media; that call starts the player only the first time. Prepared
 * moves on through Prepared to the same playing state. An error on media leads to Error, while an
 * error on a patch skips the patch and prepares a fork of its media. Seeks go to the wrapped state
 * and an optional resume action waits for Resumed.
 */
package com.ximalaya.ting.kid.playerservice.internal.player.state;

import com.ximalaya.ting.kid.playerservice.context.PlayerLogger;
import com.ximalaya.ting.kid.playerservice.internal.player.PlayerSkeleton;
import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.playerservice.model.SchedulingType;

class Preparing extends PlayerWorkingState {

    private Playing playingState;
    /**
     * Run by Resumed right after it sets this state again; null means nothing runs.
     */
    private State.Action onResumeAction;

    public Preparing(Playing playingState) {
        this.playingState = playingState;
    }

    public void setOnResumeAction(State.Action onResumeAction) {
        this.onResumeAction = onResumeAction;
    }

    public State.Action getOnResumeAction() {
        return onResumeAction;
    }

    @Override
    public void onStateSet() {
        super.onStateSet();
        // A wrapped patch is not restarted here, as only PlayingMedia offers startPlaying.
        if (playingState instanceof PlayingMedia) {
            ((PlayingMedia) playingState).startPlaying();
        }
    }

    @Override
    protected void onStopping() {
        super.onStopping();
        // Passes stopping on so the wrapped playing state gets it too.
        playingState.onStopping();
    }

    @Override
    protected void onEvent(int event, Object data) {
        if (EVENT_PREPARED == event) {
            release();
            sPlayerSkeleton.setState(new Prepared(playingState));
        } else if (EVENT_ERROR == event) {
            PlayerLogger.log("Preparing", data);
            release();
            if (playingState instanceof PlayingMedia) {
                // The Error keeps this Preparing state as its source.
                sPlayerSkeleton.setState(new Error(this, (Throwable) data));
                playingState.cancelTrigger();
            } else {
                // Skips the failed patch: its media is forked and passed through Prepared.
                sPlayerSkeleton.setState(
                        new Prepared((Playing) ((PlayingPatch) playingState).getPlayingMedia().fork()));
                playingState.cancelTrigger(true);
            }
        }
    }

    @Override
    protected void broadcastLifecycle() {
        sPlayerSkeleton.notifyPreparing(sPlayerSkeleton.getMedia());
    }

    @Override
    public int toPlayerState() {
        return PlayerSkeleton.STATE_PREPARING;
    }

    @Override
    public void setSource(Media source) {
        StateHelper.setSourceAfterStop(source);
    }

    @Override
    public void seekTo(int position) {
        // Forwarded so a wrapped PlayingMedia stores the position and resumes from it.
        playingState.seekTo(position);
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
