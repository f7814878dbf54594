/*
 * Adapts the login service's result handler to an optional LoginCallback, logging and forwarding
 * the start, error and result events. A result whose ret code counts as success becomes a
 * LoginInfo directly. Any other result goes to the optional LoginServiceImpl to pull third-party
 * bind info, and only when that completes is a default child added and success reported.
 */
package com.ximalaya.qiqi.android.container.userCenter.login

import android.util.Log

import com.ximalaya.qiqi.android.container.userCenter.model.LoginInfo
import com.ximalaya.ting.android.host.manager.login.model.LoginInfoModelNew
import com.ximalaya.ting.android.loginservice.LoginResultHandler
import com.ximalaya.ting.android.loginservice.XmLoginInfo
import logincore.LoginError
import com.ximalaya.ting.kid.data.model.account.Child
import com.ximalaya.ting.kid.domain.service.ServiceManager

/**
 *
 * @property callback LoginCallback?
 * @property loginServiceImpl LoginServiceImpl?
 */

internal class LoginCallbackWrapperForLogin constructor(private val callback: LoginCallback? = null,
                                               private val loginServiceImpl: LoginServiceImpl? = null,
                                               private val isSso: Boolean) : LoginResultHandler() {
    override fun onStart() {
        Log.d(TAG, "loginWithPhone LoginCallBack onLoginBegin >>>")
        callback?.onLoginBegin()
    }

    /**
     * A null error is reported as code -1 with no message.
     */
    override fun onError(msg: LoginError?) {
        Log.d(TAG, "loginWithPhone LoginCallBack onLoginFailed >>>")
        if (msg != null) {
            callback?.onLoginFailed(msg.code, msg.message)
        } else {
            callback?.onLoginFailed(-1, null)
        }
    }

    override fun onLoginResult(loginInfoModel: LoginInfoModelNew?, xmLoginInfo: XmLoginInfo?) {
        Log.d(TAG, "loginWithPhone LoginCallBack onLoginSuccess ret=${loginInfoModel?.ret} >>> ")
        // A null model fails this check, so it takes the bind-info path below.
        if (isLoginSuccess(loginInfoModel)) {
            if (loginInfoModel != null) {
                // The fifth LoginInfo field is left null, and the other four are copied from the
                // model.
                callback?.onLoginSuccess(LoginInfo(
                    loginInfoModel.ret,
                    loginInfoModel.bizKey,
                    loginInfoModel.mobileCipher,
                    loginInfoModel.mobileMask,
                    null
                ))
            }
        } else {
            // If loginServiceImpl is null, neither success nor failure reaches the callback for
            // this result.
            loginServiceImpl?.pull3rdPartyBindInfo(loginInfoModel) {
                val childOfTemp = Child()
                ServiceManager.getInstance().accountService.addDefaultChild(childOfTemp)
                callback?.onLoginSuccess(LoginInfo(0, null, null, null, null))

            }
        }
    }

    /**
     * Only ret 20000, 20004 or 20005 counts as success; for example, ret 20001 or a null model
     * returns false.
     */
    private fun isLoginSuccess(loginInfoModel: LoginInfoModelNew?): Boolean {
        return loginInfoModel?.ret == 20004
                || loginInfoModel?.ret == 20005
                || loginInfoModel?.ret == 20000
    }

    companion object {
        private const val TAG = "LoginCallbackWrapperForLogin"
    }

}
