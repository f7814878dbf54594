/*
 * Gives UI code login completion, the raw login model, bind statuses with an SDK force flag, and
 * logged-in state changes.
 */
package com.galtefen.android.loginbusiness.callback

import com.ximalaya.ting.android.host.manager.login.model.LoginInfoModelNew
import com.ximalaya.ting.android.loginservice.model.BindStatus

interface LoginUiCallback {

    fun onLoginDone()

    fun onLoginInfo(loginInfo: LoginInfoModelNew?)

    fun onBindStatuses(statuses: List<BindStatus?>?, sdkForce: Boolean)

    fun onLoggedInChanged(nowLoggedIn: Boolean)

}
