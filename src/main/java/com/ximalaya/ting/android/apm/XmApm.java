package com.ximalaya.ting.android.apm;

import android.app.Application;

import com.google.gson.Gson;
import com.ximalaya.ting.android.apm.data.ApmInitConfig;
import com.ximalaya.ting.android.apmbase.ModuleConfig;
import com.ximalaya.ting.android.mm.ApmMemoryModule;
import com.ximalaya.ting.android.mm.oom.ApmOOMModule;
import com.ximalaya.ting.android.xmevilmethodmonitor.ApmEvilMethodModule;
import com.ximalaya.ting.android.xmlog.XmLogger;
import com.ximalaya.ting.android.xmnetmonitor.networkerror.ApmNetworkErrorModule;
import com.ximalaya.ting.android.xmnetmonitor.networkflowmonitor.ApmFlowModule;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import apm.framework.shared.core.module.ApmModule;
import apm.framework.shared.core.module.ModuleCallback;
import apm.lib.core.runtime.module.MonitorListener;
import common.app.sdk.network.client.OkHttpClientProvider;
import logging.Debugger;

/**
 * The monitoring core: init starts the network modules (errors, traffic), the monitor
 * framework's modules (slow main-thread methods, OOM) and the memory module (a sample each
 * minute; a leaked activity's heap is dumped for analysis), and every record a module hands on is
 * written to the app's log, tagged with the init config, so the log uploader takes it to the
 * collector with the other logs. A network or memory record goes under type "apm" with the
 * module's name as sub-type; a framework module's under the type and sub-type it reports.
 */
public class XmApm {

    private static final XmApm INSTANCE = new XmApm();

    private final ApmNetworkErrorModule networkErrorModule = new ApmNetworkErrorModule();
    private final ApmFlowModule flowModule = new ApmFlowModule();
    private final ApmModule[] modules = {new ApmEvilMethodModule(), new ApmOOMModule()};
    private final ApmMemoryModule memoryModule = new ApmMemoryModule();
    private volatile ApmInitConfig config;

    public static XmApm getInstance() {
        return INSTANCE;
    }

    /**
     * Only the first call starts the modules. The client provider is the app's client for the
     * SDK's own requests; the records here travel with the app's logs instead.
     */
    public synchronized void init(Application application, boolean debug, ApmInitConfig initConfig,
                                  OkHttpClientProvider clientProvider) {
        if (config != null || application == null || initConfig == null) {
            return;
        }
        ModuleConfig moduleConfig = new ModuleConfig();
        moduleConfig.setEnable(true);
        Debugger logger = (moduleName, record) -> log(initConfig, "apm", moduleName, record.serialize());
        ModuleCallback callback = (moduleName, type, subType, model) -> log(initConfig, type, subType, model.serialize());
        MonitorListener reporter = (moduleName, source, type, data) -> log(initConfig, "apm", moduleName, new Gson().toJson(data));
        networkErrorModule.init(application, moduleConfig, debug, logger);
        flowModule.init(application, moduleConfig, debug, logger);
        for (ApmModule module : modules) {
            module.init(application, moduleConfig, debug, callback);
        }
        ModuleConfig memoryConfig = new ModuleConfig();
        memoryConfig.setEnable(true);
        memoryConfig.setSampleInterval(TimeUnit.MINUTES.toMillis(1));
        // a dump as soon as one activity outlives 5 samples after its end, whatever the heap's use;
        // each later dump needs 3 more leaks
        memoryConfig.setException(Collections.<String, Object>singletonMap("dump",
                "{\"isEnable\":true,\"rate\":0,\"leakCountThreshold\":1,\"thresholdIncrement\":3,\"thresholdObjectLeakCheckNum\":5}"));
        memoryModule.init(application, memoryConfig, debug, reporter);
        config = initConfig;
    }

    /** Hands data to the module of that name; before init, or for another name, it is dropped. */
    public void postApmData(String moduleName, Map<String, Object> data) {
        if (config == null) {
            return;
        }
        if (networkErrorModule.getModuleName().equals(moduleName)) {
            networkErrorModule.saveData(data);
        } else if (flowModule.getModuleName().equals(moduleName)) {
            flowModule.saveData(data);
        } else {
            for (ApmModule module : modules) {
                if (module.getModuleName().equals(moduleName)) {
                    module.saveData(data);
                }
            }
        }
    }

    private static void log(ApmInitConfig initConfig, String type, String subType, String data) {
        XmLogger.log(XmLogger.Builder.buildLog(type, subType)
                .put("appId", initConfig.appId).put("version", initConfig.version)
                .put("deviceId", initConfig.deviceId).put("deviceType", initConfig.deviceType)
                .put("channel", initConfig.channel).put("os", initConfig.os)
                .put("deviceName", initConfig.deviceName).put("networkMode", initConfig.networkMode)
                .put("env", initConfig.env).put("data", data));
    }
}
