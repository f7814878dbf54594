/*
 * Starting state with no work under way. It reports STATE_IDLE, broadcasts notifyIdle for the
 * current media, and accepts only setSource, through the plain helper, and stop.
 */
package com.ximalaya.ting.kid.playerservice.internal.player.state;

import com.ximalaya.ting.kid.playerservice.internal.player.PlayerSkeleton;
import com.ximalaya.ting.kid.playerservice.model.Media;

class Idle extends State {

    @Override
    protected void broadcastLifecycle() {
        sPlayerSkeleton.notifyIdle(sPlayerSkeleton.getMedia());
    }

    @Override
    public int toPlayerState() {
        return PlayerSkeleton.STATE_IDLE;
    }

    @Override
    public void setSource(Media media) {
        StateHelper.setSource(media);
    }

    @Override
    public void stop() {
        StateHelper.stop();
    }

}
