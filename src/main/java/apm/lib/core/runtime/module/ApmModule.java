package apm.lib.core.runtime.module;

import android.app.Application;

import com.ximalaya.ting.android.apmbase.ModuleConfig;

import java.util.Map;

/** A runtime monitor module: started with its config and the listener that takes its records. */
public interface ApmModule {

    String getModuleName();

    void init(Application application, ModuleConfig config, boolean isDebug, MonitorListener listener);

    void initForDebugger(Application application, MonitorListener listener);

    void saveData(Map<String, Object> data);

    void release(Application application);
}
