package com.ximalaya.ting.android.opensdk.player.manager;

/**
 * Values the app process hands to the player process.
 */
public class CrossProcessTransferValueManager {

    /** Whether the player retries by itself after a play error; when off the app handles it. */
    public static volatile boolean playErrRetry = true;

    private CrossProcessTransferValueManager() {
    }
}
