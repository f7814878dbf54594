package com.ximalaya.ting.android.hybridview;

/** Whether the JS SDK runs in debug mode (set through {@link JsSdkCoreManager#setDebug}). */
public class JsSdkEnv {
    static boolean debug;

    public static boolean isDebug() {
        return debug;
    }
}
