/*
 * Registers an APM module named "oom" whose lifecycle hooks are all empty. init, initForDebugger,
 * saveData and release do nothing, and connectDebugger hands back null, so the module supplies
 * only its name.
 */
package com.ximalaya.ting.android.mm.oom;

import android.app.Application;

import com.ximalaya.ting.android.apmbase.ModuleConfig;

import apm.framework.shared.core.module.ApmModule;
import apm.framework.shared.core.module.ModuleCallback;
import apm.framework.shared.core.module.debug.Debugger;

import java.util.Map;

public class ApmOOMModule implements ApmModule {
    private static final String MODULE_NAME = "oom";

    @Override
    public String getModuleName() {
        return MODULE_NAME;
    }

    @Override
    public void init(Application application, ModuleConfig moduleConfig, boolean isDebug, ModuleCallback moduleCallback) {
    }

    @Override
    public void initForDebugger(Application application, ModuleCallback moduleCallback) {
    }

    /**
     * Returns null for any debugger passed in, including a non-null one.
     */
    public Debugger connectDebugger(Debugger debugger) {
        return null;
    }

    @Override
    public void saveData(Map<String, Object> data) {

    }

    @Override
    public void release(Application application) {
    }
}
