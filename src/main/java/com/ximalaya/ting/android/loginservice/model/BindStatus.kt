package com.ximalaya.ting.android.loginservice.model

/**
 * One third-party account (e.g. "weixin", "qzone", "tSina") bound to the logged-in account.
 */
class BindStatus {
    var thirdpartyName: String? = null
    var nickname: String? = null
}
