package com.ximalaya.qiqi.android.startup

import android.content.Context
import com.talreto.common.android.lib.FineLib
import com.talreto.common.android.lib.network.QHttpClient
import com.talreto.common.android.lib.util.UtilLog
import com.galtefen.startup.QStartup
import com.galtefen.startup.StartupTask
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.tool.DisplayMode
import com.ximalaya.ting.android.xmlogmanager.uploadlog.UploadLogger
import com.ximalaya.ting.android.xmpointtrace.XMPointTraceApi
import com.ximalaya.ting.android.xmtrace.XmTrace
import com.ximalaya.ting.android.xmtrace.XmTraceConfig
import trace.HttpAdapter

/**
 * Startup task that sets up and starts the XmTrace tracking SDK after HttpClientStartup, so that
 * its HttpAdapter can use QHttpClient.httpClient. create runs initTrace and returns null.
 * initTrace chooses a server type from the display mode and builds the config using the app key,
 * the device id as user id, and the debug flag. It then initialises XmTrace, obtains
 * XMPointTraceApi, and starts collection.
 */
class XmTraceStartup : QStartup<String?>() {

    override fun isReady(): Boolean {
        return false
    }

    override fun isEnabled(): Boolean {
        return true
    }

    override fun dependencies(): List<Class<out StartupTask<*>>> {
        // Declared so that the shared HTTP client exists before it is handed to HttpAdapter.
        return listOf(HttpClientStartup::class.java)
    }

    override fun create(context: Context): String? {
        initTrace(context)
        return null
    }

    fun initTrace(context: Context) {
        // Mode 1 maps to server type 2; mode 0 and every other mode map to 3.
        val serverType = when (DisplayMode.getMode()){
            0 -> 3
            1 -> 2
            else -> 3
        }
        UtilLog.d("Application", "-----serverType $serverType")

        val config = XmTraceConfig.Builder(context, HttpAdapter(context, QHttpClient.httpClient))
            .setAppKey(MainApplication.getInstance().appKey())
            .setAppId("YOUR_APP_ID")
            .setDebug(FineLib.DEBUG)
            .setUserId(MainApplication.getInstance().deviceId())
            .setLogLevel(1)  //埋点模块log日志级别
            .setUploadCallback { UploadLogger.upload(context, it) }
            .setServerType(serverType)
            .build()
        // Init runs before start so that collection begins with this config.
        XmTrace.getInstance().init(context, config)
        XMPointTraceApi.getInstance(context)
        XmTrace.getInstance().start()//启动埋点采集


    }


}
