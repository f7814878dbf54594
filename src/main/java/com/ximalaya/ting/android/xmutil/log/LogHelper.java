package com.ximalaya.ting.android.xmutil.log;

/** The modules' log by module name; every module writes through the one LogManager. */
public class LogHelper {

    public static LogManager getLog(String module) {
        return LogManager.getInstance();
    }
}
