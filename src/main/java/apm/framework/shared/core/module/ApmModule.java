package apm.framework.shared.core.module;

import android.app.Application;

import com.ximalaya.ting.android.apmbase.ModuleConfig;

import java.util.Map;

/** A monitor module: started with its config and the callback that takes its reports. */
public interface ApmModule {

    String getModuleName();

    void init(Application application, ModuleConfig config, boolean isDebug, ModuleCallback callback);

    void initForDebugger(Application application, ModuleCallback callback);

    void saveData(Map<String, Object> data);

    void release(Application application);
}
