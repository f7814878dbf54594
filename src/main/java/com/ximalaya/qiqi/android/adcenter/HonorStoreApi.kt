/*
 * Reads install attribution from the store's content provider, keyed by this app's package name,
 * and packs the first row's five columns into a JSON string sent as installReferrer along with the
 * device OAID. needsReferrer is true, so a missing row, a short row or a non-zero status returns
 * data without a referrer, and report then skips the request.
 */
package com.ximalaya.qiqi.android.adcenter

import android.net.Uri
import com.talreto.common.android.lib.util.UtilDevice
import com.ximalaya.qiqi.android.MainApplication
import org.json.JSONObject

/**
 * 荣耀应用商店归因上报实现
 */
object HonorStoreApi : BaseStoreApi() {

    private const val CHANNEL = "honor"
    /** 荣耀平台类型码 */
    private const val PLATFORM_TYPE = 4

    private val CHANNELS = setOf("honor")

    override fun getTargetChannels(): Set<String> = CHANNELS

    override fun getChannel(): String = CHANNEL

    override fun getPlatformType(): Int = PLATFORM_TYPE

    private val WISE_URI = Uri.parse("content://com.hihonor.appmarket.commondata/item/wisepackage")

    private const val REFERRER_REQUIRED = true

    override fun getReportData2(): StoreReportData {
        val oaid = UtilDevice.getOAID()
        val selectionArgs = arrayOf<String>(MainApplication.app.packageName)
        // Every fallback still carries the OAID, but without installReferrer the base report stops
        // at its referrer check.
        val cursor = queryProvider(WISE_URI, selectionArgs) ?: return StoreReportData(oaid = oaid)
        cursor.use {
            if (!it.moveToFirst()) return StoreReportData(oaid = oaid)
            // Index 4 is read below, so a row with four or fewer columns is treated as no data.
            if (it.columnCount <= 4) return StoreReportData(oaid = oaid)

            val clickTime = it.getLong(0)  // 点击时间
            val downloadTime = it.getString(1)  // 下载时间
            val installTime = it.getString(2)  // 安装完成时间
            val wiseParams = it.getString(3)  // wise 参数
            val code = it.getString(4)  // 状态码，0表示正常

            // 非0时不带归因数据，上报会被跳过
            if (code != "0") return StoreReportData(oaid = oaid)

            // Column order fixes the mapping: column 0 is click_time as a long, columns 1 to 3 are
            // strings, and column 4 is the status already checked to equal 0.
            val json = JSONObject().apply {
                put("click_time", clickTime)
                put("download_time", downloadTime)
                put("install_time", installTime)
                put("wise_params", wiseParams)
                put("code", code)
            }
            return StoreReportData(installReferrer = json.toString(), oaid = oaid)
        }
    }

    override fun needsReferrer(): Boolean = REFERRER_REQUIRED
}
