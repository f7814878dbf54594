package apm.framework.shared.core.module;

import apm.framework.shared.core.module.model.BaseModel;

/** Takes a module's record for reporting under its log type and sub-type. */
public interface ModuleCallback {

    void report(String moduleName, String type, String subType, BaseModel model);
}
