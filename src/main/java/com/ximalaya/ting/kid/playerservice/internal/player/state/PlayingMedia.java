/*
 * Plays the main media of a channel and decides when ad or other patches take over the player. On
 * entry it reports the stored position, loads the media patches if the skeleton has none, and
 * hands off to a pre-roll patch when those were just loaded and playback starts at 0. Otherwise it
 * takes the mid patch's position as dest and starts the player on the channel's transformed data
 * source. Each change of reported position raises playingTime, and reaching dest switches to the
 * mid patch. Completion leads to a post patch or Complete, errors to Error, and buffering to
 * Preparing; fork() rebuilds the state so playback resumes after a patch.
 */
package com.ximalaya.ting.kid.playerservice.internal.player.state;

import com.ximalaya.ting.kid.baseutils.Logger;
import com.ximalaya.ting.kid.playerservice.context.PlayerLogger;
import com.ximalaya.ting.kid.playerservice.internal.ContextHolder;
import com.ximalaya.ting.kid.playerservice.internal.player.PlayerSkeleton;
import com.ximalaya.ting.kid.playerservice.model.Channel;
import com.ximalaya.ting.kid.playerservice.model.patch.MediaPatch;
import com.ximalaya.ting.kid.playerservice.model.patch.MediaPatches;
import com.ximalaya.ting.kid.playerservice.model.patch.MidMediaPatch;

class PlayingMedia extends Playing {

    /**
     * Makes startPlaying set the data source and start the player at most once per instance; a
     * forked copy starts with it false again.
     */
    private boolean isPlayingStarted = false;
    /**
     * Reset from the mid patch on every entry; -1 means no mid patch, and a counter that starts at
     * 0 and is pre-incremented never equals it.
     */
    private int dest = -1; /*中插durationInSecond*/
    private Channel channel;
    private int position; /*当前播放durationInSecond*/
    /**
     * Counts distinct position changes rather than reading a clock, and is copied into forks so
     * time played before a patch still counts toward dest.
     */
    private int playingTime; /*播放durationInSecond在0--->自然增长*/

    public PlayingMedia(Channel channel, int position) {
        this.channel = channel;
        this.position = position;
    }

    /**
     * Calls trigger() on every call, but only the first call seeks to the stored position and
     * starts playback; Preparing also calls this, so the guard keeps a second start off the
     * player.
     */
    public void startPlaying() {
        trigger();

        if (!isPlayingStarted) {
            mediaPlayer.setDataSource(ContextHolder.getDataSourceTransformer()
                    .transform(channel.dataSource));
            mediaPlayer.seekTo(position);
            mediaPlayer.start();
            isPlayingStarted = true;
        }
    }

    @Override
    public void onStateSet() {
        super.onStateSet();

        // Reports the stored position with the skeleton's current duration right away, before the
        // patches are resolved.
        sendEvent(EVENT_PLAYING_PROGRESS,
                new int[]{position, sPlayerSkeleton.getPositionDuration()[1]});
        /*还原播放状态，比如播放进度*/
        if (setupMediaPatches() && 0 == position) {
            /*前插*/
            final MediaPatch preMediaPatch = sPlayerSkeleton.getMediaPatches()
                    .getPreMediaPatch();
            // Reached only when this entry loaded the patches and playback is at 0; a fork coming
            // back from a patch finds the patches already set, so the pre-roll does not play
            // twice.
            if (null != preMediaPatch) {
                // Returns before starting playback; the patch state keeps this instance and later
                // forks it to resume.
                sPlayerSkeleton.setState(new PlayingPatch(this, preMediaPatch));
                return;
            }
        }

        // The patches are non-null here because setupMediaPatches ran in the condition above,
        // whatever the position.
        MidMediaPatch midMediaPatch =
                (MidMediaPatch) sPlayerSkeleton.getMediaPatches().getMidMediaPatch();
        // Example: a mid patch at 30 gives dest 30, so the 30th position change triggers it; after
        // returning, a fork counts on from 31 and does not fire again.
        dest = (null == midMediaPatch) ? -1 : midMediaPatch.getPosition();

        if (!isPlayingStarted) {
            startPlaying();
        }
    }

