/*
 * Holds process-wide state for network error monitoring: a lazily created singleton with a
 * disk-backed cache, an enable flag, cache limits and a background upload thread. init must run
 * first; it sets up network state monitoring and the "neterrorcache" DataCache once, and later
 * calls return early. applyConfig then reads the enable flag and the optional cacheCount and
 * cacheTime settings, and makes sure a live "net_error_upload" HandlerThread exists. release stops
 * that thread and marks the module disabled and stopped but leaves initialized set, so a later
 * applyConfig can restart it without another init.
 */
package com.ximalaya.ting.android.xmnetmonitor.networkerror;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.google.gson.Gson;
import com.ximalaya.ting.android.apmbase.ModuleConfig;
import com.ximalaya.ting.android.xmutil.Logger;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import cache.DataCache;
import logging.Debugger;
import network.NetworkStateMonitor;
import upload.BaseUploadData;

public class NetworkErrorDataManager {


    /**
     * volatile so the double-checked lock in getInstance publishes a fully constructed instance to
     * other threads.
     */
    private static volatile NetworkErrorDataManager instance;

    private NetworkErrorDataManager() {

    }

    public static NetworkErrorDataManager getInstance() {
        // The outer check avoids locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (NetworkErrorDataManager.class) {
                if (instance == null) {
                    instance = new NetworkErrorDataManager();
                }
            }
        }
        return instance;
    }

    //core cache
    private List<NetworkErrorModel> errorCache = new CopyOnWriteArrayList<>();
    /**
     * CopyOnWriteArrayList lets readers iterate without locking, because each write copies the
     * backing array.
     */
    private List<NetworkErrorModel> pendingErrors = new CopyOnWriteArrayList<>();
    Context context;

    /** 模块是否可用 */
    private   boolean enabled = false;
    private   boolean debugMode = false;
    private int uploadBatchSize = 2;

    private DataCache cache;
    private   boolean uploading = false;
    /**
     * initialized is set once by init and never cleared by release; started records whether
     * applyConfig has run since the last release.
     */
    boolean initialized, started;

    private DataCache.Listener cacheListener = new DataCache.Listener() {
        @Override
        public boolean isValid(String data) {
            try {
                Gson gson = new Gson();
                NetDataModel model = gson.fromJson(data, NetDataModel.class);
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        }

        @Override
        public void onUpload(String data) {
            getDebugger(NetworkErrorDataManager.this);
        }
    };
    /**
     * Defaults; applyConfig replaces cacheCount only with values above 10 and cacheTime only with
     * values above 20000.
     */
    private int cacheCount = 100;
    private int cacheTime = 60000;

    /**
     * 模块初始化方法 必须在执行业务逻辑之前执行
     */
    synchronized public void init(Context context, Debugger logger, boolean isTestMode) {
        // Later calls ignore their context, logger and test flag, so the first call's values stay
        // in effect.
        if (initialized) {
            return;
        }
        NetworkStateMonitor.getInstance().init(context);
        this.debugMode = isTestMode;
        this.context = context;
        cache = new DataCache(context, "neterrorcache", cacheListener);
        // 初始化完成
        initialized = true;
    }

    /**
     * 模块释放
     */
    @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
    synchronized public void release() {
        // Calling release before init does nothing.
        if (!initialized) {
            return;
        }

        enabled = false;

        // quit stops the looper, and nulling both references lets applyConfig's null check build a
        // fresh thread and handler.
        if (uploadThread != null) {
            uploadThread.quit();
            uploadThread = null;
            uploadHandler = null;
        }

        started = false;
    }


    /**
     * Captured when the singleton is constructed, as elapsed time since boot, which keeps counting
     * through deep sleep.
     */
    private long startTime = SystemClock.elapsedRealtime();

    /**
     * 应用远程配置并启动上传线程，config 为 null 时不处理
     */
    synchronized public void applyConfig(ModuleConfig config) {
        if (!initialized) return;
        // A null config returns before enabled is touched, so the earlier state is kept.
        if (config == null) return;
        // 是否可用参数设置（远程配置）
        enabled = config.isEnable();
        Map<String, List<String>> customSettings = config.getCustomSettings();
        if (customSettings != null && customSettings.size() > 0) {
            try {
                List<String> cacheCountStringList = customSettings.get("cacheCount");
                if (cacheCountStringList != null && cacheCountStringList.size() > 0) {
                    String cacheCountString = cacheCountStringList.get(0);
                    // Integer.valueOf throws on non-numeric text, and the catch then skips every
                    // later setting, so a bad cacheCount also leaves cacheTime unread. For
                    // example, "5" keeps the current value and "50" sets it to 50.
                    if (!TextUtils.isEmpty(cacheCountString) && Integer.valueOf(cacheCountString) > 10) {
                        cacheCount = Integer.valueOf(cacheCountString);
                    }
                }
                List<String> cacheTimeStringList = customSettings.get("cacheTime");
                if (cacheTimeStringList != null && cacheTimeStringList.size() > 0) {
                    String cacheTimeString = cacheTimeStringList.get(0);
                    // For example, "30000" is applied, while "15000" keeps the current value.
                    if (!TextUtils.isEmpty(cacheTimeString) && Integer.valueOf(cacheTimeString) > 20000) {
                        cacheTime = Integer.valueOf(cacheTimeString);
                    }
                }
                Logger.i("NetworkErrorDataManager", "set from configure , cacheCount = " + cacheCount + "cacheTime = " + cacheTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 上传线程和运行状态
        if (uploadThread == null || !uploadThread.isAlive()) {
            uploadThread = new HandlerThread("net_error_upload");
            uploadThread.start();
            uploadHandler = new Handler(uploadThread.getLooper());
        }
        started = true;


    }

    private HandlerThread uploadThread;
    private Handler uploadHandler;


    /**
     * Wraps an already serialized JSON string, which serialize hands back unchanged; fullSampling
     * returns true for every instance.
     */
    public static class UploadModel extends BaseUploadData {

        private String dataStr;

        public UploadModel(String s) {
            this.dataStr = s;
        }

        @Override
        public boolean fullSampling() {
            return true;
        }

        @Override
        public String serialize() {
            return dataStr;
        }


    }

    /**
     * Returns null for any manager; the cache listener's onUpload calls it and ignores the result.
     */
    public static Debugger getDebugger(NetworkErrorDataManager manager) {
        return null;
    }


}
