package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Stand-in for the MiPush SDK's FTOSPushHelper (not served). There is no MiPush server: the
 * vivo channel's token is kept as the last one uploaded, and the pending-register flag is kept;
 * the network check is the device's own.
 */
public class FTOSPushHelper {
    private static volatile boolean sNeedRegister;
    private static volatile String sUploadedToken;

    public static void setNeedRegister(boolean needRegister) {
        sNeedRegister = needRegister;
    }

    public static void uploadToken(Context context, String token) {
        sUploadedToken = token;
    }

    public static boolean hasNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
