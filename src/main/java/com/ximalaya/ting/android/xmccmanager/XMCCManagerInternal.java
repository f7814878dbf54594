/*
 * Central state holder and helper set for running cocos bundles and their hot updates. init stores
 * the application context, environment, device id, bundle id and hot-update config, and opens a
 * multi-process MMKV store named "cocos". That store keeps the per-environment config cache,
 * per-bundle versions, pre-extract states and the preload flag. Static helpers reach the running
 * AppActivity through VallefenActivity.getContext(); when none is running, they send a broadcast
 * instead. Downloads, requests and file hashing go through the interfaces held by
 * CocosHotUpdateConfig. init must run before the instance methods, because mContext, mmkv and the
 * config stay null until then.
 */
package com.ximalaya.ting.android.xmccmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import com.ximalaya.ting.android.xmccmanager.bean.BundleDetailInfo;
import com.ximalaya.ting.android.xmccmanager.bean.CocosBean;
import com.ximalaya.ting.android.xmccmanager.bean.CocosHotUpdateConfig;
import com.ximalaya.ting.android.xmccmanager.bean.DownloadProgress;
import com.ximalaya.ting.android.xmccmanager.bean.XMCheckUpdateResponse;
import com.ximalaya.ting.android.xmccmanager.hotupdate.CocosPreExtract;
import com.ximalaya.ting.android.xmccmanager.hotupdate.CocosPublishLock;
import com.ximalaya.ting.android.xmccmanager.hotupdate.DownloadBroadcastReceiver;
import com.ximalaya.ting.android.xmccmanager.hotupdate.XMCheckUpdateParam;
import com.ximalaya.ting.android.xmccmanager.utils.LogUtil;
import com.ximalaya.ting.android.xmccmanager.utils.XMFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.vallefen.javascript.AppActivity;
import org.vallefen.javascript.XMCCConstant;
import org.vallefen.lib.VallefenActivity;
import org.vallefen.lib.VallefenCodeCache;
import org.vallefen.lib.XmccsEnginePreloader;

public class XMCCManagerInternal {
    private static final String TAG = "XMCCManagerInternal";
    /**
     * Serializes the per-environment config map; getXMCheckUpdateResponse parses with the
     * XMCCManager singleton's GSON instead.
     */
    public Gson GSON = new Gson();
    private CocosHotUpdateConfig cocosHotUpdateConfig;
    private Context mContext;
    /**
     * Key into the cached config map, and selector of the check-update base URL: 1 picks test, 2
     * picks UAT, any other value picks the production URL.
     */
    private int mEnv;
    private String mDeviceId;
    private MMKV mmkv;
    private String mHotUpdateBundleId;
    /**
     * Public mutable static, default true, exposed through autoCheckUpdateWhenZipInApp().
     */
    public static boolean autoCheckUpdateWhenZipInApp = true;

    /**
     * Supplied by init and searched linearly by getLocalConfigByBundleName.
     */
    private List<BundleDetailInfo> mLocalConfigList;
    /**
     * Both fields are replaced on every preLoadProgress call and hold only the latest broadcast.
     */
    private Intent downloadIntent;
    private DownloadProgress downloadProgress;
    private String mPackageName;

    public static boolean autoCheckUpdateWhenZipInApp() {
        return autoCheckUpdateWhenZipInApp;
    }

    public static String getDefaultSearchPath() {
        // The cast assumes the registered context is an AppActivity; with no context the caller
        // gets an empty string.
        AppActivity context = (AppActivity) VallefenActivity.getContext();
        return context == null ? "" : context.getDefaultSearchPath();
    }

    /**
     * For example, bundle "game" maps to key "ccresversion_game"; clearCocosCache wipes all such
     * keys through removeKeyStartsWith("ccresversion").
     */
    private String getCocosVersionKey(String bundleName) {
        return "ccresversion_" + bundleName;
    }

