/*
 * Marks a finished preparation. After the base entry work it at once sets the Playing state it
 * wraps, so it lasts only long enough to broadcast prepared.
 */
package com.ximalaya.ting.kid.playerservice.internal.player.state;

import com.ximalaya.ting.kid.playerservice.internal.player.PlayerSkeleton;

class Prepared extends State {

    private Playing playingState;

    public Prepared(Playing playingState) {
        this.playingState = playingState;
    }

    @Override
    protected void broadcastLifecycle() {
        sPlayerSkeleton.notifyPrepared(sPlayerSkeleton.getMedia());
    }

    @Override
    public void onStateSet() {
        super.onStateSet();
        sPlayerSkeleton.setState(playingState);
    }

    @Override
    public int toPlayerState() {
        return PlayerSkeleton.STATE_PREPARED;
    }

}
