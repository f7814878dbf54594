package com.ximalaya.ting.android.host.manager.login.model

/**
 * A login server answer, read from its JSON by Gson. ret 0 is a login; other values (e.g. 20004,
 * 20005: the phone still has to be verified, with bizKey and the masked/ciphered mobile given)
 * carry msg.
 */
class LoginInfoModelNew {
    var ret: Int = 0
    var msg: String? = null
    var uid: Long = 0
    var token: String? = null
    var mobileMask: String? = null
    var mobileCipher: String? = null
    var bizKey: String? = null
    /** true while the account still has no password. */
    var toSetPwd: Boolean = false
    /** true on the first login of a new account. */
    var isFirst: Boolean = false
}
