package com.ximalaya.ting.android.hybridview;

/** Environment of the hybrid container: debug mode and the user agent mark of JS SDK pages. */
public class HybridEnv {
    public static boolean isDebug() {
        return JsSdkEnv.isDebug();
    }

    /** The app's own agent mark, set by the hosting page; null until set. */
    private static String appUserAgent;

    public static void setUserAgent(String userAgent) {
        appUserAgent = userAgent;
    }

    /** Added to the web view's user agent so pages know the JS SDK is present (and the app's mark once set). */
    public static String getUserAgent() {
        return " HybridJsSdk/" + HybridAPI.jsVersion() + (appUserAgent == null ? "" : " " + appUserAgent);
    }
}
