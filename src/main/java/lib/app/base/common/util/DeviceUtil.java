package lib.app.base.common.util;

import android.content.Context;

import com.ximalaya.qiqi.android.MainApplication;

import channel.ChannelUtil;

/** The device's ids and the build's channel, as the application keeps them. */
public final class DeviceUtil {

    private DeviceUtil() {
    }

    public static String getDeviceId() {
        return MainApplication.getInstance().deviceId();
    }

    public static String getDeviceToken(Context context) {
        return MainApplication.getInstance().getAppDeviceId();
    }

    /** The raw channel of the build, or null when it can't be read. */
    public static String getChannel(Context context) {
        return ChannelUtil.getChannel(context);
    }
}
