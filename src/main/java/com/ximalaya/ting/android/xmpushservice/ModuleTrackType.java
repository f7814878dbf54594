package com.ximalaya.ting.android.xmpushservice;

import com.ximalaya.ting.android.xmutil.log.LogHelper;

/** The push module's tracked events; each is written to the module's log under its name. */
public enum ModuleTrackType {
    BIND_GETUI_LOG;

    public void log(String source, String message) {
        LogHelper.getLog("xmpushservice").error(name(), source + ": " + message);
    }
}
