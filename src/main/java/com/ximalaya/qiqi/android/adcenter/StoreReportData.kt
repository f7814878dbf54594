package com.ximalaya.qiqi.android.adcenter

/**
 * 应用商店上报数据结构
 */
data class StoreReportData(
    // 安装来源
    val installReferrer: String? = null,

    // 华为专用参数
    val huaweiCursor: String? = null,

    // 设备 OAID
    val oaid: String? = null
)
