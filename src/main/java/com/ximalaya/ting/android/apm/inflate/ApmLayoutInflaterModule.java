/*
 * Connects the layout inflate monitor to the module framework. init hands the given config and
 * logger to the InflateMonitor singleton, initForDebugger builds a fixed enabled config and goes
 * through the same init, and release stops that singleton. The static DEBUG flag is overwritten on
 * each init that passes the process check.
 */
package com.ximalaya.ting.android.apm.inflate;

import android.app.Application;

import com.ximalaya.ting.android.apmbase.ModuleConfig;

import lib.perf.monitor.android.apm.inflate.InflateMonitor;
import lib.perf.monitor.android.base.ApmModule;
import lib.perf.monitor.android.base.ModuleLogger;
import lib.perf.monitor.android.base.debug.DebuggerHandle;
import lib.perf.monitor.android.base.util.ModuleUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @description:　监听布局的Inflate过程以及次数
 */
public class ApmLayoutInflaterModule implements ApmModule {

    public static final String APM_MODULE_NAME = "apm";

    public static final String INFLATER_MODULE_NAME = "inflate";

    public static boolean DEBUG = false;

    @Override
    public void init(Application context, ModuleConfig config, boolean debug,ModuleLogger logger) {
        // Outside the monitor process the call returns before touching DEBUG or the monitor, so
        // nothing is configured there.
        if (!ModuleUtils.isMonitorProcess(context)) {
            return;
        }
        DEBUG = debug;

        // Both config and logger must be non-null; if either is missing, the monitor keeps
        // whatever logger and config it already had.
        if (config != null && logger != null) {
            InflateMonitor.getInstance().setLogger(logger);
            InflateMonitor.getInstance().setConfig(config);
        }

    }

    @Override
    public void initForDebugger(Application context, ModuleLogger logger) {
        ModuleConfig moduleConfig = new ModuleConfig();
        moduleConfig.setEnable(true);
        // Passes 20 * 1000, that is 20000, as the sample interval, together with an exception map
        // whose only entry sets skippedCount to 30.
        moduleConfig.setSampleInterval(20 * 1000);
        Map<String, Object> exception = new HashMap<>();
        exception.put("skippedCount", 30);
        moduleConfig.setException(exception);
        init(context, moduleConfig, true, logger);
    }

    @Override
    public void release(Application context) {
        InflateMonitor.getInstance().stop();
    }

    @Override
    public void saveData(Map<String, Object> data) {

    }

    public DebuggerHandle connectDebugger(DebuggerHandle handle) {
        return null;
    }

    @Override
    public String getModuleName() {
        return INFLATER_MODULE_NAME;
    }
}
