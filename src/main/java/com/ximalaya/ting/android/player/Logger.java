/*
 * Writes player debug messages to logcat under one fixed tag.
 */
package com.ximalaya.ting.android.player;

import android.util.Log;

/**
 * The player's log.
 */
public class Logger {

    public static final String TAG = "XMediaPlayer";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
