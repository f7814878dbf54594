/*
 * Reads the vivo app-store channel for this package and pairs it with the OAID for reporting.
 * getReportData2 first returns a channel cached in MMKV. Otherwise it calls the store's content
 * provider with method "read_channel" and parses the returned "channelValue" JSON. It accepts the
 * "value" field only when "code" is 0, and caches it for later calls. Every failure path still
 * returns the OAID, with a null referrer.
 */
package com.ximalaya.qiqi.android.adcenter

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log

import account2.GlobalMMKV

import com.talreto.common.android.lib.util.UtilDevice
import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.MainApplication

import org.json.JSONObject

object VivoStoreApi : BaseStoreApi() {
    private const val channel = "vivo"
    private const val priority = 2
    private val brands = setOf("vivo")
    private const val enabled = true
    private val appStatusUri: Uri =
        Uri.parse("content://com.bbk.appstore.provider.appstatus")


    override fun getTargetChannels(): Set<String> = brands
    override fun getChannel(): String = channel
    override fun getPlatformType(): Int = priority
    override fun needsReferrer(): Boolean = enabled

    // vivo：通过ContentProvider获取渠道信息
    override fun getReportData2(): StoreReportData {
        val oaid = UtilDevice.OAID

        // 先查缓存
        val cachedChannel =
            GlobalMMKV.mmkv?.getString("key_vivo_channel", null)
        // A cache hit skips the provider. A null or empty cached value falls through to a fresh
        // query.
        if (!cachedChannel.isNullOrEmpty()) {
            return StoreReportData(installReferrer = cachedChannel, oaid = oaid)
        }

        val extras = Bundle().apply {
            putString(
                "package_name",
                MainApplication.application.packageName
            )
        }

        // Null means the call threw or no provider client was found, so the report carries only
        // the OAID.
        val result = callProviderSafely("read_channel", extras)
            ?: return StoreReportData(oaid = oaid)

        val channelValue = result.getString("channelValue")
        if (channelValue.isNullOrBlank()) {
            return StoreReportData(oaid = oaid)
        }

        // 解析JSON
        val json = JSONObject(channelValue)
        // A missing code reads as -1, so it fails like any nonzero code.
        val code = json.optInt("code", -1)

        // 状态码判断，只有0才成功
        if (code != 0) {
            val message = json.optString("message")
            UtilLog.d(getLogTag(), "code=$code, message=$message")
            return StoreReportData(oaid = oaid)
        }

        // optString gives "" for a missing key, so this check also covers absence. Only a
        // non-blank id gets cached.
        val channelId = json.optString("value")
        if (channelId.isBlank()) {
            return StoreReportData(oaid = oaid)
        }

        // 缓存到MMKV
        GlobalMMKV.mmkv?.putString("key_vivo_channel", channelId)

        return StoreReportData(installReferrer = channelId, oaid = oaid)
    }

    fun callProviderSafely(method: String, extras: Bundle): Bundle? {

        return try {
            // Below API 29, callProvider is used. Otherwise an unstable client is acquired, which
            // yields null if the provider is absent, and use closes the client after the call.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // Android 10 以下: 直接调用
                callProvider(appStatusUri, method, extras)
            } else {
                // Android 10+: 使用ContentProviderClient.call方法
                MainApplication.application.contentResolver
                    .acquireUnstableContentProviderClient(appStatusUri)
                    ?.use { client ->
                        client.call(method, null, extras)
                    }
            }
        } catch (e: SecurityException) {
            Log.e(getLogTag(), "vivoSafeCall() no permission: ${e.message}")
            UtilLog.e(getLogTag(), "no permission: ${e.message}")
            null
        } catch (e: Exception) {
            Log.e(getLogTag(), "vivoSafeCall() call failed: ${e.message}")
            UtilLog.e(getLogTag(), "call failed: ${e.message}")
            null
        }
    }
}
