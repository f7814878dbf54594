/*
 * Gathers device, app and session facts for the web environment and answers both client-info
 * interfaces from one object. Some values (device type, OS version, carrier, channel, network
 * type, login state, display metrics) are read on first use and kept in public fields, so later
 * calls return the first value stored. Other getters ask the application singleton, the launcher
 * or Build on each call. Methods named by the second interface mostly forward to the first one's
 * getters or to its default methods. Carrier and IP lookups catch their failures and fall back to
 * null or an empty string.
 */
package com.ximalaya.qiqi.android.web.env.internal;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import crypto.Scheduler;

import com.talreto.common.android.lib.network.UtilNetwork;
import com.talreto.common.android.lib.util.UtilDevice;
import com.talreto.common.android.lib.util.UtilLog;
import com.ximalaya.qiqi.android.MainApplication;
import com.ximalaya.qiqi.android.tool.AppLauncher;
import com.ximalaya.ting.android.xmutil.NetworkType;

import referer.ExpandTabItem;

import runtime.AppClientInfo;

import com.ximalaya.ting.kid.data.web.env.ClientInfo;

public class TingClientInfo implements AppClientInfo, ClientInfo {
    /**
     * Cached carrier name, filled by readCarrier and only read again while it is empty.
     */
    public String carrier;

    public final Context context;
    public DisplayMetrics displayMetrics;

    public String deviceType;
    public String channel;
    public String osVersion;
    public String networkType;
    public String loginState;
    public String xdInfo;

    public TingClientInfo(Context context) {
        this.context = context;
    }

    @Override public String getToken() {
        return MainApplication.Companion.getInstance().getToken();
    }

    public final String readCarrier() {
        if (TextUtils.isEmpty(carrier)) {
            // If the telephony service is missing this call throws, and getCarrier turns the
            // exception into null.
            String simOperator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
            // Three known SIM operator codes map to fixed names; any other value, empty included,
            // gets a fallback name, which is cached as well, so the SIM is read only until a name
            // is stored.
            if ("46001".equals(simOperator)) {
                carrier = "中国联通";
            } else if ("46002".equals(simOperator)) {
                carrier = "中国移动";
            } else if ("46003".equals(simOperator)) {
                carrier = "中国电信";
            } else {
                carrier = "未知";
            }
        }
        return carrier;
    }

    @Override public String getOaid() {
        return UtilDevice.INSTANCE.getOAID();
    }

    @Override public String getDeviceType() {
        if (deviceType == null) {
            synchronized (this) {
                // Checked again inside the lock so only one thread computes it; once set it stays
                // for the object's life, so a later change in screen layout doesn't alter it.
                if (deviceType == null) {
                    deviceType = isTablet(context) ? "pad" : "mobile";
                }
            }
        }
        return deviceType;
    }

    @Override public String getCarrier() {
        try {
            return readCarrier();
        } catch (Exception e) {
            return null;
        }
    }

    @Override public boolean getLaunchFlag() {
        return AppLauncher.INSTANCE.getLaunchFlag();
    }

    @Override public String getXd() {
        // The XD value is only logged; an empty string is always returned.
        UtilLog.INSTANCE.d("TingClientInfo", "-----getXD " + xdInfo);
        return "";
    }

    @Override public String getChannel() {
        if (channel == null) {
            synchronized (this) {
                // There is no second check inside the lock, and a null from the application leaves
                // the field null, so the next call asks again.
                channel = MainApplication.Companion.getInstance().getChannel();
            }
        }
        return channel;
    }

    @Override public String getDevice() {
        return Build.BRAND + Build.MODEL;
    }

    @Override public String getUserId() {
        // String concatenation turns the user id, whatever its type, into text.
        return "" + MainApplication.Companion.getInstance().getUserId();
    }

    @Override public String getVersion() {
        return "4.7.9";
    }

    @Override public String getModel() {
        return Build.MODEL;
    }

    @Override public int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    @Override public int getScreenHeight() {
        if (displayMetrics == null) {
            // The metrics are fetched once and shared with getScreenWidth.
            displayMetrics = context.getResources().getDisplayMetrics();
        }
        return displayMetrics.heightPixels;
    }

