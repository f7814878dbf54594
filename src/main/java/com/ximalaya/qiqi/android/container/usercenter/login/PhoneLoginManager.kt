package com.ximalaya.qiqi.android.container.userCenter.login

import androidx.fragment.app.FragmentActivity
import com.galtefen.android.loginbusiness.callback.LoginCallback
import com.ximalaya.qiqi.android.container.userCenter.model.LoginInfo
import com.ximalaya.qiqi.android.container.usercenter.login.LoginManager
import com.ximalaya.ting.android.loginservice.LoginStateListener
import java.lang.ref.WeakReference
import loginhelper.LoginHelper

/**
 * Login for a screen that has no login page of its own: [login] runs the login of the given third
 * party through the login helper and tells the [LoginResultListener] how it ended; the listener set
 * by [setLoginListener] (held weakly) hears the result code.
 */
class PhoneLoginManager {

    private var loginListener: WeakReference<LoginStateListener>? = null

    private val loginHelper = LoginHelper(LoginManager.createLoginCallback(), LoginManager.createLoginConfig())

    fun setLoginListener(listener: WeakReference<LoginStateListener>?) {
        loginListener = listener
    }

    fun login(activity: FragmentActivity, isAutoLogin: Boolean, listener: LoginResultListener, type: Int) {
        loginHelper.loginByThirdParty(activity, isAutoLogin, object : LoginCallback {
            override fun onLoginBegin() {
                listener.onLoginStart()
            }

            override fun onLoginSuccess(result: loginmodel.LoginInfo) {
                loginListener?.get()?.onLoginResult(result.popupType)
                listener.onLoginSuccess(
                    LoginInfo(result.popupType, result.bizKey, result.mobileCipher, result.mobileMask, result.toastString)
                )
            }

            override fun onLoginFailed(erroCode: Int, errorMsg: String?) {
                loginListener?.get()?.onLoginResult(erroCode)
                listener.onLoginFailed(erroCode, errorMsg)
            }
        }, type)
    }
}
