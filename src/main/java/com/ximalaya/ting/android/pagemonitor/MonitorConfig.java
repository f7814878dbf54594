package com.ximalaya.ting.android.pagemonitor;

/**
 * Settings shared by every page monitor (set once at start-up), and the last check's data for the
 * debug report screen.
 */
public class MonitorConfig {

    /** Shows the debug report screen after each check. */
    public static boolean showReport = false;
    /** Checks of H5 pages (type 1) run only while this is on. */
    public static boolean h5CheckEnabled = true;
    /** The screen that shows the debug report; none by default. */
    public static Class<?> reportActivity;
    /** The data of the last check, for the report screen. */
    public static Object lastCheckData;
    /** Milliseconds between two checks of a page. */
    public static int defaultCheckInterval = 500;
    /** Share of equal pixels above which a page counts as blank. */
    public static float defaultCheckThreshold = 0.99f;
    /** Largest bitmap buffer a check may use, in bytes. */
    public static int maxBufferSize = 1024 * 1024 * 8;
    /** Pixel step when sampling a bitmap. */
    public static int minSampleSize = 2;
    /** Similarity above which two samples count as the same. */
    public static float similarityThreshold = 0.99f;
}
