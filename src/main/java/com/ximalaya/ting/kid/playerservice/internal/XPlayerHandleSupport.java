package com.ximalaya.ting.kid.playerservice.internal;

import com.ximalaya.ting.kid.playerservice.model.Channel;

/**
 * The steps of playback that only the player's own process drives: loading data sources and a
 * channel, starting play, pausing with or without giving up focus, and clearing the notification.
 */
public interface XPlayerHandleSupport {

    void pause(boolean clearFocus);

    void clearNotification();

    void loadDataSources();

    void loadChannel(Channel channel);

    void play();
}
