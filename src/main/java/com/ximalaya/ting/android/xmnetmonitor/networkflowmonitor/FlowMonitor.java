/*
 * Coordinates traffic monitoring through a lazily held singleton that owns a "flowdatacache"
 * DataCache and a "flow_upload" HandlerThread, and starts or stops two trackers. init must come
 * before applyConfig. applyConfig reads urlMergeNum from the custom settings and passes it to
 * FlowUrlManager, then starts the upload thread, FlowTrafficTracker (main process only) and
 * FlowUrlManager. release stops them along the same split and quits the thread, but keeps
 * initialized set, so applyConfig can restart everything without a second init. The static
 * lastRxBytes and lastTxBytes are reset to zero each time the cache uploads an entry.
 */
package com.ximalaya.ting.android.xmnetmonitor.networkflowmonitor;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.google.gson.Gson;
import com.ximalaya.ting.android.apmbase.ModuleConfig;
import com.ximalaya.ting.android.xmutil.ProcessUtil;

import java.util.List;
import java.util.Map;

import cache.DataCache;
import logging.Debugger;
import network.NetworkStateMonitor;

/**
 * flow monitor class
 */
public class FlowMonitor {


    /**
     * The holder class loads on the first getInstance call, so the JVM creates the instance lazily
     * and thread-safely without explicit locking.
     */
    private static class FlowMonitorHolder {
        private static FlowMonitor instance = new FlowMonitor();

        public static FlowMonitor getInstance() {
            return instance;
        }
    }

    public static FlowMonitor getInstance() {
        return FlowMonitorHolder.getInstance();
    }

    private FlowMonitor() { }

    private volatile boolean initialized = false;
    private Context context;
    private boolean started = false;
    private boolean debugMode;


    @RequiresApi(api = Build.VERSION_CODES.FROYO)
    public synchronized void init(Context context, ModuleConfig config, boolean isTestMode, Debugger logger) {
        if (context == null) return;

        if (initialized) return;

        // Keeping the application context means an Activity passed in is not retained; the cache
        // and the later process checks use this context.
        this.context = context.getApplicationContext();
        this.debugMode = isTestMode;
        initTime = System.currentTimeMillis();
        cache = new DataCache(this.context, "flowdatacache", cacheListener);

        this.debugMode = isTestMode;

        // setup network monitor
        NetworkStateMonitor.getInstance().init(context);


        initialized = true;

    }


    @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
    public synchronized void release() {
        // Returns when init never stored a context, which includes an init given a null context.
        if (context == null) return;

        if (!initialized) return;

        // stop flow traffic tracker
        if (ProcessUtil.isMainProcess(context)) {
            FlowTrafficTracker.getInstance().stop();
        }

        // stop app url tracker
        FlowUrlManager.getInstance().stop();

        // Nulling the references lets the next applyConfig build a new thread and handler.
        if (uploadThread != null) {
            uploadThread.quit();
            uploadThread = null;
            uploadHandler = null;
        }

        started = false;

    }

    private HandlerThread uploadThread;
    private Handler uploadHandler;
    /**
     * config 不能为 null
     */
    public synchronized void applyConfig(ModuleConfig config) {
        if (!initialized || config == null) return;


        // 初始化参数设置（远程配置）
        try {
            Map<String, List<String>> customSettings = config.getCustomSettings();
            if (customSettings != null && customSettings.size() > 0) {
                List<String> urlMergeCountStringList = customSettings.get("urlMergeNum");
                if (urlMergeCountStringList != null && urlMergeCountStringList.size() > 0) {
                    String mergeCountString = urlMergeCountStringList.get(0);
                    if (!TextUtils.isEmpty(mergeCountString)) {
                        // Non-numeric text throws and is caught below. FlowUrlManager ignores
                        // values below 1 while this field keeps them, so "0" sets the field to 0
                        // but leaves the manager's value unchanged.
                        urlMergeNum = Integer.valueOf(mergeCountString);
                        FlowUrlManager.getInstance().setUrlMergeNum(urlMergeNum);
                    }
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (uploadThread == null || !uploadThread.isAlive()) {
            uploadThread = new HandlerThread("flow_upload");
            uploadThread.start();
            uploadHandler = new Handler(uploadThread.getLooper());
        }

        // Repeated applyConfig calls are harmless here, because each tracker's start returns early
        // when it is already started.
        if (ProcessUtil.isMainProcess(context)) {
            FlowTrafficTracker.getInstance().start(context);
        }
        FlowUrlManager.getInstance().start(context);

        started = true;
    }


    /**
     * Public static counters, written by the cache listener's onUpload.
     */
    public static long lastRxBytes;
    public static long lastTxBytes;



    private long createTime = System.currentTimeMillis();
    private int urlMergeNum = 1;


    private long initTime;

    private DataCache cache;


    private DataCache.Listener cacheListener = new DataCache.Listener() {

        @Override
        public boolean isValid(String data) {
            try {
                Gson gson = new Gson();
                FlowUploadData model = gson.fromJson(data, FlowUploadData.class);
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        }

        @Override
        public void onUpload(String data) {
            try {
                // Zeroed before parsing, so even an entry that fails to parse resets both
                // counters.
                FlowMonitor.lastRxBytes = 0;
                FlowMonitor.lastTxBytes = 0;
                Gson gson = new Gson();
                FlowUploadData flowData = gson.fromJson(data, FlowUploadData.class);
                getDebugger(FlowMonitor.this);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    public static Debugger getDebugger(FlowMonitor monitor) {
        return null;
    }


}