    /**
     * Asks the media supplier only when the skeleton holds no patches; Scheduled clears them, so
     * each newly scheduled media gets its own set.
     */
    private boolean setupMediaPatches() {
        /*首次进入时加载媒体贴片，返回是否新加载*/
        if (null == sPlayerSkeleton.getMediaPatches()) {
            sPlayerSkeleton.setMediaPatches(
                    new MediaPatches(
                            sPlayerSkeleton.getMediaSupplier().getMediaPatches(
                                    sPlayerSkeleton.getMedia())
                    )
            );
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns this so fork() can build and set the counter in one expression.
     */
    private PlayingMedia setPlayingTime(int playingTime) {
        this.playingTime = playingTime;
        return this;
    }

    @Override
    protected void onEvent(int event, Object data) {
        if (EVENT_COMPLETE == event) {
            onPlayingComplete();
        } else if (EVENT_ERROR == event) {
            onPlayingError((Throwable) data);
        } else if (EVENT_PLAYING_PROGRESS == event) {
            onPlayingProgress((int[]) data);
        } else if (EVENT_PREPARING == event) {
            /*buffer数据*/
            sPlayerSkeleton.setState(new Preparing(this));
        } else if (EVENT_BUFFERING_PROGRESS == event) {
            sPlayerSkeleton.setMediaCachePercent((Integer) data);
        }
    }

    /**
     * progress holds position then duration. A report that repeats the stored position leaves
     * playingTime unchanged.
     */
    private void onPlayingProgress(int[] progress) {
        Logger.d(TAG, "position:" + progress[0]);
        sPlayerSkeleton.setPositionDuration(progress[0], progress[1]);
        if (position != progress[0]) {
            position = progress[0];
            if (++playingTime == dest) {
                Logger.d(TAG, "playing MidMediaPatch...");
                playMidMediaPatch();
            }
        }
    }

    /**
     * Releases before switching; the Error state keeps this instance as its source.
     */
    private void onPlayingError(Throwable error) {
        PlayerLogger.log("PlayingMedia.onPlayingError", error);
        release();
        sPlayerSkeleton.setState(new Error(this, error));
    }

    /**
     * Relies on the patches loaded in onStateSet; with no post patch playback ends in Complete.
     */
    private void onPlayingComplete() {
        release();
        MediaPatch postMediaPatch = sPlayerSkeleton.getMediaPatches().getPostMediaPatch();
        if (null != postMediaPatch) {
            sPlayerSkeleton.setState(new PlayingPatch(this, postMediaPatch));
        } else {
            sPlayerSkeleton.setState(new Complete());
        }
    }

    private void playMidMediaPatch() {
        MediaPatch midMediaPatch = sPlayerSkeleton.getMediaPatches().getMidMediaPatch();
        if (null != midMediaPatch) {
            Logger.d(TAG, "playing MidMediaPatch..." + midMediaPatch.getDataSource());
            sPlayerSkeleton.setState(new PlayingPatch(this, midMediaPatch));
        }
    }

    @Override
    protected void broadcastLifecycle() {
        sPlayerSkeleton.notifyPlayingMedia(sPlayerSkeleton.getMedia());
    }

    /**
     * The new instance keeps channel, position and playingTime but has isPlayingStarted false, so
     * setting it starts the player again at the saved position.
     */
    protected State fork() {
        return new PlayingMedia(channel, position).setPlayingTime(playingTime);
    }

    @Override
    public int toPlayerState() {
        return PlayerSkeleton.STATE_PLAYING_MEDIA;
    }

    /*seek*/
    @Override
    public void seekTo(int position) {
        // Storing the position keeps the next progress report at that position from counting as a
        // tick and lets a fork resume from it.
        this.position = position;
        StateHelper.seekTo(position);
    }
}
