package com.ximalaya.qiqi.android.container.userCenter.login

import com.ximalaya.ting.android.loginservice.LoginStateListener

/**
 * A login state listener whose callbacks do nothing; screens override the one they need (the login
 * status, or the result code of a login).
 */
abstract class LoginListenerBase : LoginStateListener {
    override fun onLoginStatus(phoneNum: Int) {
    }

    override fun onLoginResult(code: Int) {
    }
}
