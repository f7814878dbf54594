package com.ximalaya.qiqi.android.container.userCenter.login

import com.ximalaya.qiqi.android.container.userCenter.model.LoginInfo

/**
 * Hears how a third-party login ends: ret 20004 in the login info means the account still has to
 * bind a phone number (with the bizKey for that step); a failure gives the code and message.
 */
interface LoginResultListener {
    fun onLoginStart()

    fun onLoginSuccess(loginInfo: LoginInfo)

    fun onLoginFailed(code: Int, message: String?)
}
