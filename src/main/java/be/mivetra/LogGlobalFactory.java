/*
 * Supplies the log-upload library with its common header. createGlobal fills the Global object
 * with app, device, network and user fields plus an ext map from buildExtraParams. getHttpClient,
 * getKey and isEnabled hand over the client, the encryption key and the on switch. Package,
 * carrier, channel, version and device id are cached in static fields after the first lookup. Uid,
 * network mode, send time and the ext map are read again on every call. Missing network
 * capabilities are refreshed on the main thread, so they only reach a later call's header.
 */
package be.mivetra;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import com.talreto.common.android.lib.network.UtilNetwork;
import com.talreto.common.android.lib.util.UtilLog;
import com.ximalaya.qiqi.android.MainApplication;
import com.ximalaya.qiqi.android.model.StoreManager;
import com.ximalaya.ting.android.encryptservice.EncryptUtil;
import com.ximalaya.ting.android.xmlog.manager.IExpendInquiry;
import com.ximalaya.ting.android.xmlogmanager.uploadlog.Global;
import com.ximalaya.ting.android.xmlogmanager.uploadlog.IGlobalFactory;
import com.ximalaya.ting.kid.data.model.account.Account;
import com.ximalaya.ting.kid.cocos.ORT;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import account2.AccountManager;
import inject.ApiEnv;
import runtime.AppClientInfo;

import okhttp3.OkHttpClient;

public class LogGlobalFactory implements IGlobalFactory {
    /**
     * These statics are shared by all instances; once set, this class only refills deviceId, and
     * only when it is empty.
     */
    public static String appPackage;
    //运营商
    public static String carrierOperator;
    public static String channel;
    public static String deviceId;
    public static String appVersion;
    //启动时间戳
    public static final String startTimestamp = System.currentTimeMillis()+"";
    public Map<String, String> extraParams;
    public final Context context;
    public final OkHttpClient okHttpClient;

    /**
     * Adds a per-log head through createExpendHead; type and subType only appear in the debug log
     * line.
     */
    public static IExpendInquiry expendInquiry = (type, subType) -> createExpendHead(type, subType);

    public LogGlobalFactory(Context context, OkHttpClient okHttpClient) {
        this.context = context;
        this.okHttpClient = okHttpClient;
    }

    /**
     * Returns this app's versionName. Returns "" for a null context or a failed lookup, and null
     * if the package has no versionName.
     */
    public static String getAppVersion(Context paramContext) {
        if (paramContext == null) {
            return "";
        } else {
            String packageName = "";

            try {
                PackageManager pm = paramContext.getPackageManager();
                if (pm != null) {
                    PackageInfo info = pm.getPackageInfo(paramContext.getPackageName(), 0);
                    if (info != null) {
                        packageName = info.versionName;
                    }
                }
            } catch (Exception ignored) {
            }

            return packageName;
        }
    }

    /**
     * Returns a map holding "uid" only while an account is signed in, otherwise an empty map.
     */
    public static Map createExpendHead(String type, String subType) {
        Map expendhead = new HashMap(2);
        Account account = AccountManager.getInstance().getCurrentAccount();
        if (account != null) {
            expendhead.put("uid", account.getId());
            UtilLog.INSTANCE.d("CreateGlobalFactory", "-----logHeadExpend uid " + account.getId() + " type " + type + " subtype " + subType);
        }
        return expendhead;
    }

    /**
     * Runs through the Handler post in createGlobal, so the StoreManager value is set on the main
     * thread.
     */
    private void refreshNetworkCapabilities() {
        StoreManager.INSTANCE.networkCapabilities().setValue(UtilNetwork.INSTANCE.getNetworkCapabilities(context));
    }

    @Override
    public Global createGlobal() throws Exception {
        // The null check means a result of "" is cached too and never looked up again.
        if (carrierOperator == null) {
            carrierOperator = UtilNetwork.INSTANCE.getCarrierOperator(context);
        }
        if (TextUtils.isEmpty(StoreManager.INSTANCE.networkCapabilities().getValue())) {
            // The post is asynchronous, so this call's ext map still carries the empty value.
            // Calls made before it runs each post another refresh.
            new Handler(context.getMainLooper()).post(this::refreshNetworkCapabilities);
        }
        if (appPackage == null) {
            appPackage = context.getPackageName();
        }
        if (channel == null) {
            channel = MainApplication.Companion.getInstance().getChannel();
        }
        if (appVersion == null) {
            appVersion = getAppVersion(context);
        }

        // Unlike the other cached fields, this uses isEmpty, so an empty id is fetched again on
        // the next call.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = MainApplication.Companion.getInstance().getAppDeviceId();
        }
        String networkMode = getNetworkMode(context);
        long uid = MainApplication.Companion.getInstance().getUid();
        UtilLog.INSTANCE.d("createGlobalFactory", "-----create uid " + uid);

