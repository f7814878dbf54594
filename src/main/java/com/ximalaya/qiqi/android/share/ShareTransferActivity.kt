/*
 * Runs a phone login as soon as the activity is created, then routes the user onward and closes
 * with a result code. onCreate builds a PhoneLoginManager and registers a state listener through a
 * weak reference, which this activity's own field keeps alive. It then starts the login with a
 * result callback. On success it opens either the phone-binding navigation or NavigationActivity
 * and sets result 5. On failure it shows the message, if there is one, and sets result 6. Both
 * paths finish the activity, and onDestroy detaches the listener.
 */
package com.ximalaya.qiqi.android.share

import android.os.Bundle
import com.talreto.common.android.lib.util.LogUtil
import com.talreto.common.android.lib.util.ToastUtil
import com.ximalaya.qiqi.android.base.BaseActivity
import com.ximalaya.qiqi.android.container.NavigationHelper
import com.ximalaya.qiqi.android.container.navigation.NavigationActivity
import com.ximalaya.qiqi.android.container.userCenter.model.LoginInfo
import com.ximalaya.qiqi.android.container.userCenter.login.LoginListenerBase
import com.ximalaya.qiqi.android.container.userCenter.login.LoginResultListener
import com.ximalaya.qiqi.android.container.userCenter.login.PhoneLoginManager
import com.ximalaya.ting.android.loginservice.LoginStateListener
import java.lang.ref.WeakReference

class ShareTransferActivity : BaseActivity() {

    companion object

    private var loginHelper : PhoneLoginManager?= null
    /**
     * Kept in a field because the login manager receives only a WeakReference to it; without this
     * strong reference the listener could be collected while the activity is still alive.
     */
    private val loginListener : LoginStateListener = LoginCallbackAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loginHelper = PhoneLoginManager()
        loginHelper?.setLoginListener(WeakReference<LoginStateListener>(loginListener))
        loginHelper?.login(this, false, object : LoginResultListener{
            override fun onLoginStart() {
                LogUtil.debug("ShareTransferActivity", "login start")
            }

            override fun onLoginSuccess(loginInfo: LoginInfo) {
                LogUtil.debug("ShareTransferActivity", "successs $loginInfo,$loginInfo")
                // 20004: the account still has to be bound to a phone number
                if(loginInfo.ret == 20004) {
                    // Passes the bind_phone flag and the biz key from the login result to
                    // NavigationHelper.
                    val bundle = Bundle()
                    bundle.putBoolean("bind_phone", true)
                    bundle.putString("arg.biz_key", loginInfo.bizKey)
                    NavigationHelper.navigate(this@ShareTransferActivity, bundle)
                } else {
                    NavigationActivity.start(this@ShareTransferActivity)
                }
                // The caller gets result 5 for every successful login, whether or not phone
                // binding follows.
                setResult(5)
                finish()
            }

            override fun onLoginFailed(code: Int, message: String?) {
                LogUtil.debug("ShareTransferActivity", "fail $code,$message")
                if(message != null) {
                    ToastUtil.showToast(message)
                }
                setResult(6)
                finish()
            }

        }, 4)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the listener stops login state callbacks from reaching this destroyed activity.
        loginHelper?.setLoginListener(null)
    }

    /**
     * No-op listener that only gives setLoginListener a live target.
     */
    private class LoginCallbackAdapter : LoginListenerBase() {
        override fun onLoginResult(code: Int) {
        }
    }

}
