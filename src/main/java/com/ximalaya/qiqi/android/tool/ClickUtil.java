/*
 * Rejects a click that comes within 500 ms of the last accepted one; rejected clicks never reset
 * the timer.
 */
package com.ximalaya.qiqi.android.tool;

/**
 * 判断 500ms 内的重复点击.<br/>
 */

public class ClickUtil {
    public static long lastClickTime;

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (Math.abs(time - lastClickTime) < 500) {
            return true;
        }

        lastClickTime = time;
        return false;

    }

}
