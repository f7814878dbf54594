package com.ximalaya.ting.kid.baseutils;

/** Logs the app's own events (such as punch state changes) through Logger at info level. */
public class AppLog {

    public static void log(String tag, String msg) {
        Logger.i(tag, msg);
    }
}
