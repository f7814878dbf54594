package com.ximalaya.ting.android.loginservice.model

/**
 * Answer to a one-key (carrier token) login: ret 0 with the mobile and key to log in with.
 */
class OneKeyLoginModel {
    var ret: Int = 0
    var msg: String? = null
    var mobile: String? = null
    var key: String? = null
}
