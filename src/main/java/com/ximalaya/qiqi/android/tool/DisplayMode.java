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
}
