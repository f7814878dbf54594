/*
 * State for the end of one media item. On entry it resets the initial position and, if no next
 * item can be focused, moves straight on to AllComplete. Otherwise it stays and accepts any
 * schedule, a new source, pause or stop.
 */
package com.ximalaya.ting.kid.playerservice.internal.player.state;

import com.ximalaya.ting.kid.playerservice.internal.player.PlayerSkeleton;
import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.playerservice.model.SchedulingType;

class Complete extends State {

    @Override
    protected void broadcastLifecycle() {
        sPlayerSkeleton.notifyComplete(sPlayerSkeleton.getMedia());
    }

    @Override
    public void onStateSet() {
        super.onStateSet();

        // Reset to 0 so the finished item's playback position is not kept as the initial position.
        sPlayerSkeleton.setInitPosition(0);

        // This runs after the base handling, so Complete is entered first and is then replaced by
        // AllComplete when no next item can be focused.
        if (!sPlayerSkeleton.getMediaCamera().canFocusNext()) {
            sPlayerSkeleton.setState(new AllComplete());
        }
    }

    @Override
    public int toPlayerState() {
        return PlayerSkeleton.STATE_COMPLETE;
    }

    @Override
    public void setSource(Media media) {
        StateHelper.setSourceAfterStop(media);
    }

    @Override
    public void schedule(SchedulingType schedulingType) {
        StateHelper.schedule(schedulingType);
    }

    @Override
    public void pause(boolean clearNotification) {
        StateHelper.pause(clearNotification);
    }

    @Override
    public void stop() {
        StateHelper.stop();
    }
}
