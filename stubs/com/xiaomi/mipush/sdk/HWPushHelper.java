package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the MiPush SDK's HWPushHelper (not served). There is no MiPush server: the Huawei
 * channel's token is kept as the last one uploaded, the need-connect flag is kept and errors are
 * logged; the network check is the device's own.
 */
public class HWPushHelper {
    private static volatile boolean sNeedConnect;
    private static volatile String sUploadedToken;

    public static void setNeedConnect(boolean needConnect) {
        sNeedConnect = needConnect;
    }

    public static void uploadToken(Context context, String token) {
        sUploadedToken = token;
    }

    public static void reportError(String name, int code) {
        Log.w("HWPushHelper", name + " " + code);
    }

    public static boolean hasNetwork(Context context) {
        return FTOSPushHelper.hasNetwork(context);
    }
}
