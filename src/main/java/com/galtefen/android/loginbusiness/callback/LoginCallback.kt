package com.galtefen.android.loginbusiness.callback

import loginmodel.LoginResult

interface LoginCallback {

    fun onLoginBegin()

    fun onLoginSuccess(result: LoginResult?)

    /**
     * The code is -1 when no error detail was supplied.
     */
    fun onLoginFailed(erroCode: Int, errorMsg: String?)
}
