/*
 * Sets a new source on a background task. On entry the skeleton is told which source is being set,
 * then the base entry work runs. The task calls initSource with its argument and returns the
 * source from the constructor; on finish it sets SourceSet directly instead of going through an
 * event. An error leads to Error keeping this state, and seeks only store the initial position.
 */
package com.ximalaya.ting.kid.playerservice.internal.player.state;

import com.ximalaya.ting.kid.playerservice.context.PlayerLogger;
import com.ximalaya.ting.kid.playerservice.internal.player.PlayerSkeleton;
import com.ximalaya.ting.kid.playerservice.model.Media;

class SettingSource extends IntermediateState {

    private Media source;

    public SettingSource(Media source) {
        this.source = source;
        setTrigger(new IntermediateState.StateTask<Media>() {
            @Override
            protected Media doInBackground(Media args) throws Throwable {
                sPlayerSkeleton.initSource(args);
                // The constructor argument, the same as the field, is returned and passed to
                // onFinished.
                return source;
            }

            @Override
            protected void onFinished(Media args) {
                // Moves on straight from the task's finish rather than through onEvent.
                sPlayerSkeleton.setState(new SourceSet(args));
            }
        });
    }

    @Override
    public void onStateSet() {
        // Called before super.onStateSet() so the skeleton knows the source before the base entry
        // work.
        sPlayerSkeleton.onSettingSource(source);
        super.onStateSet();
    }

    @Override
    protected void onEvent(int event, Object data) {
        if (EVENT_ERROR == event) {
            PlayerLogger.log("SettingSource", data);
            sPlayerSkeleton.setState(new Error(this, (Throwable) data));
        }
    }

    @Override
    public void seekTo(int position) {
        sPlayerSkeleton.setInitPosition(position);
    }

    @Override
    protected void broadcastLifecycle() {
        sPlayerSkeleton.notifySettingSource(source);
    }

    @Override
    public int toPlayerState() {
        return PlayerSkeleton.STATE_SETTING_SOURCE;
    }

    @Override
    public void setSource(Media source) {
        StateHelper.setSourceAfterStop(source);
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
