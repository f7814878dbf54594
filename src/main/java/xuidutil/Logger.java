package xuidutil;

import android.util.Log;

/**
 * Log output of the xuid module.
 */
public class Logger {
    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg == null ? "" : msg);
    }
}
