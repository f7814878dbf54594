/*
 * Store adapter for Xiaomi: it returns the target set {"xiaomi"}, channel "xiaomi" and platform
 * type 3, and a report holding only the device OAID.
 */
package com.ximalaya.qiqi.android.adcenter

import com.talreto.common.android.lib.util.UtilDevice

object XiaomiStoreApi : BaseStoreApi() {
    private const val channel = "xiaomi"
    private const val priority = 3
    private val brands = setOf("xiaomi")

    override fun getTargetChannels(): Set<String> = brands
    override fun getChannel(): String = channel
    override fun getPlatformType(): Int = priority

    // 小米端仅需 OAID
    override fun getReportData2(): StoreReportData {
        return StoreReportData(
            oaid = UtilDevice.OAID
        )
    }
}
