/*
 * State entered when LoadingDataSources finishes. It publishes the loaded DataSources to the
 * skeleton and waits for the next step: loading a channel, pausing, stopping, or replacing the
 * source or schedule through the AfterStop helpers. Unlike ChannelLoaded it has no play override.
 */
package com.ximalaya.ting.kid.playerservice.internal.player.state;

import com.ximalaya.ting.kid.baseutils.Assert;
import com.ximalaya.ting.kid.playerservice.internal.player.PlayerSkeleton;
import com.ximalaya.ting.kid.playerservice.model.Channel;
import com.ximalaya.ting.kid.playerservice.model.DataSources;
import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.playerservice.model.SchedulingType;

class DataSourcesLoaded extends State {

    private DataSources dataSources;

    public DataSourcesLoaded(DataSources dataSources) {
        Assert.assertNotNull(dataSources);
        this.dataSources = dataSources;
    }

    @Override
    public void onStateSet() {
        // Set before the base handling so that getDataSources, which broadcastLifecycle reads
        // instead of this field, already returns these sources.
        sPlayerSkeleton.setDataSources(dataSources);
        super.onStateSet();
    }

    @Override
    protected void broadcastLifecycle() {
        sPlayerSkeleton.notifyDataSourcesLoaded(sPlayerSkeleton.getMedia(), sPlayerSkeleton.getDataSources());
    }

    @Override
    public int toPlayerState() {
        return PlayerSkeleton.STATE_DATA_SOURCES_LOADED;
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
    public void loadChannel(Channel channel) {
        // Of the loaded states, this one accepts loadChannel, which moves the player on toward
        // ChannelLoaded through StateHelper.loadChannel.
        StateHelper.loadChannel(channel);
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
