/*
 * Initialises Sentry through UtilSentry with app version info, the device token, the account id
 * and a sample rate read from remote config. The DSN comes from Store.Config when it is non-blank;
 * otherwise a built-in DSN is used.
 */
package com.ximalaya.qiqi.android.startup

import android.content.Context
import com.talreto.common.android.lib.util.UtilDevice
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilSentry
import com.galtefen.startup.QStartup
import com.ximalaya.qiqi.android.model.Store
import lib.app.base.common.util.AppEnv
import lib.app.base.common.util.DeviceUtil
import lib.app.sdk.data.account.AccountManager
import lib.app.sdk.service.config.RemoteConfig

/**
 * description sentry
 */
class InitSentry: QStartup<String>() {

    override fun callCreateOnMainThread(): Boolean {
        return false
    }

    override fun waitOnMainThread(): Boolean {
        return true
    }

    override fun create(context: Context): String {
        initSentry(context)
        return InitSentry::class.java.simpleName
    }

    private fun initSentry(context: Context) {
        val configSentryDsn = Store.Config?.sentryDsn
        // A null Config, a null DSN or a blank DSN all select the built-in value. The later ?:
        // repeats that value because Store.Config is read a second time here and could yield null.
        val sentryDsn = if (configSentryDsn?.isNotBlank() == true)
            Store.Config?.sentryDsn else
            "https://SENTRY_PUBLIC_KEY@websentry.app.example/3502"
        // 1.0f is the fallback value passed to RemoteConfig, and the result is logged before use.
        val sampleRateConfig = RemoteConfig.getInstance().getFloat(
            "AppVersion",
            "QMEnglish_Sentry_Rate",
            1.0f
        )
        UtilLog.d("Application","-----initSentry sampleRateConfig $sampleRateConfig")
        // With no account loaded, the user id is sent as "0".
        UtilSentry.initSentry(
            context,
            UtilDevice.getAppVersionInfo(170, "1.7.0", "release", AppEnv.buildChannel()),
            DeviceUtil.getDeviceToken(context),
            AccountManager.getInstance().account?.id?.toString() ?: "0",
            sampleRateConfig,
            sentryDsn?:"https://SENTRY_PUBLIC_KEY@websentry.app.example/3502",
            environment = "release"
        )
    }
}
