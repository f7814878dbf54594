package app.util;

import android.util.Log;

/**
 * Debug output of the player's load policy; written only while the "DebugLog" tag is loggable at
 * debug level.
 */
public class DebugLog {
    private static final String TAG = "DebugLog";

    public void log(String msg) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, msg);
        }
    }
}
