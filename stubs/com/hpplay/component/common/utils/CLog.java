// Stand-in for the screen projection SDK's (com.hpplay) log helper: writes to the Android log.
package com.hpplay.component.common.utils;

import android.util.Log;

public final class CLog {
    private CLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable t) {
        Log.d(tag, msg, t);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, Throwable t) {
        Log.w(tag, t);
    }
}
