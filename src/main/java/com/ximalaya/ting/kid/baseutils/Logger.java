/*
 * Wraps android.util.Log with one static threshold and a "Logger - " tag prefix; a message is
 * printed only when LOG_LEVEL is at or below its level. Example: after setLogLevel(Log.WARN), w
 * and e print while i, d and v do not.
 */
package com.ximalaya.ting.kid.baseutils;

import android.util.Log;

public class Logger {

    /**
     * Overwritten by the static block below, which runs after this initializer, so logging starts
     * disabled.
     */
    public static int LOG_LEVEL = Log.VERBOSE;

    static{
        disable();
    }

    public static void setLogLevel(int logLevel) {
        LOG_LEVEL = logLevel;
    }

    public static int getLogLevel() {
        return LOG_LEVEL;
    }

    /**
     * Integer.MAX_VALUE is above every Log level, so no method prints; isEnabled tests for this
     * exact value.
     */
    public static void disable() {
        setLogLevel(Integer.MAX_VALUE);
    }

    public static boolean isEnabled() {
        return LOG_LEVEL != Integer.MAX_VALUE;
    }
       
    private static String wrapTag(String tag) {
        return "Logger - " + tag;
    }
    
    public static void e(String tag, String msg) {
        if (LOG_LEVEL <= Log.ERROR) {
            Log.e(wrapTag(tag), msg);
        }
    }

    public static void e(String tag, Throwable throwable) {
        e(tag, Log.getStackTraceString(throwable));
    }

    public static void w(String tag, Throwable throwable) {
        w(tag, Log.getStackTraceString(throwable));
    }

    public static void w(String tag, String msg) {
        if (LOG_LEVEL <= Log.WARN) {
            Log.w(wrapTag(tag), msg);
        }
    }

    public static void i(String tag, String msg) {
        if (LOG_LEVEL <= Log.INFO) {
            Log.i(wrapTag(tag), msg);
        }
    }

    public static void d(String tag, String msg) {
        if (LOG_LEVEL <= Log.DEBUG) {
            Log.d(wrapTag(tag), msg);
        }
    }

    public static void v(String tag, String msg) {
        if (LOG_LEVEL <= Log.VERBOSE) {
            Log.v(wrapTag(tag), msg);
        }
    }

}
