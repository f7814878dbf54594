/*
 * Startup task that starts the XmApm monitoring SDK, only in the main process and after
 * HttpDnsStartup. initAPM fills an ApmInitConfig from constants, DeviceInfo, the Build fields,
 * AppConfig and the SDK debug flag. It then sets network monitoring to body level, runs
 * SdkInitializer, and hands XmApm the config and a client provider. Both thread hooks return
 * false.
 */
package com.ximalaya.qiqi.android.startup

import android.content.Context
import android.os.Build
import com.galtefen.startup.QStartup
import com.galtefen.startup.Startup
import com.galtefen.startup.utils.ProcessUtils
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.ting.android.apm.XmApm
import com.ximalaya.ting.android.apm.data.ApmInitConfig
import com.ximalaya.ting.android.opensdk.constants.ConstantsOpenSdk
import com.ximalaya.ting.android.opensdk.httputil.BaseCall
import com.ximalaya.ting.android.xmnetmonitor.core.NetworkMonitorInterceptor
import common.app.client.core.util.DeviceInfo
import common.app.sdk.network.client.OkHttpClientProvider
import common.app.sdk.network.client.monitor.SdkInitializer
import common.build.env.config.AppConfig
import okhttp3.OkHttpClient

class InitApm : QStartup<String>() {

    companion object {
        private const val APP_ID = 5555
        private const val DEVICE_TYPE = "android"
    }

    private fun initAPM(context: Context) {

        // Device ID, channel and network mode are read once here, so the config keeps the values
        // they had at startup.
        val config = ApmInitConfig()
        config.appId = APP_ID
        config.version = "1.7.0"
        config.deviceId = DeviceInfo.getDeviceId(context)
        config.deviceType = DEVICE_TYPE
        config.channel = DeviceInfo.getChannel(context)
        config.os = Build.VERSION.RELEASE
        config.deviceName = Build.MODEL
        config.networkMode = DeviceInfo.getNetworkMode(context)
        config.env = AppConfig.ENV
        config.isDebuggable = ConstantsOpenSdk.isDebug
        NetworkMonitorInterceptor.setLevel(NetworkMonitorInterceptor.Level.BODY)
        SdkInitializer.init()
        XmApm.getInstance().init(
            MainApplication.instance,
            ConstantsOpenSdk.isDebug,
            config,
            object : OkHttpClientProvider {
                // Hands APM whatever OkHttpClient BaseCall's shared instance holds, so it is
                // offered the same client BaseCall uses; a null is passed through as is.
                override fun getCustomOkhttpClient(): OkHttpClient? {
                    return BaseCall.getInstanse().okHttpClient
                }
            })
    }

    /**
     * HttpDnsStartup is created before this step.
     */
    override fun dependencies(): List<Class<out Startup<*>>> {
        return listOf(HttpDnsStartup::class.java)
    }

    override fun create(context: Context): String {
        if (ProcessUtils.isMainProcess(context)) {
            initAPM(context)
        }
        // The name is returned even when a non-main process skips the setup.
        return InitApm::class.java.simpleName
    }

    override fun callCreateOnMainThread(): Boolean {
        return false
    }

    override fun waitOnMainThread(): Boolean {
        return false
    }

}
