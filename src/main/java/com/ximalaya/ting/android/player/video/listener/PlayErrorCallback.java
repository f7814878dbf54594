package com.ximalaya.ting.android.player.video.listener;

/**
 * Hears playback errors before they are reported.
 */
public interface PlayErrorCallback {

    /**
     * Called when the source answered 403; returns true when the callback takes care of it (for
     * example by renewing the address), so the error is not reported.
     */
    boolean onPlayError403();
}
