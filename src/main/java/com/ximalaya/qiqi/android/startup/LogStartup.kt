/*
 * Sets up XmLogger with sync, file writing and an upload handler built on the shared QHttpClient,
 * after FineLibStartup and HttpClientStartup. create calls initLogger and returns the class's
 * simple name. The logger's debug messages are forwarded through logToTrace into XmTrace. In debug
 * builds automatic upload is switched off, and a stored switch can re-enable debug upload. The app
 * helper and the upload-fail environment are set last.
 */
package com.ximalaya.qiqi.android.startup

import android.content.Context
import be.mivetra.LogGlobalFactory
import com.talreto.common.android.lib.FineLib
import com.talreto.common.android.lib.network.QHttpClient
import com.galtefen.startup.QStartup
import com.galtefen.startup.StartupTask
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.tool.DisplayMode
import com.ximalaya.ting.android.xmlog.XmLogger
import com.ximalaya.ting.android.xmlog.manager.XmLogConfig
import com.ximalaya.ting.android.xmlogmanager.uploadlog.LogUploadHandler
import com.ximalaya.ting.android.xmlogmanager.uploadlog.UploadFailStrategy
import com.ximalaya.ting.android.xmlogmanager.uploadlog.UploadLogManager
import com.ximalaya.ting.android.xmtrace.XmTrace
import com.ximalaya.ting.android.xmutil.app.XmAppHelper

class LogStartup : QStartup<String>() {
    override fun isReady(): Boolean = false
    override fun isEnabled(): Boolean = false

    override fun dependencies(): List<Class<out StartupTask<*>>> =
        listOf(FineLibStartup::class.java, HttpClientStartup::class.java)

    override fun create(context: Context): String {
        initLogger(context)
        return LogStartup::class.java.simpleName
    }
    companion object {
        fun logToTrace(it: String?) {
            XmTrace.getInstance().appendLog(it)
        }
    }

    fun initLogger(context: Context) {
        // Wraps the shared QHttpClient.httpClient, which is why dependencies() lists
        // HttpClientStartup.
        val httpClient = LogGlobalFactory(context, QHttpClient.httpClient)
        val xmLogConfig = XmLogConfig.Builder()
            .setSyncEnable(true)
            .setWritFileEnable(true)
            .setEncryptEnable(false)
            .setAppVersion("4.7.9")
            .setExpendInquiry(LogGlobalFactory.expendInquiry)
            .setUploadHandler(LogUploadHandler(context, httpClient))
            .setLogDebugListener{logToTrace(it) }
            .build()

        XmLogger.init(
            context,
            xmLogConfig
        )

        // In debug builds UploadLogManager upload is disabled; LogUploadHandler debug upload is
        // turned on only when Store.Config.xLogReportSwitch is true.
        if (FineLib.DEBUG) {
            UploadLogManager.getInstance().setEnabled(false)
            if (Store.Config.xLogReportSwitch) {
                LogUploadHandler.setDebugUpload(true)
            }
        }

        XmAppHelper.init(MainApplication.appInfo())
        // The environment value is 1 in display mode one and 4 in any other mode.
        UploadFailStrategy.setEnvironment(if (DisplayMode.isModeOne()) 1 else 4)
    }
}
