/*
 * Starts and stops startup-time monitoring and sends the startup upload item once. init filters
 * out a null config and non-target processes, then runs runInitInUi on the main thread, posting to
 * the main looper when it is called from another thread. release likewise turns the monitor off on
 * the main thread. The first accepted config and its logger are kept in static fields, and
 * SdkInitializer's hasUploaded flag ensures the item is logged at most once.
 */
package com.ximalaya.ting.android.apm.startup;

import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.apmbase.ModuleConfig;

import lib.perf.monitor.android.apm.startup.SdkInitializer;
import lib.perf.monitor.android.apm.startup.StartUpLog;
import lib.perf.monitor.android.util.ApmLogger;
import lib.perf.monitor.android.util.ApmUtils;
import lib.perf.monitor.android.base.ApmModule;
import lib.perf.monitor.android.base.ModuleLogger;
import lib.perf.monitor.android.base.debug.DebuggerHandle;

import java.util.Map;

/**
 * 启动耗时统计
 */
public class ApmStartUpModule implements ApmModule {

    public static final String APM_MODULE_NAME = "apm";
    public static final String START_UP_MODULE_NAME = "startup";
    /**
     * Set only by the first runInitInUi call; later calls can still switch the monitor on but do
     * not replace this config or the logger.
     */
    public static ModuleConfig sModuleConfig;
    public static ModuleLogger mIModuleLogger;

    public static ApmStartUpModule getInstance() {
        return ApmStartUpModule.InstanceHolder.getInstance2();
    }

    @Override
    public void init(Application context, ModuleConfig config, boolean debug, ModuleLogger logger) {
        if (config == null) {
            return;
        }
        if (!ApmUtils.isTargetProcess(context)) {
            return;
        }

        // Moving to the main thread means both runInitInUi and release touch SdkInitializer from
        // that one thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runInitInUi(config, debug, logger);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    runInitInUi(config, debug, logger);
                }
            });
        }
    }

    private void runInitInUi(ModuleConfig inConfig, boolean debug, ModuleLogger logger) {
        if (inConfig.isEnable()) {
            SdkInitializer.setMonitorEnabled(true);
        }
        if (sModuleConfig == null) {
            sModuleConfig = inConfig;
            mIModuleLogger = logger;
            StartUpLog.setDebug(debug);
            if (sModuleConfig.isEnable()) {
                if (SdkInitializer.isStartUpCompleted()) {
                    // The flag is set before the logger and SDK checks below, so whichever of
                    // those branches is taken, a later init will not send the item again.
                    if (SdkInitializer.getUploadItem() != null && !SdkInitializer.hasUploaded) {
                        SdkInitializer.hasUploaded = true;
                        if (StartUpLog.isDebug()) {
                            StartUpLog.log(START_UP_MODULE_NAME, "startUpUploadItem:" + SdkInitializer.getUploadItem().serialize());
                        }
                        if (mIModuleLogger != null) {
                            // Inside this branch startup has already completed, so the check
                            // reduces to SDK versions below 21, where the item is not logged.
                            if ((SdkInitializer.isStartUpCompleted() || SdkInitializer.isStartUpStarted()) && Build.VERSION.SDK_INT < 21) {
                                return;
                            }
                            // When notUploadData is set, the item is only noted in the local log
                            // instead of being passed to the module logger.
                            if (!SdkInitializer.notUploadData) {
                                mIModuleLogger.log(START_UP_MODULE_NAME, APM_MODULE_NAME, START_UP_MODULE_NAME, SdkInitializer.getUploadItem());
                            } else {
                                ApmLogger.log(START_UP_MODULE_NAME, "startUpUploadItem:  notUploadData is true");
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void initForDebugger(Application context, ModuleLogger logger) {
        ModuleConfig moduleConfig = new ModuleConfig();
        moduleConfig.setEnable(true);
        init(context, moduleConfig, true, logger);
    }

    @Override
    public void release(final Application context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            SdkInitializer.setMonitorEnabled(false);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    SdkInitializer.setMonitorEnabled(false);
                }
            });
        }
    }

    @Override
    public void saveData(Map<String, Object> data) {

    }

    public DebuggerHandle connectDebugger(DebuggerHandle handle) {
        return null;
    }

    @Override
    public String getModuleName() {
        return START_UP_MODULE_NAME;
    }

    /**
     * The holder's static INSTANCE is created when the holder class is first loaded, and
     * getInstance always returns that one object.
     */
    public static class InstanceHolder {
        public static ApmStartUpModule INSTANCE = new ApmStartUpModule();

        public static ApmStartUpModule getInstance2() {
            return ApmStartUpModule.InstanceHolder.INSTANCE;
        }
    }
}
