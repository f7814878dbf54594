/*
 * Sets up XmLogger with an upload handler over XmLogHttpClient, which wraps the shared
 * QHttpClient. It then turns on debug, dev and report switches from Store.Config, and finally
 * starts AppMonitor. It depends on InitFineLib and InitHttpClient, runs off the main thread, and
 * the main thread does not wait for it.
 */
package com.ximalaya.qiqi.android.startup

import android.content.Context
import com.talreto.common.android.lib.FineLib
import com.talreto.common.android.lib.network.QHttpClient
import com.galtefen.startup.QStartup
import com.galtefen.startup.Startup
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.ting.android.xmlog.XmLogger
import com.ximalaya.ting.android.xmlog.manager.XmLogConfig
import lib.shared.base.core.net.log.XmLogHttpClient
import lib.shared.sdk.core.monitor.lifecycle.AppMonitor
import lib.shared.sdk.core.xlog.report.XlogDataDebug
import lib.shared.sdk.core.xlog.report.XlogDevConfig
import lib.shared.sdk.core.xlog.report.XlogUploadHandler

class InitXmLog : QStartup<String>() {
    /**
     * 初始化xmlog
     */
    private fun initXmLog(context: Context) {
        // 初始化 xmlog
        val client = XmLogHttpClient(context, QHttpClient.httpClient)
        // Logs are written to file with sync on and encryption off. The app version is the fixed
        // string "1.7.0", not one read from package info.
        XmLogger.init(
            context, XmLogConfig.Builder()
                .setSyncEnable(true)
                .setWritFileEnable(true)
                .setEncryptEnable(false)
                .setAppVersion("1.7.0")
                .setExpendInquiry(XmLogHttpClient.expendInquiry)
                .setUploadHandler(XlogUploadHandler(context, client))
                .build()
        )
        // Each switch can only turn its feature on; none of these branches ever passes false, so a
        // feature that is already on stays on.
        Store.Config.run {
            // 配置log开关
            if (logSwitch ?: FineLib.DEBUG) {
                XlogDataDebug.getInstance().setDebug(true)
            }
            // 配置log debug开关
            if (xLogDevSwitch) {
                XlogDevConfig.enable(100)
            }
            // 启动xlog上报
            if (xLogReportSwitch) {
                XlogUploadHandler.setReportEnabled(true)
            }
        }

        // AppMonitor gets the application object from MainApplication.app, not the context passed
        // to create.
        AppMonitor.init(MainApplication.app)
    }

    override fun dependencies(): List<Class<out Startup<*>>> {
        return listOf(
            InitFineLib::class.java,
            InitHttpClient::class.java
        )
    }

    override fun create(context: Context): String {
        initXmLog(context)
        return InitXmLog::class.java.simpleName
    }

    override fun callCreateOnMainThread(): Boolean = false

    override fun waitOnMainThread(): Boolean = false
}
