package com.ximalaya.ting.android.apm;

import android.app.Application;

import com.ximalaya.ting.android.apm.data.ApmInitConfig;
import com.ximalaya.ting.android.apmbase.ModuleConfig;
import com.ximalaya.ting.android.xmlog.XmLogger;
import com.ximalaya.ting.android.xmnetmonitor.networkerror.ApmNetworkErrorModule;
import com.ximalaya.ting.android.xmnetmonitor.networkflowmonitor.ApmFlowModule;

import java.util.Map;

import common.app.sdk.network.client.OkHttpClientProvider;
import logging.Debugger;

/**
 * The monitoring core: init starts the network modules (errors, traffic), and every record a
 * module hands on is written to the app's log (type "apm", the module's name as sub-type), tagged
 * with the init config, so the log uploader takes it to the collector with the other logs.
 */
public class XmApm {

    private static final XmApm INSTANCE = new XmApm();

    private final ApmNetworkErrorModule networkErrorModule = new ApmNetworkErrorModule();
    private final ApmFlowModule flowModule = new ApmFlowModule();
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
        Debugger logger = (moduleName, record) -> XmLogger.log(XmLogger.Builder.buildLog("apm", moduleName)
                .put("appId", initConfig.appId).put("version", initConfig.version)
                .put("deviceId", initConfig.deviceId).put("deviceType", initConfig.deviceType)
                .put("channel", initConfig.channel).put("os", initConfig.os)
                .put("deviceName", initConfig.deviceName).put("networkMode", initConfig.networkMode)
                .put("env", initConfig.env).put("data", record.serialize()));
        networkErrorModule.init(application, moduleConfig, debug, logger);
        flowModule.init(application, moduleConfig, debug, logger);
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
        }
    }
}
