/*
 * Turns login-service events into LoginCallback calls. Starts are forwarded, results with redirect
 * codes go to the caller untouched, and other results first pull bind info with loginType before
 * the UI hears login is done and the caller gets a success. Errors reach the popup-aware overload
 * when the callback implements it.
 */
package com.galtefen.android.loginbusiness.callback

import android.annotation.SuppressLint
import android.util.Log
import com.galtefen.android.loginbusiness.serviceImpl.LoginServiceImpl
import com.ximalaya.ting.android.host.manager.login.model.LoginInfoModelNew
import com.ximalaya.ting.android.loginservice.XmLoginInfo
import com.ximalaya.ting.android.loginservice.LoginResultHandler
import loginmodel.LoginInfo
import logincore.LoginError

@SuppressLint("LongLogTag")
internal class LoginCallbackWrapperForLogin(
    private val callback: LoginCallback? = null,
    private val loginService: LoginServiceImpl? = null,
    private val shouldNotify: Boolean,
    private val loginType: Int? = 6,
    private val uiCallback: LoginUiCallback? = null
) : LoginResultHandler() {
    override fun onStart() {
        Log.d(TAG, "loginWithPhone LoginCallBack onLoginBegin >>>")
        callback?.onLoginBegin()
    }

    override fun onLoginResult(loginInfoModelNew: LoginInfoModelNew?, xmLoginInfo: XmLoginInfo?) {
        Log.d(TAG, "loginWithPhone LoginCallBack onLoginSuccess ret=${loginInfoModelNew?.ret} >>> ")
        // For ret 20004 the caller gets ret, bizKey and the mobile fields as they are, and both
        // the bind-info step and the UI callback are skipped.
        if (isRedirectCode(loginInfoModelNew)) {
            // 这些返回码直接交给调用方处理
            loginInfoModelNew?.run {
                callback?.onLoginSuccess(
                    LoginInfo(
                        ret, bizKey, mobileCipher, mobileMask, null, isFirst
                    )
                )
            }
            return
        }
        // Success is reported only from the completion block, so with a null loginService neither
        // callback fires; the reported ret is 0 and only isFirst is carried over.
        loginService?.pull3rdPartyBindInfo(loginInfoModelNew, loginType) {
            uiCallback?.onLoginDone()
            callback?.onLoginSuccess(
                LoginInfo(
                    0, null,null, null, null,loginInfoModelNew?.isFirst == true
                )
            )
        }
    }

    override fun onError(errorInfo: LoginError?) {
        Log.d(TAG, "loginWithPhone LoginCallBack onLoginFailed >>>")
        // Popup callbacks get the popup payload with onLoginFailed; a null error becomes
        // code -1.
        errorInfo?.let {
            when (callback) {
                is LoginPopupCallback -> callback.onLoginFailed(it.code, it.message, it.messagePopup)
                else -> callback?.onLoginFailed(
                    it.code,
                    it.message
                )
            }
        } ?: callback?.onLoginFailed(-1, null)
    }

    fun isRedirectCode(loginInfo: LoginInfoModelNew?): Boolean {
        // A null model has a null ret and yields false.
        return when (loginInfo?.ret) {
            20004, 20005, 20000 -> true
            else -> false
        }
    }

    companion object {
        private const val TAG = "LoginCallbackWrapperForLogin"
    }

}