    /**
     * Decodes the JSON map of environment key to config string; returns null when nothing is
     * cached or the JSON cannot be parsed.
     */
    private Map<String, String> getHotUpdateConfigMap() {
        String ccCache = mmkv.decodeString("key_hot_update_config_cache", null);
        if (TextUtils.isEmpty(ccCache)) {
            return null;
        }
        try {
            return GSON.fromJson(ccCache, HashMap.class);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void hideNativeLoading() {
        AppActivity fastContext = (AppActivity) VallefenActivity.getContext();
        if (fastContext == null) {
            return;
        }
        fastContext.hideNativeLoading();
    }

    private void registerDownloadReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Prefixing the action with the package name keeps it distinct from identically named
        // actions of other apps.
        intentFilter.addAction(XMCCManager.getInstance().getPackageName() + "action_cocos_download");
        mContext.registerReceiver(new DownloadBroadcastReceiver(), intentFilter);
    }


    public static void runJSCallback(Context context, String jsFnName, Object... jsArgs) {
        Js.call(context, jsFnName, jsArgs);
    }

    public static void runJS(Context context, String jsScript) {
        Js.eval(context, jsScript);
    }

    /**
     * Returns null when no activity is registered; otherwise it reads the config string from the
     * running activity's CocosBean.
     */
    public static String getSceneConfig() {
        Context context = VallefenActivity.getContext();
        if (context == null) {
            LogUtil.e(TAG, "getSceneConfig context empty!");
            return null;
        }
        return ((AppActivity) context).getCocosBean().getConfig();
    }

    public static String version() {
        return "1.1.15";
    }

    /**
     * A running AppActivity is called directly; otherwise the request becomes an
     * "ACTION_SET_ORIENTATION" broadcast with an "orientation" extra, sent through the caller's
     * context. hideNativeLoading(Context) and exit follow the same fallback.
     */
    public static void setOrientation(Context context, int orientation) {
        AppActivity fastContext = (AppActivity) VallefenActivity.getContext();
        if (fastContext == null) {
            if (context == null) {
                LogUtil.e(TAG, "setOrientation context empty!");
                return;
            }
            Intent intent = new Intent();
            intent.setAction("ACTION_SET_ORIENTATION");
            intent.putExtra("orientation", orientation);
            context.sendBroadcast(intent);
            return;
        }

        fastContext.setOrientation(orientation);
    }

    public static void hideNativeLoading(Context context) {
        AppActivity fastContext = (AppActivity) VallefenActivity.getContext();
        if (fastContext == null) {
            if (context == null) {
                LogUtil.e(TAG, "hideNativeLoading context empty!");
                return;
            }
            Intent intent = new Intent();
            intent.setAction("ACTION_HIDE_LOADING");
            context.sendBroadcast(intent);
            return;
        }
        fastContext.hideNativeLoading();
    }

    public void exit(Context context) {
        AppActivity fastContext = (AppActivity) VallefenActivity.getContext();
        if (fastContext == null) {
            if (context == null) {
                LogUtil.e(TAG, "exit context empty!");
                return;
            }
            Intent intent = new Intent();
            intent.setAction("ACTION_EXIT");
            context.sendBroadcast(intent);
            return;
        }
        fastContext.exit();
    }

    /**
     * Must be called once, before any other instance method, because it creates mmkv and sets the
     * context and config they use.
     */
    public void init(Context applicationContext, int env, String deviceId, String bundleId,
                     CocosHotUpdateConfig cocosHotUpdateConfig, List<BundleDetailInfo> localConfigList) {
        mContext = applicationContext;
        mEnv = env;
        mDeviceId = deviceId;
        mHotUpdateBundleId = bundleId;
        this.cocosHotUpdateConfig = cocosHotUpdateConfig;
        // MULTI_PROCESS_MODE lets other processes of the app read and write the same stored state.
        mmkv = MMKV.mmkvWithID("cocos", MMKV.MULTI_PROCESS_MODE);
        // The package name equals the current process name only in the main process, so the
        // migration and receiver setup below run there alone.
        boolean inMainProcess = mContext.getPackageName()
                .equals(com.talreto.common.android.lib.util.UtilProcess.INSTANCE.getProcessName(android.os.Process.myPid()));
        if (inMainProcess) {
            SharedPreferences sp = mContext.getSharedPreferences("ccspdata", Context.MODE_PRIVATE);
            // Moves the old "ccspdata" preferences into MMKV, then clears them with a synchronous
            // commit, so later launches import an empty file.
            mmkv.importFromSharedPreferences(sp);
            sp.edit().clear().commit();
            // 在主进程注册广播接收器
            registerDownloadReceiver();
            CocosPreExtract.INSTANCE.resetExtractingStates();
        }
        mLocalConfigList = localConfigList;
        // cocosHotUpdateConfig must be non-null here, since it is dereferenced without a check.
        LogUtil.INSTANCE.setEnable(XMCCManagerInternal.this.cocosHotUpdateConfig.getLogEnable());
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public boolean preLoadEnable() {
        // Defaults to false until preLoadEnable(boolean) has stored a value.
        return mmkv.decodeBool("key_hot_update_preload_enable", false);
    }

    public void preLoadProgress(String bundleName, String summary, String detail, float percent, int status, String errorDesc) {
        // The action is package name plus "ACTION_DOWNLOAD_PROGRESS"; the progress object travels
        // under the "key_preload_download_progress" extra.
        downloadIntent = new Intent(XMCCManager.getInstance().getPackageName() + "ACTION_DOWNLOAD_PROGRESS");
        downloadProgress = new DownloadProgress(bundleName, summary, detail, percent, status, errorDesc);
        downloadIntent.putExtra("key_preload_download_progress", downloadProgress);
        mContext.sendBroadcast(downloadIntent);
    }

    public void downloadFile(BundleDetailInfo bundleDetailInfo, XMCCNetworkInterface.DownloadListener downloadListener) {
        // Before init this returns without calling the listener at all.
        if (cocosHotUpdateConfig == null) {
            return;
        }
        cocosHotUpdateConfig.getNetworkInterface().download(bundleDetailInfo, downloadListener);
    }

    public void requestHotUpdateConfig(String url, Map<String, Object> params, XMCCNetworkInterface.RequestListener listener) {
        if (cocosHotUpdateConfig == null) {
            return;
        }
        // Requests always use POST and pass no extParams.
        cocosHotUpdateConfig.getNetworkInterface().requestWithUrl(url, "POST", params, null, listener);
    }

    public String getPackageName() {
        if (mPackageName == null) {
            mPackageName = mContext.getPackageName();
        }
        return mPackageName;
    }

    public String getCocosZipRootPath() {
        return mContext.getFilesDir().getAbsolutePath() + File.separator + "cocos_zip_root";
    }

    /**
     * Compares the hash computed by getFileMd5 with the expected md5 from the bundle info.
     */
    public Boolean checkFileMd5(File file, BundleDetailInfo bundleDetailInfo) {
        return getFileMd5(file).equals(bundleDetailInfo.getMd5());
    }

    public String getFileMd5(File file) {
        if (cocosHotUpdateConfig != null) {
            return cocosHotUpdateConfig.getICocosFile().getFileMd5(file);
        }
        return "";
    }

    /**
     * Compares dotted numeric versions part by part and returns true only when v2 is larger at the
     * first differing part. Example: "1.2.3" vs "1.10.0" gives 1 == 1, then 10 > 2, so true. Equal
     * versions, empty input or a non-numeric part give false.
     */
    public boolean needUpdate(String v1, String v2) {
        if (TextUtils.isEmpty(v1) || TextUtils.isEmpty(v2)) {
            return false;
        }
        try {
            String[] v1Arr = v1.split("\\.");
            String[] v2Arr = v2.split("\\.");
            for (int i = 0; i < v1Arr.length; i++) {
                long part1 = Long.parseLong(v1Arr[i]);
                long part2 = Long.parseLong(v2Arr[i]);
                if (part1 != part2) {
                    return part2 > part1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public String getHotUpdateConfig() {
        Map<String, String> configMap = getHotUpdateConfigMap();
        // For example, with mEnv 2 this returns the entry stored under key "2".
        return configMap == null ? null : configMap.get(Integer.toString(mEnv));
    }

    public void setHotUpdateConfig(String config) {
        // Read-modify-write, so the entries of other environments survive the update.
        Map<String, String> configMap = getHotUpdateConfigMap();
        if (configMap == null) {
            configMap = new HashMap<>();
        }
        configMap.put(Integer.toString(mEnv), config);
        mmkv.encode("key_hot_update_config_cache", GSON.toJson(configMap));
    }

    public void removeConfigCache() {
        mmkv.removeValueForKey("key_hot_update_config_cache");
    }

    public String getHotUpdateVersion(String bundleName) {
        return mmkv.decodeString(getCocosVersionKey(bundleName));
    }

    public void setHotUpdateVersion(String bundleName, String hotUpdateVersion) {
        // Null versions are ignored rather than stored.
        if (hotUpdateVersion == null) return;
        mmkv.encode(getCocosVersionKey(bundleName), hotUpdateVersion);
    }

    public void clearHotUpdateVersion(String bundleName) {
        mmkv.removeValueForKey(getCocosVersionKey(bundleName));
    }

    /**
     * Removes every key that contains keyword anywhere in it; null keys are skipped, and nothing
     * happens if allKeys returns null.
     */
    public void removeKeyStartsWith(String keyword) {
        String[] keys = mmkv.allKeys();
        if (keys == null) {
            return;
        }
        for (String key : keys) {
            if (key != null && key.contains(keyword)) {
                mmkv.removeValueForKey(key);
            }
        }
    }

    /**
     * These code-cache methods forward directly to VallefenCodeCache's static methods.
     */
    public void beginCodeCacheContext(String specifiedName) {
        VallefenCodeCache.beginContext(specifiedName);
    }

    public void endCodeCacheContext() {
        VallefenCodeCache.endContext();
    }

    public void configureCodeCache(boolean enable, String cachePath) {
        VallefenCodeCache.configure(enable, cachePath);
    }

    public String getCodeCacheSummary() {
        return VallefenCodeCache.getSummary();
    }

    public boolean clearCodeCache() {
        return VallefenCodeCache.clear(mContext);
    }

    public void enter(Activity activity, CocosBean bundle) {
        Intent intent = new Intent(activity, AppActivity.class);
        // The CocosBean travels to AppActivity as an intent extra under "cc_coscos_json_key".
        intent.putExtra("cc_coscos_json_key", bundle);
        activity.startActivity(intent);
    }

    public boolean preloadCocosEngine(Context context) {
        if (context == null) return false;
        // Passes the application context, so the preloader is not handed the caller's activity.
        return XmccsEnginePreloader.preload(context.getApplicationContext());
    }

    public String getCocosUnzipDir() {
        // The temp directory files/cctemp, which clearCocosCache deletes.
        return mContext.getFilesDir().getAbsolutePath() + File.separator + "cctemp";
    }

    public String getHotUpdateCacheDirPath(String bundleName) {
        // Per-bundle directory under files/cccache, for example files/cccache/game for bundle
        // "game".
        return mContext.getFilesDir().getAbsolutePath() + File.separator + "cccache" + File.separator + bundleName;
    }

    public File getCocosDownloadTargetFile(BundleDetailInfo bundleDetailInfo) {
        // For example, bundle "game" at version "1.0.2" maps to cocos_zip_root/game_1.0.2;
        // clearZip(String) matches these names by substring.
        return new File(getCocosZipRootPath(), bundleDetailInfo.getBundleName() + "_" + bundleDetailInfo.getVersion());

    }

    public int getUnzipRetryMax() {
        // The retry limits come straight from the config given to init.
        return cocosHotUpdateConfig.getUnzipRetryMax();
    }

    public int getCopyRetryMax() {
        return cocosHotUpdateConfig.getCopyRetryMax();
    }

    /**
     * Holds the publish lock on cccache while deleting cccache and cctemp and clearing the config
     * cache, version keys and pre-extract states. If taking the lock or any of these steps throws,
     * the remaining steps are skipped and only a debug log is written. The code cache is cleared
     * afterwards in either case.
     */
    public void clearCocosCache() {
        String path = mContext.getFilesDir().getAbsolutePath();
        String ccCacheDir = path + File.separator + "cccache";
        try (CocosPublishLock.Handle ignored = CocosPublishLock.acquireCache(ccCacheDir)) {
            XMFileUtils fileUtils = XMFileUtils.INSTANCE;
            if (fileUtils.isFileExist(ccCacheDir)) {
                fileUtils.deleteFileOrDir(ccCacheDir);
            }
            String ccTempDir = path + File.separator + "cctemp";
            if (fileUtils.isFileExist(ccTempDir)) {
                fileUtils.deleteFileOrDir(ccTempDir);
            }
            removeConfigCache();
            removeKeyStartsWith("ccresversion");
            CocosPreExtract.INSTANCE.clearStates();
        } catch (Exception e) {
            LogUtil.d(TAG, "clearCocosCache acquire cache lock failed:" + e.getMessage());
        }

        boolean clearCodeResult = clearCodeCache();
        if (!clearCodeResult){
            LogUtil.d(TAG, "clearCodeCache failed");
        }
    }

    public void clearZip() {
        // Deletes the whole zip root, including every downloaded archive.
        XMFileUtils.INSTANCE.deleteFileOrDir(getCocosZipRootPath());
    }

    public CocosBean getCocosBean() {
        Context context = VallefenActivity.getContext();
        return context == null ? null : ((AppActivity) context).getCocosBean();
    }

    /**
     * Builds the check-update request body with channel "cocos", os "android", an empty bundle
     * list and an empty app key.
     */
    public Map<String, Object> getCheckUpdateParams() {
        XMCheckUpdateParam.AppInfo appInfo = new XMCheckUpdateParam.AppInfo();
        appInfo.setChannel("cocos");
        XMCheckUpdateParam.DeviceInfo deviceInfo = new XMCheckUpdateParam.DeviceInfo();
        deviceInfo.setOs("android");
        try {
            // If getPackageInfo throws, none of the app or device fields in this block are set,
            // and the request still goes out without them.
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            // The reported package name is the hot-update bundle id given to init, not the Android
            // package name.
            appInfo.setPackageName(mHotUpdateBundleId);
            appInfo.setVersion(packageInfo.versionName);
            deviceInfo.setOsVersion(Build.VERSION.RELEASE);
            deviceInfo.setDeviceType(Build.MODEL);
            // 没有设备号时使用随机UUID
            deviceInfo.setDeviceId(TextUtils.isEmpty(mDeviceId) ? UUID.randomUUID().toString() : mDeviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        XMCheckUpdateParam checkUpdateParam = new XMCheckUpdateParam();
        checkUpdateParam.setAppKey("");
        checkUpdateParam.setAppInfo(appInfo);
        checkUpdateParam.setDeviceInfo(deviceInfo);
        checkUpdateParam.setBundleList(new ArrayList<>());
        return checkUpdateParam.toMap();
    }

    /**
     * A non-empty URL from the config is returned as is. Otherwise the environment picks a base
     * URL and the current time in milliseconds is appended, so each call produces a different URL.
     */
    public String getCheckUpdateUrl() {
        long timeMillis = System.currentTimeMillis();
        String checkConfigUpdateUrl = cocosHotUpdateConfig.getCheckConfigUpdateUrl();
        if (!TextUtils.isEmpty(checkConfigUpdateUrl)) {
            return checkConfigUpdateUrl;
        }
        String baseUrl = "";
        if (mEnv == 1) {
            baseUrl = XMCCConstant.CC_CHECKUPDATE_TEST_URL;
        } else if (mEnv == 2) {
            baseUrl = XMCCConstant.CC_CHECKUPDATE_UAT_URL;
        } else {
            baseUrl = XMCCConstant.CC_CHECKUPDATE_URL;
        }
        return baseUrl + timeMillis;
    }

    /**
     * Returns the first entry whose bundle name matches, or null for an empty name, a missing or
     * empty list, or no match.
     */
    public BundleDetailInfo getLocalConfigByBundleName(String bundleName) {
        if (TextUtils.isEmpty(bundleName) || mLocalConfigList == null || mLocalConfigList.size() <= 0) {
            return null;
        }
        for (BundleDetailInfo bundleDetailInfo : mLocalConfigList) {
            if (TextUtils.equals(bundleDetailInfo.getBundleName(), bundleName)) {
                return bundleDetailInfo;
            }
        }
        return null;
    }

    public List<BundleDetailInfo> getLocalConfigList() {
        return mLocalConfigList;
    }

    public BundleDetailInfo getDetailInfoFromJson(String json, String bundleName) {
        // Parsing goes through the XMCCManager singleton; a null or unparsable response yields
        // null.
        XMCheckUpdateResponse xmCheckUpdateResponse = XMCCManager.getInstance().getXMCheckUpdateResponse(json);
        if (xmCheckUpdateResponse != null) {
            return xmCheckUpdateResponse.findBundleDetailInfo(bundleName);
        }
        return null;
    }

    public XMCheckUpdateResponse getXMCheckUpdateResponse(String result) {
        // Empty input and malformed JSON both give null, so callers only need a null check.
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        try {
            return XMCCManager.getInstance().GSON
                    .fromJson(result, XMCheckUpdateResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setPreExtractState(String bundleName, int finishState) {
        // State is stored per bundle under "preextract_state_" plus the bundle name; reads default
        // to 0 when absent.
        mmkv.encode("preextract_state_" + bundleName, finishState);
    }

    public int getPreExtractState(String bundleName) {
        return mmkv.decodeInt("preextract_state_" + bundleName, 0);
    }

    public void clearAllPreExtractStates() {
        String[] allKeys = mmkv.allKeys();
        if (allKeys == null) {
            return;
        }
        for (String key : allKeys) {
            // Removes every per-bundle pre-extract state, whatever its value.
            if (key.startsWith("preextract_state_")) {
                mmkv.removeValueForKey(key);
            }
        }
    }

    public void clearZip(String keyword) {
        try {
            // Deletes each entry whose name contains keyword; for example "game" removes
            // game_1.0.2. listFiles returns null for a missing directory, and any exception is
            // swallowed.
            File[] files = new File(getCocosZipRootPath()).listFiles((dir, name) -> name.contains(keyword));
            if (files != null) {
                for (File file : files) {
                    XMFileUtils.INSTANCE.deleteFileOrDir(file.getAbsolutePath());
                }
            }
        } catch (Exception ignore) {

        }
    }

    public boolean isPreExtractSuspended() {
        // Global suspend flag, false until setPreExtractSuspended stores a value.
        return mmkv.decodeBool("preextract_suspended", false);
    }

    public void setPreExtractSuspended(boolean suspended) {
        mmkv.encode("preextract_suspended", suspended);
    }

    /**
     * Scans all keys for the pre-extract prefix and resets only those in state 1 back to 0,
     * leaving other states unchanged.
     */
    public void resetExtractingPreExtractStates() {
        String[] allKeys = mmkv.allKeys();
        if (allKeys == null) return;
        for (String key : allKeys) {
            if (!key.startsWith("preextract_state_")) continue;
            // Recovers the bundle name by stripping the prefix, for example
            // "preextract_state_game" becomes "game".
            String bundleName = key.substring("preextract_state_".length());
            // 1 = EXTRACTING, 0 = IDLE
            if (getPreExtractState(bundleName) == 1) {
                setPreExtractState(bundleName, 0);
                LogUtil.d(
                        "XMCCManagerInternal",
                        "[PreExtract] 重置 EXTRACTING → IDLE bundleName=" + bundleName);
            }
        }
    }

    /**
     * Stores the flag that preLoadEnable() reads back.
     */
    public void preLoadEnable(boolean enable) {
        mmkv.encode("key_hot_update_preload_enable", enable);
    }
}
