/*
 * Records login outcomes as log events built with the pair apm_account / login. Each event carries
 * the popup source as path and the login type. It also echoes the event's debug text to standard
 * output.
 */
package com.ximalaya.ting.android.loginservice;

import com.ximalaya.ting.android.xmlog.XmLogger;

public class LoginMonitor {

    public static void logLoginFail(int loginType, String popupSource, int errorCode, String errorMsg) {
        XmLogger.Builder logBuilder = XmLogger.Builder.buildLog("apm_account", "login")
                .putString("path", popupSource)
                .putInt("loginType", loginType)
                .putInt("errCode", errorCode)
                .putString("errorMsg", errorMsg);

        XmLogger.log(logBuilder);
        System.out.println("LoginMonitor.onLoginFail  " + logBuilder.getDebugLog());
    }

    /**
     * Success events use the key errorCode with value 0, while failure events put the code under
     * errCode.
     */
    public static void logLoginSuccess(int loginType, String popupSource) {
        XmLogger.Builder logBuilder = XmLogger.Builder.buildLog("apm_account", "login")
                .putString("path", popupSource)
                .putInt("errorCode", 0)
                .putInt("loginType", loginType);

        XmLogger.log(logBuilder);
        System.out.println("LoginMonitor.onLoginSuccess  " + logBuilder.getDebugLog());
    }

}
