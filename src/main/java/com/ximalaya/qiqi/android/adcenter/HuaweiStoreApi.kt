/*
 * Reads install attribution from the store's provider for this app's package and rebuilds it as a
 * JSON string in huaweiCursor, which the base report prefers over installReferrer. The OAID
 * travels inside that JSON rather than in StoreReportData.oaid, after normalizeOaid maps any
 * all-zero value to one fixed form. needsReferrer is true, so an unavailable or short cursor
 * yields empty data and no request is sent.
 */
package com.ximalaya.qiqi.android.adcenter

import android.net.Uri
import com.talreto.common.android.lib.util.UtilDevice
import com.ximalaya.qiqi.android.MainApplication
import org.json.JSONObject

/**
 * 华为应用商店归因上报实现
 */
object HuaweiStoreApi : BaseStoreApi() {

    private const val CHANNEL = "huawei"
    /** 华为平台类型码 */
    private const val PLATFORM_TYPE = 6
    /** 华为支持的渠道集合 */
    private val CHANNELS = setOf("huawei")

    override fun getTargetChannels(): Set<String> = CHANNELS

    override fun getChannel(): String = CHANNEL

    override fun getPlatformType(): Int = PLATFORM_TYPE

    private val WISE_URI = Uri.parse("content://com.huawei.appmarket.commondata/item/5")

    private const val REFERRER_REQUIRED = true

    override fun getReportData2(): StoreReportData {
        val oaid = getOaid()
        val selectionArgs = arrayOf<String>(MainApplication.app.packageName)
        // These fallbacks carry no OAID at all, unlike those in HonorStoreApi.
        val cursor = queryProvider(WISE_URI, selectionArgs) ?: return StoreReportData()
        cursor.use {
            if (!it.moveToFirst()) return StoreReportData()
            if (it.columnCount <= 4) return StoreReportData()
            val jsonString = it.getString(4)
            // If column 4 is malformed JSON, json is null and every string field below becomes
            // empty.
            val json = runCatching { JSONObject(jsonString) }.getOrNull()
            val cursorJson = JSONObject().apply {
                // JSONObject.NULL keeps the oaid key present with a JSON null when no OAID is
                // available.
                put("oaid", oaid ?: JSONObject.NULL)
                put("rtaid", json?.optString("RTAID") ?: "")
                put("callBack", json?.optString("callback") ?: "")
                put("channel", json?.optString("channel") ?: "")
                put("taskId", json?.optString("taskid") ?: "")
                put("subTaskId", json?.optString("subTaskId") ?: "")
                // Columns 3, 2 and 1 are parsed as longs. Non-numeric text gives null, and putting
                // a null value drops that key from the JSON.
                put("downloadTime", it.getString(3).toLongOrNull())
                put("installFinishTime", it.getString(2).toLongOrNull())
                put("enterAgTime", it.getString(1).toLongOrNull())
            }
            return StoreReportData(huaweiCursor = cursorJson.toString())
        }
    }

    override fun needsReferrer(): Boolean = REFERRER_REQUIRED

    fun getOaid(): String? {
        return normalizeOaid(UtilDevice.getOAID())
    }

    // 去掉连字符后全为 0 的 oaid 统一为标准全零格式
    fun normalizeOaid(oaid: String?): String? {
        // Null or empty input is returned unchanged.
        if (oaid.isNullOrEmpty()) return oaid
        val hex = oaid.replace("-", "")
        // For example, 0000-00 strips to 000000 and maps to the standard form; even a string of
        // only hyphens counts as all zero, because all is true on an empty string.
        val allZero = hex.all { it == '0' }
        return if (allZero) {
            "00000000-0000-0000-0000-000000000000"
        } else {
            oaid
        }
    }

}
