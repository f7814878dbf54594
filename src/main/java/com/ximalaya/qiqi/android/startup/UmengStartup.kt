/*
 * Initializes Umeng analytics and crash reporting, in the main process only and after
 * XmTraceStartup. initUmeng first configures UMCrash from a Bundle of switches. It then calls
 * UMConfigure.init with a key chosen by display mode and the app channel, sets manual page
 * collection and updates the crash SDK's custom info. Last, it requests the OAID through a
 * callback; onOaidReady logs the OAID, reports it via OAIDHelper and calls StoreReporter.
 */
package com.ximalaya.qiqi.android.startup

import android.content.Context
import android.os.Build
import android.os.Bundle
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilProcess
import com.galtefen.startup.QStartup
import com.galtefen.startup.StartupTask
import com.uc.crashsdk.export.CrashApi
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.umcrash.UMCrash
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.adcenter.StoreReporter
import com.ximalaya.qiqi.android.oaid.OAIDHelper
import com.ximalaya.qiqi.android.tool.DisplayMode

class UmengStartup : QStartup<String>() {

    override fun dependencies(): List<Class<out StartupTask<*>>> =
        listOf(XmTraceStartup::class.java)

    override fun isReady(): Boolean = false
    override fun isEnabled(): Boolean = false

    override fun create(context: Context): String {
        // Comparing to true means a null isMainProcess result also skips initialization.
        if (UtilProcess.isMainProcess(context) == true) {
            initUmeng(context)
        }
        return UmengStartup::class.java.simpleName
    }

    fun initUmeng(context: Context) {
        UMConfigure.setLogEnabled(false)
        val params = Bundle()
        // java崩溃字段
        params.putBoolean("enableJavaLog", Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) // 开启JAVA崩溃监控
        params.putBoolean("enableNativeLog", false) // 开启NATIVE崩溃监控
        params.putBoolean("enableANRLog", false) // 开启ANR(主线程卡顿)崩溃监控
        params.putBoolean("enablePaLog", false) // 开启流量监测
        params.putBoolean("enableLaunchLog", false) // 开启启动速度监测
        params.putBoolean("enableMemLog", false) // 开启内存监测
        params.putBoolean("enableNetLog", false) // 开启网络速度检测
        UMCrash.initConfig(params)
        // Display mode one uses the main app key; any other mode uses the kids key.
        UMConfigure.init(
            context,
            if (DisplayMode.isModeOne()) {
                "YOUR_UMENG_APP_KEY"
            } else {
                "YOUR_KIDS_APP_ID"
            },
            MainApplication.appInfo().channel(),
            UMConfigure.DEVICE_TYPE_PHONE,
            ""
        )
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL)
        val crashParams = Bundle()
        crashParams.putBoolean("mCallNativeDefaultHandler", true)
        CrashApi.getInstance().updateCustomInfo(crashParams)
        // The callback captures this context and may receive a null oaid, which onOaidReady passes
        // on unchanged.
        UMConfigure.getOaid(context) { onOaidReady(context, it) }
    }

    companion object {

        private fun onOaidReady(context: Context, oaid: String?) {
            UtilLog.d("InitAdAnalytics", "-- UMOAID $oaid")
            OAIDHelper.reportOAID(context, oaid)
            StoreReporter.reportByType(1)
        }
    }
}
