/*
 * Identifies the current process by name and tears the app down. Names come from the platform call
 * or from /proc, and the current one is cached for the main-process check. stopServiceAndProcess
 * stops services whose process name matches, finishes the app's tasks and then kills its own
 * process.
 */
package com.talreto.common.android.lib.util

import android.annotation.TargetApi
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Process
import android.text.TextUtils
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

/**
 * Description: 进程辅助类(以“进程名 == 包名”为主进程)
 */
object UtilProcess {

    /**
     * Cache filled by curProcessName on first use; a null or empty lookup is retried on the next
     * access.
     */
    private var sCurProcessName: String? = null

    /**
     * 得到当前进程名
     */
    private val curProcessName: String?
        get() {
            if (null == sCurProcessName || sCurProcessName!!.isNullOrEmpty()) {
                sCurProcessName = getProcessName(Process.myPid())
            }
            return sCurProcessName
        }

    /**
     * finish所有的Activity, 并移除Task缓存
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun finishAndRemoveTask(context: Context) {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val appTasks = activityManager.appTasks
        // Each task is finished separately, and an IllegalArgumentException from one is printed so
        // the rest are still handled.
        appTasks?.forEach {
            try {
                it.finishAndRemoveTask()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 获得进程名
     */
    fun getProcessName(pid: Int): String? {
        // From Pie the platform call is used, which returns the calling process's name and ignores
        // pid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName()
        }
        // Older versions read /proc/<pid>/cmdline, whose arguments are separated by NUL
        // characters; with no newline present readLine returns the whole content.
        val filename = "/proc/" + pid + "/" + "cmdline"
        var reader: BufferedReader? = null
        var processName: String? = null
        try {
            reader = BufferedReader(FileReader(filename))
            processName = reader.readLine()
            if (!TextUtils.isEmpty(processName)) {
                // 去掉首尾的空白字符
                var first = 0
                var last = processName!!.length - 1
                var startFound = false
                while (first <= last) {
                    // Every character up to space, NUL included, counts as blank, so trailing NULs
                    // are trimmed: "com.app\0\0" becomes "com.app". first walks forward to the
                    // first non-blank, then last walks back.
                    val isBlank = processName[if (!startFound) first else last] <= ' '
                    if (!startFound) {
                        if (!isBlank) {
                            startFound = true
                        } else {
                            first++
                        }
                    } else {
                        if (!isBlank) {
                            break
                        } else {
                            last--
                        }
                    }
                }
                // If every character is blank, first passes last and the result is an empty
                // string, for example "  " gives subSequence(2, 2).
                processName = processName.subSequence(first, last + 1).toString()
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        } finally {
            if (reader != null) {
                try {
                    reader.close()
                } catch (exception: IOException) {
                    exception.printStackTrace()
                }
            }
        }
        return processName
    }

    /**
     * 判断是否为主进程
     */
    fun isMainProcess(context: Context): Boolean? {
        // Returns null, not false, when the name cannot be determined.
        val curProcessName = curProcessName ?: return null

        // 当前进程名 等于 包名，则认为自己为主进程
        return curProcessName == context.packageName
    }

    /**
     * 结束进程名包含 appId 的所有服务，及自身所有Activity，并结束当前进程
     *
     * @param appId 指定APP包名
     */
    fun stopServiceAndProcess(context: Context, appId: String) {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Int.MAX_VALUE asks for every running service the system will report.
        val list = activityManager.getRunningServices(Int.MAX_VALUE)

        val serviceList = mutableListOf<ActivityManager.RunningServiceInfo>()

        list.forEach {
            val processName = it.process
            // Plain substring match, so appId "com.app" also matches "com.app:remote" and
            // "com.app.other".
            if (processName.contains(appId)) {
                serviceList.add(it)
            }
        }

        // 停止该包名所有服务
        serviceList.forEach {
            val intent = Intent()
            intent.component = it.service
            // Each service is stopped by component name alone; the intent carries nothing else.
            context.stopService(intent)
        }

        // finish 所有 Activity
        finishAndRemoveTask(context)

        // 结束当前应用进程
        Process.killProcess(Process.myPid())
    }
}
