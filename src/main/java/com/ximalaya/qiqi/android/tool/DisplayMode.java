package com.ximalaya.qiqi.android.tool;

import androidx.annotation.IntRange;

/**
 * 显示模式<br/>
 */

public class DisplayMode {
    /**
     * Defaults to 1. setMode allows 0 to 2, but only 0 and 1 have checks.
     */
    public static int mode = 1;


    public static int getMode() {
        return mode;
    }

    public static boolean isModeZero() {
        return getMode() == 0;
    }

    public static boolean isModeOne() {
        return getMode() == 1;
    }

    public static void setMode(@IntRange(from = 0, to = 2) int mode) {
        DisplayMode.mode = mode;
    }

    /**
     * The local server that stands in for the backend: the Java system property app.server
     * (e.g. http://127.0.0.1:8787), or null when it is not set.
     */
    public static String getServer() {
        return System.getProperty("app.server");
    }

    /**
     * With app.server set, url on that server (its scheme and host replaced, path and query kept);
     * else url itself.
     */
    public static String onServer(String url) {
        String server = getServer();
        return server == null || url == null ? url : url.replaceFirst("^\\w+://[^/?#]*", server.replaceFirst("/+$", ""));
    }
}
