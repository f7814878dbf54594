package com.ximalaya.ting.android.hybridview;

import android.util.Log;

/** Log of the JS SDK; silent unless {@link #isDebug} is set. */
public class JsSdkLogger {
    public static boolean isDebug = false;

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }
}
