/*
 * Reports failed network requests, gated by a minimum app version read from ConfigStore. Each call
 * logs its inputs, looks up the setting under "AppVersion" and "EnableNetReportVersion", and sends
 * only when that setting is present and its versionScore() does not exceed that of the installed
 * app's versionName.
 */
package com.ximalaya.qiqi.android.track

import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.versionScore
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.ting.android.xmtrace.XmTrace
import config.ConfigStore

/**
 * 请求错误数据上报
 */
object RequestErrorTrack {


    /**
     * 接口请求失败时上报
     */
    fun trackRequestFail(url: String, message: String?, code: String?) {
        UtilLog.d(
            "TrackRequestError",
            "trackRequestFail 1111 url:$url message:$message code:$code"
        )
        val minReportVersion = ConfigStore.getInstance()
            .getString("AppVersion", "EnableNetReportVersion", "")
        // An absent or empty setting turns this reporting off entirely.
        if (minReportVersion.isNullOrEmpty()) {
            return
        }

        //当前版本不低于最小上报版本号时上报
        val app = MainApplication.getInstance()
        // A null versionName becomes an empty string before scoring.
        val appVersion = app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""
        if (minReportVersion.versionScore() <= appVersion.versionScore()) {
            UtilLog.d(
                "TrackRequestError",
                "trackRequestFail 2222 minReportVersion:$minReportVersion"
            )
            // code.toString() sends a null code as the text "null", while a null message goes to
            // put unchanged.
            XmTrace.TraceBuilder()
                .setMetaId(60971)
                .setServiceId("others")
                .put("c_message", message)
                .put("c_code", code.toString())
                .put("c_url", url)
                .send()
        }
    }
}
