// Loop stand-in for the project's own src/main/java/com/ximalaya/qiqi/android/web/env/internal/TingClientInfo.java,
// which stays out of the build (crypto.Scheduler for the encrypted launch config, and
// MainApplication.getToken / isLoggedIn / requestLaunchConfig, which MainApplication does not
// declare). Device facts are read from the device; no token, login state or launch config is
// known here. Delete this file when the real one compiles.
package com.ximalaya.qiqi.android.web.env.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import runtime.AppClientInfo;

public class TingClientInfo implements AppClientInfo {
    private final Context context;

    public TingClientInfo(Context context) {
        this.context = context;
    }

    @Override public String getToken() { return ""; }
    @Override public String getOaid() { return ""; }
    @Override public String getDeviceType() { return "android"; }
    @Override public String getCarrier() { return ""; }
    @Override public boolean getLaunchFlag() { return false; }
    @Override public String getXd() { return ""; }
    @Override public String getChannel() { return ""; }
    @Override public String getDevice() { return "android"; }
    @Override public String getUserId() { return ""; }
    @Override public String getVersion() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
    @Override public String getModel() { return Build.MODEL; }
    @Override public int getSdkInt() { return Build.VERSION.SDK_INT; }
    @Override public int getScreenHeight() { return context.getResources().getDisplayMetrics().heightPixels; }
    @Override public String getOsVersion() { return Build.VERSION.RELEASE; }
    @Override public String getPackageName() { return context.getPackageName(); }
    @Override public String getEncryptedLaunchConfig() { return ""; }
    @Override public String getNetworkType() { return ""; }
    @Override public int getScreenWidth() { return context.getResources().getDisplayMetrics().widthPixels; }
    @Override public String getLoginState() { return "null"; }
}
