package com.ximalaya.qiqi.android.container.userCenter.login

/**
 * A login state listener whose callbacks do nothing; screens override the one they need (the login
 * status, or the result code of a login).
 */
abstract class LoginListenerBase {
    open fun onLoginStatus(phoneNum: Int) {
    }

    open fun onLoginResult(code: Int) {
    }
}
