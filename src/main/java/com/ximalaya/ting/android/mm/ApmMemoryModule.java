/*
 * Builds and owns the memory monitor for one application, either from a module configuration or
 * from fixed debugger settings. init, initForDebugger and release each first stop, clear and
 * unregister any existing monitor. That way a repeated init replaces the monitor instead of adding
 * a second one. init reads optional usage-rate, size and dump entries from the config's parameter
 * map, while initForDebugger uses the constants below. Each init path sets the shared
 * MemoryDebugConfig.debugMode flag to match.
 */
package com.ximalaya.ting.android.mm;

import android.app.Application;
import android.text.TextUtils;

import com.ximalaya.ting.android.apmbase.ModuleConfig;

import apm.lib.core.runtime.module.ApmModule;
import apm.lib.core.runtime.module.MonitorListener;
import apm.lib.core.runtime.module.debugger.DebuggerHook;
import apm.lib.core.runtime.memory.MemoryDebugConfig;
import apm.lib.core.runtime.memory.MemoryDebugger;
import apm.lib.core.runtime.memory.MemoryMonitor;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ApmMemoryModule implements ApmModule {

    /**
     * Debugger settings are a 10,000 ms sample interval, trim size 200 and usage rate 0.5. Dumps
     * are enabled at rate 0.5, with leak threshold 1, threshold increment 3 and check count 5.
     */
    private static final long DEBUGGER_PARAM_INTERVAL = TimeUnit.SECONDS.toMillis(10);
    private static final int DEBUGGER_PARAM_TRIM_SIZE = 200;
    private static final float DEBUGGER_PARAM_DUMP_RATE = 0.5f;
    private static final int DEBUGGER_PARAM_DUMP_LEAK_THRESHOLD = 1;
    private static final int DEBUGGER_PARAM_DUMP_LEAK_THRESHOLD_INCREMENT = 3;
    private static final float DEBUGGER_PARAM_TRIM_RATE = 0.5f;
    private static final int DEBUGGER_PARAM_DUMP_LEAK_CHECK_NUM = 5;

    private MemoryMonitor mMemoryMonitor = null;

    @Override
    public String getModuleName() {
        return "memory";
    }

    @Override
    public void init(Application app, ModuleConfig moduleConfig, boolean debug, MonitorListener reporter) {

        if (mMemoryMonitor != null) {
            mMemoryMonitor.stop();
            mMemoryMonitor.clear();
            mMemoryMonitor.unregister(app);
        }

        // A disabled config returns after teardown, so no monitor runs; the field still refers to
        // the stopped one, which release would stop again.
        if (!moduleConfig.isEnable()) {
            return;
        }

        MemoryDebugConfig.debugMode = false;
        MemoryMonitor.Builder builder = new MemoryMonitor.Builder();
        builder
                .setDebugMode(debug)
                .setSampleInterval(moduleConfig.getSampleInterval())
                .setListener(reporter);
        Map<String, Object> paramMap = moduleConfig.getException();
        if (paramMap != null) {
            Object usageRate = paramMap.get("usageRate");
            // Applied only when the value is a Double; an Integer, String or any other type leaves
            // the builder's default.
            if ((usageRate instanceof Double)) {
                builder.setUsageRate((Double) usageRate);
            }
            Object size = paramMap.get("size");
            if ((size instanceof String)) {
                // A numeric string such as "200" sets 200; any string that fails to parse becomes
                // 0 through getIntParams.
                builder.setSize(getIntParams((String) size));
            }
            Object dump = paramMap.get("dump");
            if ((dump instanceof String)) {
                // The dump entry is itself a JSON string, parsed by initDump.
                initDump((String) dump, builder);
            }
        }
        mMemoryMonitor = builder.build(app, true);
    }

    @Override
    public void initForDebugger(Application application, MonitorListener reporter) {
        if (mMemoryMonitor != null) {
            mMemoryMonitor.stop();
            mMemoryMonitor.clear();
            mMemoryMonitor.unregister(application);
        }
        // Unlike init, the debugger path sets this global flag to true and ignores any module
        // configuration.
        MemoryDebugConfig.debugMode = true;
        MemoryMonitor.Builder builder = new MemoryMonitor.Builder();
        builder
                .setSampleInterval(DEBUGGER_PARAM_INTERVAL)
                .setSize(DEBUGGER_PARAM_TRIM_SIZE)
                .setUsageRate(DEBUGGER_PARAM_TRIM_RATE)
                .setDump(true)
                .setDumpParams(
                        DEBUGGER_PARAM_DUMP_RATE,
                        DEBUGGER_PARAM_DUMP_LEAK_THRESHOLD,
                        DEBUGGER_PARAM_DUMP_LEAK_THRESHOLD_INCREMENT,
                        DEBUGGER_PARAM_DUMP_LEAK_CHECK_NUM)
                .setListener(reporter);
        mMemoryMonitor = builder.build(application, true);
    }

    @Override
    public void release(Application app) {
        if (mMemoryMonitor != null) {
            mMemoryMonitor.stop();
            mMemoryMonitor.clear();
            mMemoryMonitor.unregister(app);
        }
    }

    @Override
    public void saveData(Map<String, Object> stringObjectMap) {

    }

    private int getIntParams(String param) {
        // Returns 0 for any input Integer.parseInt rejects, such as "12a" or an empty string.
        int result = 0;
        try {
            result = Integer.parseInt(param);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void initDump(String dump, MemoryMonitor.Builder builder) {
        if (TextUtils.isEmpty(dump)) {
            return;
        }
        try {
            JSONObject dumpObject = new JSONObject(dump);
            // isEnable, rate, leakCountThreshold and thresholdIncrement are required. If any is
            // missing or of the wrong type, the exception is caught below and dumping stays off.
            boolean isEnable = dumpObject.getBoolean("isEnable");
            if (!isEnable) {
                return;
            }
            double rate = dumpObject.getDouble("rate");
            int leakCountThreshold = dumpObject.getInt("leakCountThreshold");
            int thresholdIncrement = dumpObject.getInt("thresholdIncrement");
            int thresholdObjectLeakCheckNum = 5;
            try {
                // Optional: when absent it stays 5, so
                // {"isEnable":true,"rate":0.3,"leakCountThreshold":2,"thresholdIncrement":1} gives
                // setDumpParams(0.3, 2, 1, 5).
                thresholdObjectLeakCheckNum = dumpObject.getInt("thresholdObjectLeakCheckNum");
            } catch (Exception e) {
                e.printStackTrace();
            }
            builder.setDump(true);
            builder.setDumpParams(rate, leakCountThreshold, thresholdIncrement, thresholdObjectLeakCheckNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DebuggerHook connectDebugger(DebuggerHook debugger) {
        // Returns null, attaching nothing, when MemoryDebugConfig.enabled is false; otherwise
        // wraps the given hook in a MemoryDebugger.
        if (!MemoryDebugConfig.enabled) {
            return null;
        }
        return new MemoryDebugger(debugger);
    }
}