    @Override public String getOsVersion() {
        if (osVersion == null) {
            synchronized (this) {
                if (osVersion == null) {
                    try {
                        // On devices whose manufacturer is DuoQin the version comes from a vendor
                        // system property, which defaults to "unknown".
                        if ("DuoQin".equals(Build.MANUFACTURER)) {
                            osVersion = ExpandTabItem.getSystemProperty("ro.duoqin.build.version", "unknown");
                        } else {
                            osVersion = Build.VERSION.RELEASE;
                        }
                    } catch (Throwable e) {
                        if (TextUtils.isEmpty(osVersion)) {
                            osVersion = "unknown";
                        }
                    }
                    // Any failure or empty result becomes "unknown", so this method never returns
                    // null or an empty string.
                    if (TextUtils.isEmpty(osVersion)) {
                        osVersion = "unknown";
                    }
                }
            }
            return osVersion;
        }
        return osVersion;
    }

    @Override public String getPackageName() {
        return context.getPackageName();
    }

    @Override public String getEncryptedLaunchConfig() {
        String launchConfig = AppLauncher.INSTANCE.getLaunchConfig();
        // When no launch config exists yet, the application is asked to request it and "" is
        // returned; a later call may then find a config.
        if (TextUtils.isEmpty(launchConfig)) {
            MainApplication.Companion.getInstance().requestOaidConfig();
        }
        try {
            if (TextUtils.isEmpty(launchConfig)) {
                return "";
            }
            // The config and the OAID go to Scheduler.encrypt, and its result goes to
            // Scheduler.encode; any exception is printed and yields "".
            return Scheduler.encode(Scheduler.encrypt(launchConfig, getOaid()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override public String getNetworkType() {
        // Cached once it is non-empty, so the first network type read is reported for the object's
        // life.
        if (TextUtils.isEmpty(networkType)) {
            networkType = NetworkType.getNetWorkType(context).getName();
        }
        return networkType;
    }

    @Override public int getScreenWidth() {
        if (displayMetrics == null) {
            displayMetrics = context.getResources().getDisplayMetrics();
        }
        return displayMetrics.widthPixels;
    }

    @Override public String getLoginState() {
        if (loginState == null) {
            // A valid session stores "" and an invalid one stores the text "null"; the value is
            // kept, so later logins or logouts don't change it.
            if (MainApplication.Companion.getInstance().isSessionValid()) {
                if (TextUtils.isEmpty(loginState)) {
                    loginState = "";
                }
            } else {
                loginState = "null";
            }
        }
        return loginState;
    }

    /** Both client interfaces name these; the app's client info answers them. */
    @Override public String getDeviceId() {
        return AppClientInfo.super.getDeviceId();
    }

    @Override public String getMacAddress() {
        return AppClientInfo.super.getMacAddress();
    }

    @Override public String getMobileOperator() {
        return AppClientInfo.super.getMobileOperator();
    }

    @Override public String getDeviceSoftwareVersion() {
        return AppClientInfo.super.getDeviceSoftwareVersion();
    }

    @Override public String getImpl() {
        return AppClientInfo.super.getImpl();
    }

    @Override public String getDeviceModel() {
        // Same value as getModel, which reads Build.MODEL.
        return getModel();
    }

    @Override public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    @Override public String getXD() {
        // Goes through getXd, so this also logs and returns "".
        return getXd();
    }

    @Override public String getOAID() {
        return getOaid();
    }

    /** Apps can't read the IMEI on current Android; an empty one is left out of the cookies. */
    @Override public String getImei() {
        return "";
    }

    /** The device's address as the common library reads it; empty when there is none. */
    @Override public String getIpAddress() {
        try {
            String ip = UtilNetwork.INSTANCE.getIpAddress(context);
            return ip == null ? "" : ip;
        } catch (Exception e) {
            UtilLog.INSTANCE.d("TingClientInfo", "getIpAddress " + e);
            return "";
        }
    }

    public final boolean isTablet(Context context) {
        // Screen size buckets of large and above count as tablets, which getDeviceType reports as
        // "pad"; smaller ones are reported as "mobile".
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
