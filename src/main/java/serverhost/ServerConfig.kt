package serverhost

/** Hosts of the ops test, production and uat mobile servers, set by ServerUrlConfig. */
object ServerConfig {
    @JvmField
    var opsTestHost: String? = null

    @JvmField
    var mobileHost: String? = null

    @JvmField
    var mobileUatHost: String? = null
}
