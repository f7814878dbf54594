package com.ximalaya.ting.android.xmlogmanager.uploadlog

/**
 * Addresses of the log collector (production, alternative, test and uat), the checkout of log
 * metadata and the device config, set by ServerUrlConfig.
 */
object UploadLogConfig {
    @JvmField
    var collectorV2Url: String? = null

    @JvmField
    var realtimeV1Url: String? = null

    @JvmField
    var collectorV2AltUrl: String? = null

    @JvmField
    var realtimeAltUrl: String? = null

    @JvmField
    var testCollectorUrl: String? = null

    @JvmField
    var testRealtimeUrl: String? = null

    @JvmField
    var uatRealtimeUrl: String? = null

    @JvmField
    var checkoutUrl: String? = null

    @JvmField
    var deviceConfigUrl: String? = null
}
