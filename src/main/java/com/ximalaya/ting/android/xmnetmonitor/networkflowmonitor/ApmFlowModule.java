/*
 * Connects the "flow" traffic monitoring module to the host's module lifecycle by forwarding to
 * the FlowMonitor singleton. init starts monitoring only for an enabled config; a disabled config,
 * and release, stop it. initForDebugger restarts in test mode without a config. saveData ignores
 * its input, and connectDebugger returns null.
 */
package com.ximalaya.ting.android.xmnetmonitor.networkflowmonitor;

import android.app.Application;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.ximalaya.ting.android.apmbase.ModuleConfig;

import java.util.Map;

import logging.Debugger;
import monitor.IExceptionMonitor;

/**
 * 网络流量监控模块。
 */
public class ApmFlowModule {

    public String getModuleName() {
        return "flow";
    }

    /**
     * A null config, application or logger returns early. A disabled config releases the monitor
     * and returns without running init or applyConfig, since neither call checks isEnable.
     */
    @RequiresApi(api = Build.VERSION_CODES.FROYO)
    public void init(Application application, ModuleConfig config, boolean isTestMode, Debugger logger) {
        if (config == null || application == null) {
            return;
        }

        if (logger == null) {
            return;
        }

        if (!config.isEnable()) {
            FlowMonitor.getInstance().release();
            return;
        }

        FlowMonitor.getInstance().init(application, config, isTestMode, logger);
        FlowMonitor.getInstance().applyConfig(config);
    }

    @RequiresApi(api = Build.VERSION_CODES.FROYO)
    public void initForDebugger(Application application, Debugger debugger) {
        if (application == null || debugger == null) {
            return;
        }

        // Releasing first stops trackers and the upload thread from an earlier run. Because
        // release leaves FlowMonitor initialized, the init call below may return early, and since
        // applyConfig is not called, the trackers stay stopped.
        release(application);
        FlowMonitor.getInstance().init(application, null, true, debugger);
    }

    @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
    public void release(Application application) {
        if (application == null) {
            return;
        }

        FlowMonitor.getInstance().release();
    }

    /**
     * Accepts any map and does nothing with it.
     */
    public void saveData(Map<String, Object> options) {

    }


    public IExceptionMonitor connectDebugger(IExceptionMonitor debugger) {
        return null;
    }
}
