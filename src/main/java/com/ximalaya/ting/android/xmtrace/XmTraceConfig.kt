package com.ximalaya.ting.android.xmtrace

import android.content.Context

/**
 * Settings of the tracking module, made with Builder. serverType picks the collector: 2 is the
 * UAT collector, any other type the production one (both addresses come from TraceConfig).
 */
class XmTraceConfig private constructor(
    val context: Context,
    val httpPoster: HttpPoster?,
    val appKey: String?,
    val appId: String?,
    val userId: String?,
    val debug: Boolean,
    val logLevel: Int,
    val serverType: Int,
    val uploadCallback: ((String) -> Unit)?,
) {
    /** Posts one JSON body to a URL; true when the collector took it. */
    fun interface HttpPoster {
        fun post(url: String, json: String): Boolean
    }

    fun collectorUrl(): String =
        if (serverType == SERVER_UAT) TraceConfig.traceUatCollectorUrl else TraceConfig.collectorUrl

    class Builder(private val context: Context, private val httpPoster: HttpPoster? = null) {
        private var appKey: String? = null
        private var appId: String? = null
        private var userId: String? = null
        private var debug = false
        private var logLevel = 0
        private var serverType = SERVER_PROD
        private var uploadCallback: ((String) -> Unit)? = null

        fun setAppKey(value: String?) = apply { appKey = value }
        fun setAppId(value: String?) = apply { appId = value }
        fun setUserId(value: String?) = apply { userId = value }
        fun setDebug(value: Boolean) = apply { debug = value }
        fun setLogLevel(value: Int) = apply { logLevel = value }
        fun setServerType(value: Int) = apply { serverType = value }
        fun setUploadCallback(callback: (String) -> Unit) = apply { uploadCallback = callback }

        fun build() = XmTraceConfig(
            context, httpPoster, appKey, appId, userId, debug, logLevel, serverType, uploadCallback,
        )
    }

    companion object {
        const val SERVER_TEST = 1
        const val SERVER_UAT = 2
        const val SERVER_PROD = 3
    }
}
