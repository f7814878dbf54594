package com.ximalaya.ting.android.loginservice.model

/**
 * Answer to an SMS code check: ret 0 with the bizKey that the next login or bind step sends.
 */
class VerifySmsResponse {
    var ret: Int = 0
    var msg: String? = null
    var bizKey: String? = null
}
