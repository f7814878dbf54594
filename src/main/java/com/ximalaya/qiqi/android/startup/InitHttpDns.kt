/*
 * Initialises the HttpDns library, but only in the main process. It first maps
 * AppEnv.environment() onto the library's own environment codes, then calls AppConfig.initDns with
 * a cookie provider that reads the common cookie each time it is asked.
 */
package com.ximalaya.qiqi.android.startup

import android.content.Context
import com.galtefen.startup.QStartup
import com.galtefen.startup.utils.ProcessUtils
import com.ximalaya.qiqi.android.MainApplication
import lib.app.base.common.util.AppEnv
import lib.app.base.common.util.HTTPClientUtil
import lib.httpdns.core.config.AppConfig

/**
 * description 初始化 HttpDns
 */
class InitHttpDns: QStartup<String>() {

    override fun callCreateOnMainThread(): Boolean {
        return false
    }

    override fun waitOnMainThread(): Boolean {
        return false
    }

    override fun create(context: Context): String {
        if (ProcessUtils.isMainProcess(context)) {
            initHttpDns(context)
        }
        return InitHttpDns::class.java.simpleName
    }

    private fun initHttpDns(context: Context) {
        // 初始化httpDns
        AppConfig.environment =
            when (AppEnv.environment()) {
                0 -> 4 // 开发
                1 -> 1 // 正式
                2 -> 6 // 灰度
                else -> 4
            }
        AppConfig.initDns(
            context,
            "com.example.app",
            "1",
            object : AppConfig.CookieProvider {
                override fun getCommonCookieInner(): String {
                    // An Exception while building the cookie is swallowed and an empty string is
                    // returned, so it does not propagate into the DNS library. The cookie is read
                    // through MainApplication.instance rather than the startup context.
                    return try {
                        HTTPClientUtil.getCommonCookie(MainApplication.instance)
                    } catch (e: Exception) {
                        ""
                    }
                }
            })
    }
}