        // Each call overwrites all fields on the object getGlobal returns, including the ext map
        // reference.
        Global global = Global.getGlobal();
        global.setAppPackage(appPackage);
        global.setCarrierOperator(carrierOperator);
        global.setChannel(channel);
        global.setDeviceId(deviceId);
        global.setAppId(5555);
        global.setNetworkMode(networkMode);
        // The long uid becomes decimal text; for example, 0 gives "0".
        global.setUid(uid + "");
        global.setVersion(appVersion);
        global.setSendTime(System.currentTimeMillis());
        global.setExt(buildExtraParams());

        return global;
    }

    @Override
    public OkHttpClient getHttpClient() {
        return okHttpClient;
    }

    @Override
    public boolean isEnabled() {
        // Uploads are never switched off here.
        return true;
    }

    /**
     * Any Throwable, or a null key, gives "" rather than null.
     */
    @Override
    public String getKey() {
        String keyStr = null;
        try {
            keyStr = EncryptUtil.getInstance(MainApplication.Companion.getInstance()).getKey(MainApplication.Companion.getInstance(),
                    "xlog_comm_key");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return keyStr == null ? "" : keyStr;
    }

    /**
     * The map is reused across calls and only "token" is removed, on sign-out. Other keys from an
     * earlier call survive: device, appversion and impl stay when client info later comes back
     * null.
     */
    public final Map<String, String> buildExtraParams() {
        if (extraParams == null) {
            extraParams = new HashMap<>(8);
        }
        // A null network_capabilities or ASO_Channel value is stored as a null entry, because
        // HashMap accepts null values.
        extraParams.put("network_capabilities", StoreManager.INSTANCE.networkCapabilities().getValue());
        extraParams.put("cocos_version", ORT.INSTANCE.getSdkVersion());
        extraParams.put("ASO_Channel", StoreManager.INSTANCE.asoChannel().getValue());
        // The timestamp and sendTime entries each read the clock on their own, so they can differ
        // by a millisecond.
        extraParams.put("timestamp", System.currentTimeMillis() + "");
        extraParams.put("sendTime", System.currentTimeMillis() + "");
        extraParams.put("channel", MainApplication.Companion.getInstance().getChannel());
        extraParams.put("uid", MainApplication.Companion.getInstance().getUid() + "");
        Account account = AccountManager.getInstance().getCurrentAccount();
        String dtoken = "";
        // When the client info is null, dtoken stays "" and the device, appversion and impl
        // entries keep their earlier values.
        AppClientInfo info = ApiEnv.getInstance(MainApplication.Companion.getInstance()).getCurrentEnv().getClientInfo();
        if (info != null) {
            dtoken = info.getDeviceToken();
            // Stays "null" if encoding fails. For example, a null getDevice() makes URLEncoder
            // throw NullPointerException, so the entry is "null".
            String encodeDevice = "null";
            try {
                encodeDevice = URLEncoder.encode(info.getDevice(), StandardCharsets.UTF_8.name());
            } catch (Exception ignore) {
            }
            extraParams.put("device", encodeDevice);
            extraParams.put("appversion", info.getVersion());
            extraParams.put("impl", info.getImpl());
        }
        if (account != null) {
            // For account id 42 with token "abc", the value is "&_token=42&abc".
            String token = "&_token=" + account.getId() + "&" + account.getBasicInfo().token;
            extraParams.put("token", token);
        } else {
            extraParams.remove("token");
            // Nothing removes d_token, so a value written while signed out is still sent after a
            // later sign-in.
            extraParams.put("d_token", dtoken);
        }
        return extraParams;
    }

    /**
     * Any connected network other than Wi-Fi is reported as "cellular". No connection gives the
     * literal text "null", not a null reference.
     */
    public final String getNetworkMode(Context context) {
        if (UtilNetwork.INSTANCE.isConnected(context)) {
            if (UtilNetwork.INSTANCE.isWifi(context)) {
                return "wifi";
            } else {
                return "cellular";
            }
        } else {
            return "null";
        }
    }
}
