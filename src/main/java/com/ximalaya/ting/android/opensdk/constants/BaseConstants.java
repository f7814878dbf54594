package com.ximalaya.ting.android.opensdk.constants;

/**
 * Settings shared by the SDK's modules.
 */
public class BaseConstants {

    /**
     * Id of the server environment the SDK talks to, set at start from the app's environment
     * (the start tasks use 1, 2 and 6).
     */
    public static int environmentId = 1;
}
