package com.ximalaya.qiqi.android.container.usercenter.login

import com.galtefen.android.loginbusiness.callback.LoginUiCallback

/**
 * Gives the login service the app's callback that stores the account after each login step.
 */
object LoginProvider {
    @JvmStatic
    fun loginService(): LoginUiCallback = LoginManager.createLoginCallback()
}
