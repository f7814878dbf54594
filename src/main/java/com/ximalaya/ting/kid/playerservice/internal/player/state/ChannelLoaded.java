/*
 * State that holds a loaded Channel, built from LoadingChannel's result. On entry it stores the
 * channel on the skeleton. It then accepts play, pause, stop or another channel switch, and takes
 * a new source or schedule through the AfterStop helpers.
 */
package com.ximalaya.ting.kid.playerservice.internal.player.state;

import com.ximalaya.ting.kid.baseutils.Assert;
import com.ximalaya.ting.kid.playerservice.internal.player.PlayerSkeleton;
import com.ximalaya.ting.kid.playerservice.model.Channel;
import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.playerservice.model.SchedulingType;

class ChannelLoaded extends State {

    private Channel channel;

    public ChannelLoaded(Channel channel) {
        // The channel must be non-null, because onStateSet hands this field to the skeleton
        // without checking it.
        Assert.assertNotNull(channel);
        this.channel = channel;
    }

    @Override
    public void onStateSet() {
        // Stored before the base handling so that getChannel, which broadcastLifecycle reads
        // instead of this field, already returns this channel.
        sPlayerSkeleton.setChannel(channel);
        super.onStateSet();
    }

    @Override
    protected void broadcastLifecycle() {
        sPlayerSkeleton.notifyChannelLoaded(sPlayerSkeleton.getMedia(), sPlayerSkeleton.getChannel());
    }

    @Override
    public int toPlayerState() {
        return PlayerSkeleton.STATE_CHANNEL_LOADED;
    }

    @Override
    public void switchChannel(Channel channel) {
        super.switchChannel(channel);
    }

    @Override
    public void setSource(Media media) {
        StateHelper.setSourceAfterStop(media);
    }

    @Override
    public void schedule(SchedulingType schedulingType) {
        StateHelper.scheduleAfterStop(schedulingType);
    }

    @Override
    public void play() {
        StateHelper.play();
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
