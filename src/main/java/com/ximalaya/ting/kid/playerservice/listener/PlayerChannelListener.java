/*
 * Receives events about one media and the channel it is being prepared on; every event passes
 * both, and onError adds the PlayerError.
 */
package com.ximalaya.ting.kid.playerservice.listener;

import com.ximalaya.ting.kid.playerservice.model.Channel;
import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.playerservice.model.PlayerError;

/**
 * In-process listener of channel preparation; methods do nothing by default.
 */
public interface PlayerChannelListener {

    default void onPreparing(Media media, Channel channel) {
    }

    default void onPrepared(Media media, Channel channel) {
    }

    /**
     * Receives the media with both the channel it had and newChannel, the one passed in its place.
     */
    default void onChanged(Media media, Channel channel, Channel newChannel) {
    }

    default void onError(Media media, Channel channel, PlayerError error) {
    }

    default void onCancel(Media media, Channel channel) {
    }
}
