/*
 * Quick-login startup task that runs after HttpClientStartup. It builds the login config, forces a
 * static feature flag to false, and picks old or new quick-login mode from a remote version
 * setting. It then starts quick-login initialization. The result arrives later through
 * LoginStartupCallback, which writes MainApplication's quick-login-ready flag, while create itself
 * returns the class's simple name as the task result.
 */
package com.ximalaya.qiqi.android.startup

import android.content.Context
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.versionScore
import com.galtefen.android.loginbusiness.callback.PreVerifyCallback
import com.galtefen.android.loginbusiness.model.PreVerifyResultParcel
import com.galtefen.android.loginbusiness.serviceImpl.LoginServiceImpl
import com.galtefen.startup.QStartup
import com.galtefen.startup.StartupTask
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.container.usercenter.login.LoginManager
import config.ConfigStore
import feature.FeatureRegistry

/** 一键登录初始化 */
class MobTechLoginStartup : QStartup<String?>() {
    override fun isReady(): Boolean = true

    override fun isEnabled(): Boolean = false

    override fun dependencies(): List<Class<out StartupTask<*>>> {
        return listOf(HttpClientStartup::class.java)
    }

    override fun create(context: Context): String {
        this.initLogin(context)
        return MobTechLoginStartup::class.java.simpleName
    }

    private fun initLogin(context: Context): Boolean {
        LoginManager.createLoginConfig()
        FeatureRegistry.refreshStaticFeature("3723312ce42a04b5c0b40e605a882037") { false }
        val enableMobTech = ConfigStore.getInstance().getString("AppVersion", "EnableMobTechVersion", "")
        // Old mode is chosen when versionScore of the configured value is at or below that of
        // "4.7.9".
        val enableOldVersion: Boolean = enableMobTech.versionScore() <= "4.7.9".versionScore()
        val loginService = LoginServiceImpl(LoginManager.createLoginCallback())
        loginService.initQuickLogin(context, enableOldVersion, LoginStartupCallback())
        return true
    }

    class LoginStartupCallback : PreVerifyCallback {
        /**
         * Both callbacks write the ready flag, so it always holds the latest pre-verify result and
         * a failure cannot leave an earlier true in place.
         */
        override fun onPreVerifySuccess(parcel: PreVerifyResultParcel?) {
            MainApplication.setQuickLoginReady(true)
            UtilLog.d("Application", "一键登录初始化成功")
        }

        override fun onFailure(code: Int, message: String?) {
            MainApplication.setQuickLoginReady(false)
            UtilLog.d("Application", "一键登录初始化失败 code=$code  message=$message")
        }
    }
}
