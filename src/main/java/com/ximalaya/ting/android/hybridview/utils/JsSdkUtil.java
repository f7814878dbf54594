package com.ximalaya.ting.android.hybridview.utils;

public class JsSdkUtil {
    /** Version of this JS SDK, reported with each action's statistics. */
    public static final String JS_SDK_VERSION = "1.0.0";

    public static String getJsSdkVersion() {
        return JS_SDK_VERSION;
    }
}
