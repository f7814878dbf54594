package com.ximalaya.ting.android.loginservice.model

/**
 * The server's list of third-party accounts bound to the logged-in account (null when absent).
 */
class BindStatusResult {
    var ret: Int = 0
    var msg: String? = null
    var bindStatuses: List<BindStatus>? = null
}
