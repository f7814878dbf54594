/*
 * Declares one callback for each stage the player reports: buffering and playing progress, setting
 * the source, scheduling, loading data sources and channels, preparing a channel, preparing,
 * playing, pausing, resuming, stopping, idle, errors and completion. Many stages come as a pair,
 * one call for the step under way and one for the step done, and most calls carry the media they
 * concern.
 */
package com.ximalaya.ting.kid.playerservice.internal.player;

import com.ximalaya.ting.kid.playerservice.model.Barrier;
import com.ximalaya.ting.kid.playerservice.model.Channel;
import com.ximalaya.ting.kid.playerservice.model.DataSources;
import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.playerservice.model.PlayerError;

/**
 * The player's lifecycle events, each told to whoever listens to the player.
 */
public interface PlayerLifecycleDispatcher {

    void notifyBufferingProgress(int percent);

    void notifyPlayingProgress(int currentPosition, int duration);

    void notifySettingSource(Media source);

    void notifySourceSet(Media source);

    /**
     * Unlike its partner, this takes no media; notifyScheduled is the one that names the current
     * media.
     */
    void notifyScheduling();

    void notifyScheduled(Media current);

    void notifyLoadingDataSources(Media source);

    void notifyDataSourcesLoaded(Media source, DataSources dataSources);

    void notifyLoadingChannel(Media source, Channel channel);

    void notifyChannelLoaded(Media source, Channel channel);

    void notifyPreparingChannel(Media media, Channel channel);

    void notifyChannelPrepared(Media media, Channel channel);

    /**
     * Reports a switch for one media, giving the channel before the change and the one after it.
     */
    void notifyChannelChanged(Media media, Channel oldChannel, Channel newChannel);

    /**
     * Besides the media and channel, carries the PlayerError raised while preparing that channel.
     */
    void notifyPreparingChannelError(Media media, Channel channel, PlayerError e);

    void notifyPreparingChannelCancel(Media media, Channel channel);

    void notifyPreparing(Media media);

    void notifyPrepared(Media source);

    void notifyVideoSizeResolved(Media source, int width, int height);

    void notifyPlayingMedia(Media source);

    void notifyPlayingPatch(Media source);

    /**
     * Pausing and paused both also pass the Barrier mode given for the pause.
     */
    void notifyPausing(Media source, Barrier mode);

    void notifyPaused(Media source, Barrier mode);

    void notifyResuming(Media source);

    void notifyResumed(Media source);

    void notifyStopping(Media source);

    void notifyStopped(Media source);

    void notifyIdle(Media source);

    void notifyError(Media source, PlayerError e);

    void notifyComplete(Media source);

    /**
     * Takes no media, unlike notifyComplete, which reports a single media finishing.
     */
    void notifyAllComplete();

}
