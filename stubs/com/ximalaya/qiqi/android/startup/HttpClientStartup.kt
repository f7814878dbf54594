// Loop stand-in for the project's own src/main/java/com/ximalaya/qiqi/android/startup/HttpClientStartup.kt, which stays out of
// the build (httpdns.HttpDnsManager, interceptor.CdnInterceptor, UrlRewriterChain). MainApplication adds this task to its start-up list; here it starts
// no SDK and only reports its name. Delete this file when the real one compiles.
package com.ximalaya.qiqi.android.startup

import android.content.Context
import com.galtefen.startup.QStartup

class HttpClientStartup : QStartup<String>() {
    override fun create(context: Context): String = HttpClientStartup::class.java.simpleName

    companion object {
        fun clearSession(context: Context) {}
        fun refreshHeaders(context: Context) {}
        fun updateClient(context: Context) {}
        fun onXuidUpdated(context: Context) {}
    }
}
