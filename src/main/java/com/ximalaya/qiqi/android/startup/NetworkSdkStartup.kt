/*
 * Sets up DnsCache off the main thread, in the main process only, and only when HttpDNS is not
 * ready. When HttpDnsManager is already ready the task does nothing and returns its name.
 */
package com.ximalaya.qiqi.android.startup

import android.content.Context
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilProcess
import com.galtefen.startup.QStartup
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.tool.DisplayMode
import com.ximalaya.qiqi.android.tool.WebUtil
import dnscache.DnsCache
import httpdns.HttpDnsManager

/**
 *
 * @Description 其他网络层功能初始化
 *
 */
class NetworkSdkStartup : QStartup<String>() {
    override fun isMainThreadTask(): Boolean {
        return false
    }

    override fun needWait(): Boolean {
        return false
    }

    override fun create(context: Context): String {
        // A ready HttpDNS ends the task before the process check, the DnsCache setup and the log
        // line.
        if (HttpDnsManager.isReady()) {
            return NetworkSdkStartup::class.java.simpleName
        }
        val threat = UtilProcess.isMainProcess(context)
        if (threat == true) {
            initNetworkSdk(context)
        }
        UtilLog.d("InitHttpDns", "-------create ")
        return NetworkSdkStartup::class.java.simpleName
    }

    fun initNetworkSdk(context: Context){
        val mode = DisplayMode.getMode()
        // Mode 1 uses environment 1. Every other mode uses 4.
        DnsCache.environment = if (mode == 1) 1 else 4
        DnsCache.init(
            context,
            "com.ximalaya.ting.android",
            "1"
        ) {
            // Gives DnsCache the common cookies. Any exception yields an empty string instead of
            // leaving the lambda.
            try {
                WebUtil.buildCommonCookies(MainApplication.instance)
            } catch (ignored: Exception) {
                ""
            }
        }
    }
}
