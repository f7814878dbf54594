/*
 * Builds the device and app description that the log-upload library attaches to uploads, and hands
 * that library the OkHttp client to send with. Device and app fields are static: they are filled
 * on the first createGlobalFactory call of any instance and reused by all later ones. The network
 * mode is read on every call, and the uid comes from each instance. The session id is fixed once,
 * when the class loads.
 */
package com.ximalaya.qiqi.android.service.xmlog;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ximalaya.qiqi.android.tool.DeviceUtil;
import com.ximalaya.ting.android.xmlogmanager.uploadlog.Global;
import com.ximalaya.ting.android.xmlogmanager.uploadlog.ICreateGlobalFactory;

import okhttp3.OkHttpClient;

public class CreateGlobalFactory implements ICreateGlobalFactory {

    private Context context;
    private OkHttpClient okHttpClient;
    private static String macAddress;
    private static String imei;
    private static String carrierOperato;
    private static String appPackage;
    private static String channel;
    private static String deviceId;
    private static String version;


    private long uid;
    /**
     * Millisecond timestamp taken at class load and shared by every instance.
     */
    private static String sessionId = ""+System.currentTimeMillis();
    public CreateGlobalFactory(Context context, OkHttpClient okHttpClient, long uid) {
        this.context = context;
        this.okHttpClient = okHttpClient;
        this.uid = uid;
    }

    @Override
    public Global createGlobalFactory() throws Exception {

        // Null means not yet fetched, so a helper that returns null is retried on each call, while
        // an empty string is cached for good.
        if(macAddress == null) {
            macAddress = DeviceUtil.getLocalMacAddress(context);
        }
        if(imei == null) {
            imei = DeviceUtil.getIMEI(context);
        }
        if(carrierOperato == null) {
            carrierOperato = DeviceUtil.getCarrierOperator(context);
        }
        if(appPackage == null) {
            appPackage = context.getPackageName();
        }
        if(channel == null) {
            channel = DeviceUtil.getChannelInApk(context);
        }
        if(version == null) {
            version = getVersionName(context);
        }
        if(deviceId == null) {
            deviceId = DeviceUtil.getDeviceToken(context);
        }
        // Not cached, so a connectivity change shows up in the next Global.
        String networkMode = DeviceUtil.getNetworkMode(context);

        return new Global.Builder()
                .setAppPackage(appPackage)
                .setCarrierOperator(carrierOperato)
                .setChannel(channel)
                .setDeviceId(deviceId)
                .setImei(imei)
                .setAppId(5555)
                .setMacAddress(macAddress)
                .setNetworkMode(networkMode)
                .setUid(uid+"")
                .setVersion(version)
                .setSessionId(sessionId)
                .build();
    }
    /**
     * Falls back to an empty string on a null context, package manager or package info, and on any
     * exception; the versionName itself may still be null.
     */
    public static String getVersionName(Context context) {

        try {
            if (null == context) {
                return "";
            }
            String versionName = "";
            PackageManager manager = context.getPackageManager();
            if (null == manager) {
                return versionName;
            }
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            if (null == info) {
                return versionName;
            }
            return info.versionName;
        } catch (Exception e) {
        }

        return "";
    }

    @Override
    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
