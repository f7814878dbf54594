package logging;

import data.BaseModel;

/** Where a monitor module hands on its records. */
public interface Debugger {

    void log(String moduleName, BaseModel record);
}
