package com.ximalaya.ting.android.hybridview;

/** Environment of the hybrid container: debug mode and the user agent mark of JS SDK pages. */
public class HybridEnv {
    public static boolean isDebug() {
        return JsSdkEnv.isDebug();
    }

    /** Added to the web view's user agent so pages know the JS SDK is present. */
    public static String getUserAgent() {
        return " HybridJsSdk/" + HybridAPI.jsVersion();
    }
}
