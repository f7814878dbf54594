package com.ximalaya.ting.android.asm;

import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import androidx.annotation.Keep;

import com.talreto.common.android.lib.util.UtilLog;

import java.util.ArrayList;
import java.util.List;

@Keep
public class KidMethodProxy {

    private static final String TAG = "KidMethodProxy";

    public static String getImei(TelephonyManager tt, int slotId) {
        UtilLog.INSTANCE.d(TAG ,"-----getImei ");
        return "";
    }

    public static String getMeid(TelephonyManager tt) {
        UtilLog.INSTANCE.d(TAG ,"-----getMeid ");
        return "";
    }

    public static String getNetworkOperator(TelephonyManager tt) {
        UtilLog.INSTANCE.d(TAG ,"-----getNetworkOperator ");
        // This returns a non-empty marker made of the class and method names rather than "", so a
        // caller sees a readable value showing where it came from.
        return "KidMethodProxygetNetworkOperator";
    }

    public static String getNetworkOperatorName(TelephonyManager tt) {
        UtilLog.INSTANCE.d(TAG ,"-----getNetworkOperator ");
        return "KidMethodProxygetNetworkOperatorName";
    }

    public static String getSimSerialNumber(TelephonyManager tt) {
        UtilLog.INSTANCE.d(TAG ,"-----getSimSerialNumber ");
        return "";
    }

    public static String getSimOperatorNumeric(TelephonyManager tt) {
        UtilLog.INSTANCE.d(TAG ,"-----getSimOperatorNumeric ");
        return "KidMethodProxygetSimOperatorNumeric";
    }

    public static List<PackageInfo> getInstalledPackages(PackageManager pm, int flags) {
        UtilLog.INSTANCE.d(TAG ,"-----getAppTasks ");
        return new ArrayList<>();
    }

    public static int getDataNetworkType(TelephonyManager tt) {
        UtilLog.INSTANCE.d(TAG ,"-----getDataNetworkType ");
        // A fixed -4 is returned instead of any type read from the device.
        return -4;
    }

    public static List<ApplicationInfo> getInstalledApplications(PackageManager pm, int flags) {
        UtilLog.INSTANCE.d(TAG ,"-----getInstalledApplications ");
        return new ArrayList<>();
    }

    public static List<ActivityManager.AppTask> getAppTasks(PackageManager pm) {
        UtilLog.INSTANCE.d(TAG ,"-----getAppTasks ");
        // Each call returns a new empty list, so callers may add to it without touching shared
        // state.
        return new ArrayList<ActivityManager.AppTask>();
    }

}
