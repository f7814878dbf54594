/*
 * Supplies the A/B testing client with request signing, common signature fields, request headers,
 * fixed request parameters and an HTTP client configuration. Each map is built fresh on every
 * call, so login state, channel and device token reflect the moment of the request. Signing is
 * handed to EncryptUtil with the same context the class was built with.
 */
package com.ximalaya.qiqi.android.startup

import android.content.Context
import com.talreto.common.android.lib.network.QHttpClient
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.ting.android.encryptservice.DeviceTokenUtil
import com.ximalaya.ting.android.encryptservice.EncryptUtil
import com.ximalaya.ting.android.xmabtest.interfaces.ISignature
import com.ximalaya.ting.httpclient.HttpClientConfig
import account2.AccountManager
import java.util.HashMap

/**
 * AbTest 请求签名及公共参数
 */
class ABTestSignature(val context: Context?) : ISignature {
    override fun createSignature(params: Map<String, String>): String {
        // The signature comes entirely from EncryptUtil's common signing of the given params,
        // using this class's context for both the instance and the call.
        return EncryptUtil.getInstance(context).getCommonSignature(context, params)
    }

    override fun getCommonSignatureElement(): Map<String, String> {
        val signatureParams: MutableMap<String, String> = HashMap()
        signatureParams["device"] = "android"
        // uid and token are sent only when logged in; if logged in but currentAccount is null, the
        // nullable id's toString gives the text "null" for uid, and token is skipped.
        if (AccountManager.getInstance().isLoggedIn) {
            signatureParams["uid"] = AccountManager.getInstance().currentAccount?.id.toString()
            if (AccountManager.getInstance().currentAccount != null) {
                signatureParams["token"] = AccountManager.getInstance().currentAccount?.basicInfo?.token ?: ""
            }
        }
        try {
            signatureParams["version"] = "4.7.9"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A failure reading the channel is logged and swallowed, so the map is still returned,
        // just without "channel".
        try {
            signatureParams["channel"] = MainApplication.getInstance().getChannel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // With a null context, deviceId and impl are left out rather than failing.
        if (context != null) {
            val token: String = DeviceTokenUtil.getDeviceToken(context)
            signatureParams["deviceId"] = token
            val impl: String = context.getPackageName()
            signatureParams["impl"] = impl
        }
        return signatureParams
    }

    override fun getRequestHeader(): Map<String, String> {
        val requestHeaders: MutableMap<String, String> = HashMap()
        // If QHttpClient throws partway, headers already set are kept and the rest are missing; a
        // null cookie or user agent becomes an empty string.
        try {
            val cookie = QHttpClient.getCookie()
            requestHeaders["Cookie"] = cookie ?: ""
            requestHeaders["Accept"] = "*/*"
            val userAgent: String? = QHttpClient.getUserAgent()
            if (userAgent != null) {
                requestHeaders["user-agent"] = userAgent
            } else {
                requestHeaders["user-agent"] = ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return requestHeaders
    }

    override fun getRequestParams(): Map<String, String> {
        val params: MutableMap<String, String> = HashMap()
        params["appId"] = "YOUR_APP_ID"
        return params
    }

    override fun providerCustomConfig(): HttpClientConfig {
        // Passes QHttpClient's client instance, so A/B requests go through the same configured
        // client as other app traffic.
        return HttpClientConfig.Builder(MainApplication.getInstance())
            .httpClient(QHttpClient.getHttpClient())
            .build()
    }
}
