package com.ximalaya.ting.kid.playerservice.listener;

/**
 * Hears playing progress, in the units of the configured progress accuracy.
 */
public interface ProgressListener {

    void onProgress(int position, int duration);
}
