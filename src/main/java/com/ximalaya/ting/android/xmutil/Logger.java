package com.ximalaya.ting.android.xmutil;

import android.util.Log;

/**
 * The app's log helper: tagged messages at debug/info/warn/error level go to android.util.Log;
 * log, logToSd and logToFile write one untagged line under their own tags.
 */
public class Logger {

    public static final String TAG = "XmLogger";

    /** Debug builds turn this on; code then fails fast where a release build only logs. */
    public static boolean isDebug = false;

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void e(Throwable tr) {
        Log.e(TAG, String.valueOf(tr), tr);
    }

    public static void log(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logToSd(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logToFile(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logToFile(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
