/*
 * Records a finished source change. On entry the source is stored in the skeleton before the base
 * entry work, and the broadcast reads it back from there. Seeks store the initial position.
 * Scheduling calls StateHelper.schedule directly, while the other states here go through
 * scheduleAfterStop.
 */
package com.ximalaya.ting.kid.playerservice.internal.player.state;

import com.ximalaya.ting.kid.playerservice.internal.player.PlayerSkeleton;
import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.playerservice.model.SchedulingType;

class SourceSet extends State {

    private Media source;

    public SourceSet(Media source) {
        this.source = source;
    }

    @Override
    protected void broadcastLifecycle() {
        sPlayerSkeleton.notifySourceSet(sPlayerSkeleton.getSource());
    }

    @Override
    public int toPlayerState() {
        return PlayerSkeleton.STATE_SOURCE_SET;
    }

    @Override
    public void onStateSet() {
        // Stored first so the broadcast that reads the source from the skeleton sees the new
        // value.
        sPlayerSkeleton.setSource(source);
        super.onStateSet();
    }

    @Override
    public void seekTo(int position) {
        sPlayerSkeleton.setInitPosition(position);
    }

    @Override
    public void setSource(Media source) {
        StateHelper.setSourceAfterStop(source);
    }

    @Override
    public void schedule(SchedulingType schedulingType) {
        // Schedules without the stop step used by the other states.
        StateHelper.schedule(schedulingType);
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
