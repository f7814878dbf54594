/*
 * Builds log records and hands them to one shared TIWLogger. init creates the logger on the first
 * call and replaces its config on every call. logInfo passes fixed level and error values to log,
 * which fills a TIWLogParam through buildParam and forwards it to the logger. init must run before
 * any logInfo call, because log uses the static logger directly.
 */
package com.tencent.taisdkinner.logging;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.taisdk.TAIManager;
import com.tencent.tiw.logger.TIWLogParam;
import com.tencent.tiw.logger.TIWLogger;
import com.tencent.tiw.logger.TIWLoggerConfig;

/**
 * 日志上报帮助类
 */
public class TaiLogHelper {
    /**
     * Shared by all callers and stays null until init runs.
     */
    private static TIWLogger logger;

    /**
     * An existing logger is reused and only its config is swapped, so repeated calls never create
     * a second logger.
     */
    public static void init(Context context, TIWLoggerConfig config) {
        if (logger == null) {
            logger = new TIWLogger(context);
        }
        logger.setConfig(config);
    }

    private static TIWLogParam buildParam(int level, String module, String action, String actionParam, String clientExtStr, String translateExtStr, int errCode, String errMsg, Throwable throwable) {
        TIWLogParam logParam = new TIWLogParam();
        logParam.level = level;
        logParam.module = module;
        logParam.actionName = action;
        // A null or empty action parameter is sent as an empty string.
        logParam.actionParam = TextUtils.isEmpty(actionParam) ? "" : actionParam;
        // Whether network info is collected follows the global TAIManager setting on every record.
        logParam.collectNetInfo = TAIManager.enableCollectNetInfo();
        if (!TextUtils.isEmpty(clientExtStr)) {
            logParam.actionExt = clientExtStr;
        }
        if(!TextUtils.isEmpty(translateExtStr)){
            logParam.jsonExt = translateExtStr;
        }
        logParam.errorCode = errCode;
        if (!TextUtils.isEmpty(errMsg)) {
            logParam.errorDesc = errMsg;
        }
        if (throwable != null) {
            // Only the top stack frame is recorded, not the whole trace.
            logParam.errorStack = throwable.getStackTrace()[0].toString();
        }
        return logParam;
    }

    private static void log(int level, String module, String action, String actionParam, String clientExtStr, String translateExtStr, int errCode, String errMsg, Throwable throwable) {
        TIWLogParam logParam = buildParam(level, module, action, actionParam, clientExtStr, translateExtStr, errCode, errMsg, throwable);
        logger.log(logParam);
    }

    public static void logInfo(String module, String action, String actionParam, String clientExtStr, String translateExtStr) {
        // Info records always use level 2 and error code 0, with no message or throwable.
        log(2, module, action, actionParam, clientExtStr, translateExtStr, 0, null, null);
    }
}
