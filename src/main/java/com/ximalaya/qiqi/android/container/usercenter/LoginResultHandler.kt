/*
 * Handles login callbacks. Start and failure are logged, and a failure message is shown as a
 * toast. On success, the result code decides the next step: either open phone verification from
 * the current activity, or open the navigation screen and close the quick-login page.
 */
package com.ximalaya.qiqi.android.container.userCenter

import android.os.Bundle

import com.talreto.common.android.lib.util.LogUtil
import com.talreto.common.android.lib.util.ToastUtil
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.base.BaseActivity
import com.ximalaya.qiqi.android.container.NavigationHelper
import com.ximalaya.qiqi.android.container.navigation.NavigationActivity
import com.ximalaya.qiqi.android.container.userCenter.login.LoginResultListener
import com.ximalaya.qiqi.android.container.userCenter.model.LoginInfo
import com.ximalaya.ting.android.quicklogin.QuickLoginUtil

internal class LoginResultHandler : LoginResultListener {

    override fun onLoginStart() {
        LogUtil.d("PhoneVerifyFragment", "login start")
    }

    override fun onLoginSuccess(loginInfo: LoginInfo) {
        LogUtil.d("PhoneVerifyFragment", "successs $loginInfo,$loginInfo")

        // 20004: the account still needs a bound phone number
        if (loginInfo.ret == 20004) {
            // The bundle asks the phone verify screen for bind mode, passes the result's bizKey,
            // and requests a back button.
            val arg = Bundle()
            arg.putBoolean("bind_phone", true)
            arg.putString("arg.biz_key", loginInfo.bizKey)
            arg.putBoolean("need_back_btn", true)
            (MainApplication.instance.currentActivity as? BaseActivity)?.let {
                NavigationHelper.toPhoneVerify(it, arg)
            }
        } else {
            // Any other ret value counts as a completed login.
            NavigationActivity.start(MainApplication.instance.currentActivity)
            QuickLoginUtil.closeLoginPage()
        }
    }

    override fun onLoginFailed(code: Int, message: String?) {
        LogUtil.d("PhoneVerifyFragment", "fail $code,$message")
        // A null message shows no toast; the failure is still logged.
        message?.let {
            ToastUtil.showToast(message)
        }

    }
}
