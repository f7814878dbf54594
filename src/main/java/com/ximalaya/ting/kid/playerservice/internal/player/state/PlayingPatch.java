/*
 * Plays one media patch in place of the main media and then returns to it. The interrupted
 * PlayingMedia is kept and every exit sets a fork of it, so playback goes on at the saved position
 * and count. A null patch returns at once. On entry the media's trigger is cancelled, the patch is
 * marked scheduled and played from 0. Completion and error end the patch the same way, so a
 * failing patch does not stop the main media.
 */
package com.ximalaya.ting.kid.playerservice.internal.player.state;

import com.ximalaya.ting.kid.baseutils.Assert;
import com.ximalaya.ting.kid.baseutils.Logger;
import com.ximalaya.ting.kid.playerservice.context.PlayerLogger;
import com.ximalaya.ting.kid.playerservice.internal.player.PlayerSkeleton;
import com.ximalaya.ting.kid.playerservice.model.patch.MediaPatch;

/**
 * 播放广告或其它patch.
 */
class PlayingPatch extends Playing {

    private PlayingMedia playingMedia;
    private MediaPatch mediaPatch;
    private boolean isPlayingStarted = false;

    public PlayingPatch(PlayingMedia playingMedia, MediaPatch mediaPatch) {
        // Asserted because each exit path calls playingMedia.fork().
        Assert.assertNotNull(playingMedia);
        this.playingMedia = playingMedia;
        this.mediaPatch = mediaPatch;
    }

    public PlayingPatch(PlayingMedia playingMedia) {
        this(playingMedia, null);
    }

    @Override
    public void onStateSet() {
        super.onStateSet();
        // Releases and forks the media without touching the player when no patch was supplied.
        if (null == mediaPatch) { // 防止空指针
            release();
            sPlayerSkeleton.setState(playingMedia.fork());
        } else {
            if (!isPlayingStarted) {
                // Passes true to cancelTrigger on the wrapped media state before this state takes
                // over the player.
                playingMedia.cancelTrigger(true);
                Logger.d(TAG, "playing media patch: " + mediaPatch.getDataSource());
                mediaPatch.setScheduled(true);
                mediaPlayer.setDataSource(mediaPatch.getDataSource());
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
                isPlayingStarted = true;
            }
        }
    }

    @Override
    protected void onEvent(int event, Object data) {
        // An error is only logged; like completion it releases the player and returns to the
        // media.
        if (EVENT_COMPLETE == event || EVENT_ERROR == event) {
            if (EVENT_ERROR == event) {
                PlayerLogger.log("PlayingPatch", data);
            }
            release();
            sPlayerSkeleton.setState(playingMedia.fork());
        } else if (EVENT_PREPARING == event) {
            // Preparing wraps this patch, so a later error there skips the patch and goes back to
            // the media.
            sPlayerSkeleton.setState(new Preparing(this));
        }
    }

    public PlayingMedia getPlayingMedia() {
        return playingMedia;
    }

    @Override
    protected void broadcastLifecycle() {
        sPlayerSkeleton.notifyPlayingPatch(sPlayerSkeleton.getMedia());
    }

    @Override
    public int toPlayerState() {
        return PlayerSkeleton.STATE_PLAYING_PATCH;
    }
}
