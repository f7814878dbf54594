package common.app.client.core.util;

import android.content.Context;

import com.talreto.common.android.lib.network.UtilNetwork;

import lib.app.base.common.util.DeviceUtil;

/** The device facts a monitor tags its records with, as the application keeps them. */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static String getDeviceId(Context context) {
        return DeviceUtil.getDeviceId();
    }

    public static String getChannel(Context context) {
        return DeviceUtil.getChannel(context);
    }

    /** "wifi", "cellular" or "no_net". */
    public static String getNetworkMode(Context context) {
        return UtilNetwork.INSTANCE.getNetworkType(context);
    }
}
