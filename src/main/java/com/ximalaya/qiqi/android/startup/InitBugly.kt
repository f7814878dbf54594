/*
 * Startup task that starts Bugly crash reporting in every process that runs it, picking the debug
 * or release app ID from AppEnv. It reads the current process name from /proc. The strategy's
 * upload-process flag is set only for the main process or when the name is unknown. Both thread
 * hooks return false.
 */
package com.ximalaya.qiqi.android.startup

import android.content.Context
import android.os.Process
import android.text.TextUtils
import com.galtefen.startup.QStartup
import com.tencent.bugly.crashreport.CrashReport
import common.app.client.core.util.AppEnv
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

class InitBugly : QStartup<String>() {

    private fun getProcessName(pid: Int): String? {
        var reader: BufferedReader? = null
        return try {
            reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
            var processName: String = reader.readLine()
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim { it <= ' ' }
            }
            processName
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            // Any failure, including an empty file where readLine gives null, yields null.
            null
        } finally {
            try {
                if (reader != null) {
                    reader.close()
                }
            } catch (exception: IOException) {
                exception.printStackTrace()
            }
        }
    }

    private fun initBugly(context: Context) {
        val debug = !AppEnv.isRelease()
        val appId = if (debug) "YOUR_BUGLY_DEBUG_APP_ID" else "YOUR_BUGLY_RELEASE_APP_ID"
        val packageName = context.packageName
        val processName = getProcessName(Process.myPid())
        val strategy = CrashReport.UserStrategy(context)
        // An unreadable name counts as the main process. A secondary process such as
        // "<package>:xmccengine" differs from the package name and gets false.
        strategy.isUploadProcess = processName == null || processName == packageName
        CrashReport.initCrashReport(context, appId, debug, strategy)
    }

    override fun create(context: Context): String {
        initBugly(context)
        return InitBugly::class.java.simpleName
    }

    override fun callCreateOnMainThread(): Boolean {
        return false
    }

    override fun waitOnMainThread(): Boolean {
        return false
    }

}
