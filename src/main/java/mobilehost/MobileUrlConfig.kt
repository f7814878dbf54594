package mobilehost

/** Base URLs of the mobile server for production, uat and test, set by ServerUrlConfig. */
object MobileUrlConfig {
    @JvmField
    var prodBaseUrl: String? = null

    @JvmField
    var uatBaseUrl: String? = null

    @JvmField
    var testBaseUrl: String? = null
}
