/*
 * Reports when a login starts, and its LoginInfo result or error code and message.
 */
package com.galtefen.android.loginbusiness.callback

import loginmodel.LoginInfo

interface LoginCallback {

    fun onLoginBegin()

    fun onLoginSuccess(result: LoginInfo)

    fun onLoginFailed(erroCode: Int, errorMsg: String?)
}
