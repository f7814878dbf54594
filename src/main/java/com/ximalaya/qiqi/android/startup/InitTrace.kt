/*
 * Builds a TraceConfig from device id, version name and the environment-derived server type, then
 * initializes and starts TraceManager. It depends on InitHttpClient because TraceHttpClient wraps
 * the shared QHttpClient.httpClient. The work runs off the main thread, but the main thread waits
 * for it to finish.
 */
package com.ximalaya.qiqi.android.startup

import android.content.Context
import com.talreto.common.android.lib.network.QHttpClient
import com.talreto.common.android.lib.util.UtilLog
import com.galtefen.startup.QStartup
import com.galtefen.startup.Startup
import com.ximalaya.ting.android.opensdk.constants.ConstantsOpenSdk
import com.ximalaya.ting.android.xmpointtrace.XMPointTraceApi
import lib.shared.base.core.net.TraceHttpClient
import lib.shared.base.core.util.AppEnv
import lib.shared.base.core.util.DeviceInfo
import lib.shared.sdk.core.trace.TraceConfig
import lib.shared.sdk.core.trace.TraceManager

class InitTrace : QStartup<String>() {

    override fun dependencies(): List<Class<out Startup<*>>> =
        listOf(
            InitHttpClient::class.java
        )

    /**
     * Returns null as the startup result instead of the class name that the other tasks here
     * return.
     */
    override fun create(context: Context): String? {
        initTrace(context)
        return null
    }

    private fun initTrace(context: Context) {
        // Map the app environment (0, 1, 2) to the trace server type
        var serverType: Int = 3
        // Env 0 maps to server 3, 1 to 2, and 2 to 1. Any other env value keeps the default 3, the
        // same as env 0.
        when (AppEnv.getEnvType()) {
            0 -> serverType = 3
            1 -> serverType = 2
            2 -> serverType = 1
        }
        // Trace debug logging follows the open SDK debug flag, not the environment type.
        val isOpenLog = ConstantsOpenSdk.isDebug
        UtilLog.d("Application", "-----serverType $serverType")

        val builder = TraceConfig.Builder(
            context,
            TraceHttpClient(context, QHttpClient.httpClient)
        )
        builder.setDeviceId(DeviceInfo.getDeviceId(context))
        builder.setProductCode("5555")
        builder.setDebug(isOpenLog)
        builder.setVersionName(DeviceInfo.getVersionName(context))
        builder.setPlatformType(1)
        builder.setServerType(serverType)
        val config = builder.build()
        // init must come before start. XMPointTraceApi is instantiated between the two, so it
        // exists before tracing starts.
        TraceManager.getInstance().init(context, config)
        XMPointTraceApi.getInstance(context)
        TraceManager.getInstance().start()
    }

    override fun callCreateOnMainThread(): Boolean = false

    /**
     * The main thread waits for this task, so tracing is set up before startup goes on.
     */
    override fun waitOnMainThread(): Boolean = true
}
