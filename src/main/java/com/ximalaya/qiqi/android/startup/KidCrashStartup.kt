/*
 * Installs the crash handler early. create loads ConfigStore, then pre-initializes KidCrashHandler
 * with an enable switch and a crash callback. The switch needs three things: the
 * KidCrashHandlerEnable config flag, Android above O (API 26), and display mode one. The callback
 * posts each crash throwable to Bugly's CrashReport.
 */
package com.ximalaya.qiqi.android.startup

import android.content.Context
import android.os.Build
import android.os.KidCrashHandler
import base.ConfigStore
import com.talreto.common.android.lib.util.UtilLog
import com.galtefen.startup.QStartup
import com.tencent.bugly.crashreport.CrashReport
import com.ximalaya.qiqi.android.tool.DisplayMode
import config.ConfigCenter

class KidCrashStartup : QStartup<String>() {

    override fun isReady(): Boolean = false
    override fun isEnabled(): Boolean = true

    override fun create(context: Context): String {
        initKidCrash(context)
        return KidCrashStartup::class.java.simpleName
    }

    fun initKidCrash(context: Context) {
        ConfigStore.init(context)
        KidCrashHandler.preInit(KidCrashEnableChecker(), KidCrashReporter())
    }

    class KidCrashEnableChecker : KidCrashHandler.EnableSwitch {
        override fun isEnable(): Boolean {
            // The flag is read from group AppVersion, key KidCrashHandlerEnable, and defaults to
            // true when absent.
            return ConfigCenter.sharedConfig().getBoolean(
                "AppVersion",
                "KidCrashHandlerEnable",
                true
            ) && Build.VERSION.SDK_INT > Build.VERSION_CODES.O
                    && DisplayMode.isModeOne()
        }
    }

    class KidCrashReporter : KidCrashHandler.CrashCallback {
        override fun onCrash(t: Thread, e: Throwable): Boolean {
            UtilLog.d("KidCrashHandler", "----preInit $e")
            CrashReport.postCatchedException(e)
            // Always returns false after logging and posting the exception.
            return false
        }
    }
}
