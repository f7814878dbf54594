package com.ximalaya.ting.android.encryptservice;

import android.content.Context;

/**
 * The device token sent with signed requests: the install's device id from EncryptUtil.
 */
public class DeviceTokenUtil {

    public static String getDeviceToken(Context context) {
        return EncryptUtil.getInstance(context).getDeviceId(context);
    }
}
