/*
 * Adapts a login-model result callback into a string ResultCallback: success first pulls bind info
 * for the returned model, and once that completes the UI is told login is done and an empty-string
 * success is reported; errors pass straight through.
 */
package com.galtefen.android.loginbusiness.callback

import com.galtefen.android.loginbusiness.serviceImpl.LoginServiceImpl
import com.ximalaya.ting.android.host.manager.login.model.LoginInfoModelNew
import logincore.LoginError
import callback.ResultCallback

class IDataCallBackUseLoginWrapperForLogin(
    private val mLoginService: LoginServiceImpl,
    private val wrappedCallback: ResultCallback<String>?,
    private val mLoginUiCallback: LoginUiCallback?
) : ResultCallback<LoginInfoModelNew?> {
    override fun onSuccess(`object`: LoginInfoModelNew?) {
        mLoginService.pull3rdPartyBindInfo(`object`, 4) {
            mLoginUiCallback?.onLoginDone()
            wrappedCallback?.onSuccess("")
        }
    }

    override fun onError(code: Int, message: String?) {
        wrappedCallback?.onError(code, message)
    }

    override fun onFailure(error: LoginError?) {
        // A null failure becomes onError with code -1 and no message.
        if (error != null) {
            wrappedCallback?.onFailure(error)
        } else {
            wrappedCallback?.onError(-1, null)
        }
    }
}
