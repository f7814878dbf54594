// Stand-in for the TIW logger SDK's TIWLogger (com.tencent.tiw.logger), which is not served: it
// writes each entry to the Android log instead of uploading it.
package com.tencent.tiw.logger;

import android.content.Context;
import android.util.Log;

public class TIWLogger {

    private TIWLoggerConfig config = new TIWLoggerConfig();

    public TIWLogger(Context context) {
    }

    public void setConfig(TIWLoggerConfig config) {
        if (config != null) {
            this.config = config;
        }
    }

    public void log(TIWLogParam param) {
        String line = param.module + "/" + param.actionName + " " + param.actionParam
                + (param.errorCode != 0 ? " error " + param.errorCode + " " + param.errorDesc : "");
        Log.println(param.level >= 4 ? Log.ERROR : Log.INFO, config.tag, line);
    }
}
