/*
 * Builds the app's shared QHttpClient on the main thread, after FineLib and HttpDNS are set up. It
 * adds interceptors for error tracking, DNS handling and login signing, then sets the base URL and
 * fixed headers. In the main process it also gives the image loader a client derived from the
 * shared one. The companion flag initialized lets either create() or initialize() do the setup
 * once per process. refreshHeaders and its two aliases later replace only the account and device
 * headers that buildRequestInfo builds.
 */
package com.ximalaya.qiqi.android.startup

import android.content.Context
import android.net.Uri
import account2.AccountManager
import com.talreto.common.android.lib.FineLib
import com.talreto.common.android.lib.network.QHttpClient
import com.talreto.common.android.lib.util.UtilDevice
import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilProcess
import com.galtefen.startup.QStartup
import com.galtefen.startup.StartupTask
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.network.UrlConfig
import com.ximalaya.qiqi.android.tool.DisplayMode
import com.ximalaya.qiqi.android.tool.HttpCacheManager
import com.ximalaya.qiqi.android.tool.ImageUrlInterceptor
import com.ximalaya.qiqi.android.track.RequestErrorTrack
import com.ximalaya.ting.android.loginservice.LoginUtils
import config.ConfigStore
import httpdns.HttpDnsManager
import inject.ApiEnv
import app.cdn.CdnCacheInterceptor
import dnscache.DnsFailoverInterceptor
import app.cdn.RedirectInterceptor
import app.cdn.UrlRewriterChain
import okhttp3.Interceptor
import request.RequestHeaders
import request.RequestInfo
import app.xuid.XuidFacade
import java.io.IOException

/**
 *
 * @Description 网络层初始化
 *
 */
class HttpClientStartup: QStartup<String>() {

    override fun isMainThreadTask(): Boolean {
        return true
    }

    override fun needWait(): Boolean {
        return false
    }

    override fun dependencies(): List<Class<out StartupTask<*>>> {
        return listOf(FineLibStartup::class.java, HttpDnsStartup::class.java)
    }

    override fun create(context: Context): String {
        // Skipped when initialize() already built the client earlier in this process.
        if (!initialized) initHttpClient(context)
        return HttpClientStartup::class.java.simpleName
    }

    /**
     * Asks XuidFacade for a ticket over "b=...&s=...&u=...". For example, passport, login and uid
     * 1001 give "b=passport&s=login&u=1001". Any Throwable yields null, so the caller sends the
     * request without a signature.
     */
    fun buildSignature(bridge: String, service: String, uid: String): String? {
        return try {
            XuidFacade.checkTicket("b=$bridge&s=$service&u=$uid")
        } catch (error: Throwable) {
            null
        }
    }

    /**
     * Only URIs that LoginUtils counts as internal get a token. With no signed-in account the uid
     * is empty, so the string ends in "u=".
     */
    fun buildTokenFor(url: String): String? {
        val uri = Uri.parse(url)
        val isInternalUri = LoginUtils.isInternalUri(uri)
        return if (isInternalUri) {
            buildSignature("passport", "login", AccountManager.getInstance().getCurrentAccount()?.id?.toString() ?: "")
        } else {
            null
        }
    }

    /**
     * 初始化自建接口的请求客户端
     */
    fun initHttpClient(context: Context){
        // Set before any setup step, so later calls to create() and initialize() skip the setup.
        initialized = true
        val requestInfo = buildRequestInfo(context)
        UtilLog.d("InitHttpClient", "----initHttpClient $requestInfo")
        // Host of the current base URL. Failures to any other host are not reported.
        val baseHost = Uri.parse(getBaseUrl()).host
        QHttpClient.run {
            // 请求失败时上报基础域名的网络错误
            addInterceptor(Interceptor { chain ->
                val request = chain.request()
                try {
                    chain.proceed(request)
                } catch (e: IOException) {
                    // Reporting is skipped in debug builds. The exception is rethrown either way,
                    // so callers still see the failure.
                    if (FineLib.DEBUG.not() && request.url.host == baseHost) {
                        RequestErrorTrack.trackRequestFail(
                            request.url.toString(),
                            e.message,
                            ""
                        )
                    }
                    throw e
                }
            })
            val httpDnsReady = HttpDnsManager.isReady()
            // Custom DNS and DnsFailoverInterceptor are alternatives. The interceptor is added only when
            // HttpDNS is not ready, the mode is one, and EnableHttpDns is configured.
            if (httpDnsReady){
                // When HttpDNS is ready, lookups go through its custom DNS and no failover
                // interceptor is added.
                setCustomDns(HttpDnsManager.getCustomDns())
            } else {
                val enableHttpDns = ConfigStore.getInstance().getBoolean("AppVersion", "EnableHttpDns", false)
                UtilLog.d("InitHttpClient", "----initHttpClient enableHttpDns = $enableHttpDns")
                if (DisplayMode.isModeOne() && enableHttpDns){
                    addInterceptor(DnsFailoverInterceptor())
                }
            }
            // 登录相关请求附带 x-tk 签名
            addInterceptor(Interceptor { chain ->
                val request = chain.request()
                // Uses the outer startup instance's buildTokenFor. A null token passes the request
                // through unchanged; otherwise the request gets an x-tk header.
                val token = this@HttpClientStartup.buildTokenFor(request.url.toString())
                chain.proceed(if (token != null) request.newBuilder().header("x-tk", token).build() else request)
            })
            // The interceptors above are registered before initClient, while the headers and the
            // redirect interceptor are added after it.
            setApiBaseUrl(HttpClientStartup.getBaseUrl()).initClient()
            // Cookie, User-Agent and deviceId come from requestInfo, and these three are what
            // refreshHeaders later replaces. app-version, app-os and app-channel stay fixed.
            addHeader("Cookie", RequestHeaders.cookie(requestInfo))
                .addHeader("User-Agent", RequestHeaders.userAgent(requestInfo))
                .addHeader("app-version", "4.7.9")
                .addHeader("app-os", "android")
                .addHeader("app-channel", "qqx")
                .addHeader("deviceId", requestInfo.deviceId)
                .addInterceptor(RedirectInterceptor().setRewriter(UrlRewriterChain()))
            UtilLog.d("InitHttpClient", "----initHttpClient 111")
            // isMainProcess may return null, which counts as not the main process. The image
            // client is a new OkHttp client built from the shared one's builder, with a disk cache
            // and a CDN network interceptor added. The shared client keeps neither of them.
            if (UtilProcess.isMainProcess(context) == true){
                UtilImageCoil.init(context, getHttpClient().newBuilder()
                    .cache(HttpCacheManager.getCache(context))
                    .addNetworkInterceptor(CdnCacheInterceptor())
                    .build(), ImageUrlInterceptor())
            }
        }
    }

