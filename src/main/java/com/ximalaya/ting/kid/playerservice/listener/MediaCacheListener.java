package com.ximalaya.ting.kid.playerservice.listener;

/**
 * Hears the buffering percent of the current media.
 */
public interface MediaCacheListener {

    void onPercent(int percent);
}
