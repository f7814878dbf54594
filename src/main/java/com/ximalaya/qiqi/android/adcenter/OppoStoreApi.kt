/*
 * Store adapter for OPPO: it returns the target set {"oppo"}, channel "oppo" and platform type 5,
 * and its report holds only the device OAID, with referrer and Huawei cursor null.
 */
package com.ximalaya.qiqi.android.adcenter

import com.talreto.common.android.lib.util.UtilDevice

object OppoStoreApi : BaseStoreApi() {
    private const val channel = "oppo"
    private const val priority = 5
    private val brands = setOf("oppo")

    override fun getTargetChannels(): Set<String> = brands
    override fun getChannel(): String = channel
    override fun getPlatformType(): Int = priority

    // OPPO 不需要安装源数据，只需要获取 OAID
    override fun getReportData2(): StoreReportData {
        return StoreReportData(
            installReferrer = null,
            huaweiCursor = null,
            oaid = UtilDevice.OAID
        )
    }
}