    companion object {

        /** Set once this process's client is set up (initHttpClient); QHttpClient only appends. */
        private var initialized = false

        /** Sets the client up where this process hasn't yet, e.g. a login screen shown before the start-up task. */
        fun initialize(context: Context) {
            // A fresh instance is enough here because the setup state lives in the companion and
            // in QHttpClient.
            if (!initialized) HttpClientStartup().initHttpClient(context)
        }

        /**
         * Takes a snapshot of environment, device and account values for the headers. Account
         * fields are null when no one is signed in, and model falls back to an empty string.
         * isLogin uses the non-short-circuit and, so it is true only when hasLogin and
         * isTokenValid are both true.
         */
        private fun buildRequestInfo(context: Context): RequestInfo {
            val config = ApiEnv.getInstance(context).getConfig()
            val baseUrl = getBaseUrl()
            val environmentId = config.getEnvironmentId().toString()
            val deviceId = MainApplication.instance.getAppDeviceId()
            val version = config.clientInfo.version
            val channel = MainApplication.instance.getChannelName()
            val manufacturer = UtilDevice.getManufacturer()
            val model = config.clientInfo.model ?: ""
            val impl = config.clientInfo.impl
            val uid = AccountManager.getInstance().getCurrentAccount()?.id?.toString()
            val token = AccountManager.getInstance().getCurrentAccount()?.basicInfo?.token
            val isLogin = AccountManager.getInstance().hasLogin() and AccountManager.getInstance().isTokenValid()
            val isUnicomFreeFlow = AccountManager.getInstance().getCurrentAccount()?.isUnicomFreeFlowAccount
            val deviceType = config.clientInfo.deviceType
            val macAddress = config.clientInfo.macAddress
            val mobileOperator = config.clientInfo.mobileOperator
            val networkType = config.clientInfo.networkType
            val deviceSoftwareVersion = config.clientInfo.deviceSoftwareVersion
            val screenWidth = config.clientInfo.screenWidth.toString()
            val screenHeight = config.clientInfo.screenHeight.toString()
            return RequestInfo(
                " qimiaoenglish ", baseUrl, environmentId, deviceId, version, channel, manufacturer, model, impl,
                uid, token, isLogin, isUnicomFreeFlow, deviceType, macAddress, mobileOperator, networkType,
                deviceSoftwareVersion, screenWidth, screenHeight
            )
        }

        fun getBaseUrl(): String {
            // Mode 1 selects the release URL. Every other mode, 0 included, uses the test URL.
            return if (DisplayMode.getMode() == 1) {
                UrlConfig.getReleaseBaseUrl()
            } else {
                UrlConfig.getTestBaseUrl()
            }
        }

        /**
         * Used by FineLibStartup, clearSession and onXuidUpdated. It rebuilds RequestInfo from
         * current state and replaces only Cookie, User-Agent and deviceId. Interceptors and the
         * fixed headers stay as they are.
         */
        fun refreshHeaders(context: Context) {
            val requestInfo = buildRequestInfo(context)
            UtilLog.d("InitHttpClient", "----updateHttpClient $requestInfo")
            QHttpClient.replaceHeader("Cookie", RequestHeaders.cookie(requestInfo))
                .replaceHeader("User-Agent", RequestHeaders.userAgent(requestInfo))
                .replaceHeader("deviceId", requestInfo.deviceId)
        }

        /** After a logout: the headers are rebuilt without the signed-out account. */
        fun clearSession(context: Context) = refreshHeaders(context)

        /** A new device id (xuid) was stored: the headers that carry the device are rebuilt. */
        fun onXuidUpdated(context: Context) = refreshHeaders(context)
    }
}
