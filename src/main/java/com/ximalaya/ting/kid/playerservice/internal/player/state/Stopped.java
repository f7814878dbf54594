/*
 * Final stop state: on install it broadcasts that the current media stopped, then either runs the
 * follow-up left by Stopping or, when there is none, moves to Idle.
 */
package com.ximalaya.ting.kid.playerservice.internal.player.state;

import com.ximalaya.ting.kid.playerservice.internal.player.PlayerSkeleton;
import com.ximalaya.ting.kid.playerservice.model.Media;

class Stopped extends State {

    private Action actionAfterStop;

    public Stopped(Action actionAfterStop) {
        this.actionAfterStop = actionAfterStop;
    }

    @Override
    protected void broadcastLifecycle() {
        sPlayerSkeleton.notifyStopped(sPlayerSkeleton.getMedia());
    }

    @Override
    public int toPlayerState() {
        return PlayerSkeleton.STATE_STOPPED;
    }

    /**
     * The follow-up runs after super.onStateSet, so listeners see the stop before the next
     * transition starts.
     */
    @Override
    public void onStateSet() {
        super.onStateSet();
        if (actionAfterStop == null) {
            sPlayerSkeleton.setState(new Idle());
        } else {
            actionAfterStop.execute();
        }
    }

    @Override
    public void setSource(Media media) {
        StateHelper.setSource(media);
    }
}
