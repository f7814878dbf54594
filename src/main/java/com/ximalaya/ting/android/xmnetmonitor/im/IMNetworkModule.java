/*
 * Adapts the shared PCMonitor singleton to a module lifecycle: init configures it, saveData
 * forwards each data map to its report method, and release stops its worker thread.
 */
package com.ximalaya.ting.android.xmnetmonitor.im;

import android.app.Application;

import com.ximalaya.ting.android.apmbase.ModuleConfig;

import java.util.Map;

import debugger.Debugger;
import init.InitCallback;

/**
 * IM的监听类，长链接信息监听，IM相关网络数据上报平台
 */
public class IMNetworkModule {

    static final String MODULE_NAME = "imNetwork";

    public String getModuleName() {
        return MODULE_NAME;
    }

    public void init(Application app, ModuleConfig config, boolean isDebug, InitCallback callback) {
        // Without a config the monitor is left untouched, with no callback or cache set.
        if (config == null) {
            return;
        }

        // Debug is set before init so that init's own success log already follows the flag.
        PCMonitor.getInstance().setDebug(isDebug);
        PCMonitor.getInstance().init(app, callback);
        PCMonitor.getInstance().setEnabled(config.isEnable());
    }

    public void initForDebugger(Application app, InitCallback callback) {

    }

    public void release(Application app) {
        PCMonitor.getInstance().release();
    }

    public Debugger connectDebugger(Debugger debugger) {
        return null;
    }

    public void saveData(Map<String, Object> data) {
        PCMonitor.getInstance().report(data);
    }
}
