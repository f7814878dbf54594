/*
 * Callbacks follow the stages of the player, mostly in pairs: an "-ing" event as a stage begins
 * and an "-ed" event when it ends. The stages are setting source, scheduling, loading data
 * sources, loading channel, preparing, pausing, resuming and stopping. Each pair matches a
 * PlayerState predicate of the same name. Most events pass the media concerned.
 * onPlayerStateChanged instead passes the PlayerState value itself, for listeners that want one
 * hook for every change.
 */
package com.ximalaya.ting.kid.playerservice.listener;

import com.ximalaya.ting.kid.playerservice.model.Barrier;
import com.ximalaya.ting.kid.playerservice.model.Channel;
import com.ximalaya.ting.kid.playerservice.model.DataSources;
import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.playerservice.model.PlayerError;
import com.ximalaya.ting.kid.playerservice.model.PlayerState;

/**
 * In-process listener of the player's states. Every method does nothing by default, so a listener
 * overrides only what it needs.
 */
public interface PlayerStateListener {

    default void onSettingSource(Media<?> media) {
    }

    default void onSourceSet(Media<?> media) {
    }

    default void onScheduling() {
    }

    default void onScheduled(Media<?> media) {
    }

    default void onLoadingDataSources(Media<?> media) {
    }

    /**
     * Passes the DataSources loaded for the media, which lists the channels it can be played from.
     */
    default void onDataSourcesLoaded(Media<?> media, DataSources dataSources) {
    }

    default void onLoadingChannel(Media<?> media, Channel channel) {
    }

    default void onChannelLoaded(Media<?> media, Channel channel) {
    }

    /**
     * Width and height are passed as the player resolved them for the media's video.
     */
    default void onVideoSizeResolved(Media<?> media, int width, int height) {
    }

    default void onPlayingMedia(Media<?> media) {
    }

    default void onPlayingPatch(Media<?> media) {
    }

    default void onPreparing(Media<?> media) {
    }

    default void onPrepared(Media<?> media) {
    }

    /**
     * Both pause events pass the Barrier that is the reason for the pause.
     */
    default void onPausing(Media<?> media, Barrier barrier) {
    }

    default void onPaused(Media<?> media, Barrier barrier) {
    }

    default void onResuming(Media<?> media) {
    }

    default void onResumed(Media<?> media) {
    }

    default void onStopping(Media<?> media) {
    }

    default void onStopped(Media<?> media) {
    }

    default void onIdle(Media<?> media) {
    }

    default void onError(Media<?> media, PlayerError error) {
    }

    default void onComplete(Media<?> media) {
    }

    default void onAllComplete() {
    }

    default void onPlayerStateChanged(PlayerState state) {
    }
}
