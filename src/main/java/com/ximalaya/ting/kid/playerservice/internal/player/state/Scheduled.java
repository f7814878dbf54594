/*
 * Installs a newly chosen media. On entry the media is set and the patches, channel, data sources
 * and cache percent are cleared before the base entry work, so nothing from the last media is
 * carried over. It then sets the position to the skeleton's initial position and the duration from
 * the media supplier. loadDataSources goes through StateHelper; seeks only store the initial
 * position.
 */
package com.ximalaya.ting.kid.playerservice.internal.player.state;

import com.ximalaya.ting.kid.playerservice.internal.player.PlayerSkeleton;
import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.playerservice.model.SchedulingType;

class Scheduled extends State {

    private Media media;

    public Scheduled(Media media) {
        this.media = media;
    }

    @Override
    public void onStateSet() {
        sPlayerSkeleton.setMedia(media);
        // Clearing the patches makes PlayingMedia load them anew for this media.
        sPlayerSkeleton.setMediaPatches(null);
        sPlayerSkeleton.setChannel(null);
        sPlayerSkeleton.setDataSources(null);
        sPlayerSkeleton.setMediaCachePercent(0);

        super.onStateSet();

        // Example: an initial position of 0 and a supplier duration of 300 give the position and
        // duration pair 0 and 300.
        sPlayerSkeleton.setPositionDuration(sPlayerSkeleton.getInitPosition(),
                sPlayerSkeleton.getMediaSupplier().getDuration(media));
    }

    @Override
    protected void broadcastLifecycle() {
        sPlayerSkeleton.notifyScheduled(media);
    }

    @Override
    public int toPlayerState() {
        return PlayerSkeleton.STATE_SCHEDULED;
    }

    @Override
    public void setSource(Media source) {
        StateHelper.setSourceAfterStop(source);
    }

    @Override
    public void schedule(SchedulingType schedulingType) {
        StateHelper.scheduleAfterStop(schedulingType);
    }

    @Override
    public void seekTo(int position) {
        sPlayerSkeleton.setInitPosition(position);
    }

    @Override
    public void loadDataSources() {
        StateHelper.loadDataSources();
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
