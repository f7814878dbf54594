/*
 * Sets up the shared QHttpClient at startup. It picks a base URL from AppEnv.environment() and
 * gathers device, app and account values into an HttpClientParams. From those it installs the
 * Cookie and User-Agent headers, fixed app headers and a NetworkRequestInterceptor carrying
 * UrlTransformers. create does this once and returns the class's simple name, and dependencies
 * lists InitX5Web. updateHttpClient can be called later to rebuild the params and replace only the
 * Cookie and User-Agent headers, so they reflect account changes made after startup.
 */
package com.ximalaya.qiqi.android.startup

import android.content.Context
import com.talreto.common.android.lib.network.QHttpClient
import com.galtefen.startup.QStartup
import com.galtefen.startup.Startup
import com.ximalaya.qiqi.android.MainApplication
import lib.app.base.common.config.env.EnvProvider
import lib.app.base.common.network.http.HttpClientParams
import lib.app.base.common.network.http.HttpHeaders
import lib.app.base.common.util.AppEnv
import lib.app.base.common.util.DeviceUtil
import lib.app.base.common.web.interceptor.NetworkRequestInterceptor
import lib.app.base.common.web.interceptor.UrlTransformers
import lib.app.sdk.data.account.AccountManager

/**
 * description 网络组件
 *
 * - [InitHttpClient] 对应的是通过QHttpClient执行的网络请求
 */
class InitHttpClient: QStartup<String>() {

    override fun callCreateOnMainThread(): Boolean {
        return true
    }

    override fun waitOnMainThread(): Boolean {
        return false
    }

    override fun create(context: Context): String {
        initHttpClient(context)
        return InitHttpClient::class.java.simpleName
    }

    override fun dependencies(): List<Class<out Startup<*>>> {
        return listOf(InitX5Web::class.java)
    }

    private fun getURL(): String {
        // Value 1 selects the production host and 2 the UAT host; 0 and any other value fall
        // through to the test host. The environment is read on every call, so
        // getHttpClientInjectData and setApiBaseUrl agree only while it stays the same between the
        // two calls.
        return when (AppEnv.environment()) {
            1 -> {
                "https://m.app.example"
            }
            2 -> {
                "https://m.uat.app.example"
            }
            else -> { // 默认配置
                "https://m.test.app.example"
            }
        }
    }

    private fun getHttpClientInjectData(context: Context): HttpClientParams {
        val webServiceEnv = EnvProvider.getInstance(context).provideWebServiceEnv()
        // Arguments are positional and must follow the HttpClientParams constructor order. Account
        // fields become null when no account is loaded. The login flag uses infix and, so it is
        // true only when the login state is valid and the agreement is accepted; for example, a
        // valid login whose agreement is not yet accepted gives false.
        return HttpClientParams(
            " kidsenglish ",
            getURL(),
            webServiceEnv.environment.toString(),
            DeviceUtil.getDeviceToken(context),
            webServiceEnv.clientInfo.version,
            MainApplication.instance.getAppKey(),
            DeviceUtil.getDeviceId(),
            webServiceEnv.clientInfo.xd,
            webServiceEnv.clientInfo.impl, //发布 包名
            AccountManager.getInstance().account?.id?.toString(),
            AccountManager.getInstance().account?.basicInfo?.token,
            AccountManager.getInstance().isLoginStateValid and AccountManager.getInstance().isAgreementAccepted,
            AccountManager.getInstance().account?.isUnicomFreeFlowAccount,
            webServiceEnv.clientInfo.deviceType,
            webServiceEnv.clientInfo.macAddress,
            webServiceEnv.clientInfo.mobileOperator,
            webServiceEnv.clientInfo.networkType,
            webServiceEnv.clientInfo.deviceSoftwareVersion,
            webServiceEnv.clientInfo.screenSize.toString(),
            webServiceEnv.clientInfo.appVersionCode.toString()
        )
    }

    private fun initHttpClient(context: Context) {
        val injectData = getHttpClientInjectData(context)
        QHttpClient.setApiBaseUrl(getURL())
            .initClient()
        QHttpClient.addHeader("Cookie", HttpHeaders.getCookie(injectData))
            .addHeader("User-Agent", HttpHeaders.getUserAgent(context, injectData))
            .addHeader("app-version", "1.7.0")
            .addHeader("app-os", "android")
            .addHeader("app-channel", "qqx")
            .addInterceptor(
                NetworkRequestInterceptor()
                    .addTransformer(UrlTransformers())
            )
    }

    /**
     * 更新 QHttpClient 内置 header
     */
    fun updateHttpClient(context: Context) {
        // Everything is recomputed, including account id, token and login flag, but only Cookie
        // and User-Agent are replaced; the base URL, fixed headers and interceptor stay as
        // initHttpClient set them.
        val injectData = getHttpClientInjectData(context)
        // 更新部分headers
        QHttpClient.replaceHeader("Cookie", HttpHeaders.getCookie(injectData))
            .replaceHeader("User-Agent", HttpHeaders.getUserAgent(context, injectData))
    }
}
