/*
 * Configures Bugly crash reporting, then initializes KidCrashHandler, so Bugly is ready before the
 * handler starts. initBugly picks the app key and debug flag from DisplayMode and fills a user
 * strategy with device id, channel and version. It passes all of these to initCrashReport.
 */
package com.ximalaya.qiqi.android.startup

import android.content.Context
import android.os.Build
import android.os.KidCrashHandler
import com.talreto.common.android.lib.util.UtilProcess
import com.galtefen.startup.QStartup
import com.tencent.bugly.crashreport.CrashReport
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.tool.DisplayMode

class BuglyStartup : QStartup<String>() {
    override fun isReady(): Boolean = false
    override fun isEnabled(): Boolean = false

    override fun create(context: Context): String {
        initBugly(context)
        KidCrashHandler.init()
        return BuglyStartup::class.java.simpleName
    }

    fun initBugly(context: Context) {
        // debug is true whenever the display mode is not mode one; the same flag selects the key
        // and goes to initCrashReport.
        val debug = !DisplayMode.isModeOne()
        val buglyKey = if (debug) {
            // kid
            "YOUR_KIDS_APP_ID"
        } else {
            "YOUR_BUGLY_APP_ID"
        }
        val strategy = CrashReport.UserStrategy(context)
        strategy.setDeviceID(MainApplication.appInfo().deviceId())
        strategy.setAppChannel(MainApplication.appInfo().channel())
        strategy.setAppVersion("4.7.9")
        // Upload is allowed only in the main process and above Android Q (API 29); comparing to
        // true makes a null isMainProcess result count as false.
        strategy.setUploadProcess(
            UtilProcess.isMainProcess(context) == true
                    && Build.VERSION.SDK_INT > Build.VERSION_CODES.Q
        )
        strategy.setEnableANRCrashMonitor(false)
        strategy.setEnableCatchAnrTrace(false)
        strategy.setEnableNativeCrashMonitor(false)
        CrashReport.initCrashReport(
            context,
            buglyKey,
            debug,
            strategy
        )
    }
}
