/*
 * Starts WeChat third-party login as soon as it is created and finishes once the result is
 * handled. In the success callback, popup types 20005 and 20004 hand off to the login page with a
 * risk-check or phone-binding flag. Any other success goes through a double-account check and an
 * uncached user-info fetch before routing on. On failure, 40310 shows a restriction dialog and
 * other failures show a toast. onResume finishes the activity when it comes back with no success
 * recorded, and it skips the resume that follows creation.
 */
package com.ximalaya.qiqi.android.container.usercenter.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilToast
import com.galtefen.android.loginbusiness.callback.LoginPopupCallback
import com.ximalaya.qiqi.android.adcenter.StoreReporter
import com.ximalaya.qiqi.android.base.BaseActivity
import com.ximalaya.qiqi.android.container.Navigator
import com.ximalaya.qiqi.android.container.navigation.DeviceLoginLimit
import com.ximalaya.qiqi.android.container.navigation.extend.land.BreakThroughJumpUtil
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.info.UserInfo
import com.ximalaya.qiqi.android.network.CommonServices
import com.ximalaya.qiqi.android.tool.DoubleAccountCheckUtils
import com.ximalaya.qiqi.android.tool.WindowStyleHelper
import com.ximalaya.qiqi.android.track.fetchCourseAndTrackLoginSuccess
import com.ximalaya.qiqi.android.track.trackLoginFail
import com.ximalaya.qiqi.android.track.trackWechatLoginClick
import com.ximalaya.ting.android.host.manager.login.model.MessagePopupVO
import loginmodel.LoginInfo
import loginhelper.LoginHelper

class WeiXinLoginProxyActivity : BaseActivity() {

    companion object Launcher {
        /**
         * Extras are copied only when args is non-null, for example the sourcePage read by
         * loginForWeChat. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this activity.
         */
        fun start(context: Context?, args: Bundle?) {
            context ?: return
            Intent(context, WeiXinLoginProxyActivity::class.java).apply {
                args?.let { this.putExtras(it) }
                this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(this)
            }
        }
    }

    private var loginService: LoginHelper? = null

    /**
     * Set on any success and on the 40310 case. This stops onResume from finishing the activity
     * while a branch is still running its own navigation, check or dialog.
     */
    private var loginSucceeded: Boolean = false

    /**
     * Stays true until the first onResume, which comes right after onCreate has started the login.
     */
    private var firstResume = true

    /**
     * Does nothing when activity is null. It runs the double-account check with type 4. In the
     * first lambda, the user-info fetch either routes with the fetched info or, on error, routes
     * without it. Both lambdas post true to wxLoginSuccessEvent and finish, so every path through
     * here ends the proxy.
     */
    private fun handleWechatLoginResult(activity: FragmentActivity?) {
        activity?.apply {
            DoubleAccountCheckUtils.checkDoubleAccount(
                this,
                4,
                {
                    // useCache is false, so routing uses user info fetched fresh after this login
                    // rather than a cached copy.
                    CommonServices.fetchUserInfo(
                        useCache = false,
                        onSuccess = { userInfo: UserInfo ->
                            BreakThroughJumpUtil.routeAfterLogin(this, userInfo)
                            //登陆成功后发送事件
                            StoreManager.wxLoginSuccessEvent().postValue(true)
                            this.finish()
                        },
                        onError = { _ ->
                            //登陆成功后发送事件
                            BreakThroughJumpUtil.routeWithoutUserInfo(this)
                            StoreManager.wxLoginSuccessEvent().postValue(true)
                            this.finish()
                        }
                    )
                },
                {
                    StoreManager.wxLoginSuccessEvent().postValue(true)
                    this.finish()
                }
            )
        }
    }

    fun loginForWeChat(activity: FragmentActivity) {
        // The source page is null when the launcher's extras did not include it.
        trackWechatLoginClick(intent.getStringExtra("sourcePage"))
        val callback = LoginManager.createLoginCallback()
        // The callback and the config both come from LoginManager, and loginByThirdParty also
        // receives a trailing 4.
        loginService = LoginHelper(callback, LoginManager.createLoginConfig())
            .also { helper ->
                helper.loginByThirdParty(
                    activity,
                    false,
                    object : LoginPopupCallback {
                        override fun onLoginBegin() {
                            UtilLog.d("WeiXinLoginProxyActivity", "login start")
                        }

                        override fun onLoginSuccess(loginInfo: LoginInfo) {
                            val votoString = "${loginInfo},${loginInfo}"
                            UtilLog.d("WeiXinLoginProxyActivity", "successs $votoString")
                            // Recorded before branching, because none of the branches below
                            // finishes at once in every case, and onResume would otherwise close
                            // the activity.
                            this@WeiXinLoginProxyActivity.loginSucceeded = true
                            when (loginInfo.popupType) {
                                // For 20005, the login page opens with verify_risk together with
                                // the biz key, a back button, the register flag (false when null)
                                // and a custom theme. Navigation happens only if activity is a
                                // BaseActivity, but the proxy finishes either way.
                                20005 -> {
                                    val args = Bundle()
                                    //是否验证风控
                                    args.putBoolean("verify_risk", true)
                                    args.putString("arg.biz_key", loginInfo.bizKey)
                                    args.putBoolean("need_back_btn", true)
                                    args.putBoolean("is_register", loginInfo.isRegister ?: false)
                                    args.putBoolean("needCustomizeTheme", true)
                                    (activity as? BaseActivity)?.let {
                                        Navigator.toLoginPage(it, args)
                                    }
                                    this@WeiXinLoginProxyActivity.finish()
                                }
                                // For 20004, the same arguments are passed as in the 20005 case,
                                // except that bind_phone replaces verify_risk.
                                20004 -> {
                                    val args = Bundle()
                                    //是否绑定手机
                                    args.putBoolean("bind_phone", true)
                                    args.putString("arg.biz_key", loginInfo.bizKey)
                                    args.putBoolean("need_back_btn", true)
                                    args.putBoolean("is_register", loginInfo.isRegister ?: false)
                                    args.putBoolean("needCustomizeTheme", true)
                                    (activity as? BaseActivity)?.let {
                                        Navigator.toLoginPage(it, args)
                                    }
                                    this@WeiXinLoginProxyActivity.finish()
                                }
                                else -> {
                                    // This branch does not finish here; handleWechatLoginResult
                                    // finishes from its callbacks once the check and fetch
                                    // complete.
                                    handleWechatLoginResult(activity)
                                    fetchCourseAndTrackLoginSuccess("微信登录", loginInfo.isRegister)
                                    // 登录成功上报
                                    StoreReporter.reportByType(2)
                                }
                            }
                        }

                        override fun onLoginFailed(i: Int, s: String?, messagePopupVO: MessagePopupVO?) {
                            trackLoginFail("微信登录", "${i}:${s}")
                            UtilLog.d("WeiXinLoginProxyActivity", "fail $i,$s")
                            // For 40310, loginSucceeded keeps onResume from closing the activity
                            // while the restriction dialog shows. The popup's title, button text
                            // and content are null when no popup was sent. The dialog's callback
                            // finishes the activity, and the return skips the toast and the
                            // immediate finish below.
                            if (i == 40310) {
                                loginSucceeded = true
                                val res = resources
                                DeviceLoginLimit.showLoginRestrictionDialogV2(
                                    this@WeiXinLoginProxyActivity,
                                    res,
                                    messagePopupVO?.title,
                                    messagePopupVO?.buttonText,
                                    messagePopupVO?.content
                                ) {
                                    finish()
                                }
                                return
                            }
                            // A toast appears only when the failure message is non-null; the
                            // activity finishes in both cases.
                            s?.apply {
                                UtilToast.showSafe(this, activity)
                            }
                            this@WeiXinLoginProxyActivity.finish()
                        }
                    },
                    4
                )
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowStyleHelper.lockOrientationAdaptive(this)
        // The activity passes itself as the FragmentActivity that the login runs against.
        this.loginForWeChat(this)
    }

    override fun onResume() {
        super.onResume()
        // Returning early here on the first resume stops the activity from finishing right after
        // onCreate has started the login.
        if (firstResume) {
            firstResume = false
            return
        }

        // A later resume with no success or restriction case recorded falls through to finish.
        if (loginSucceeded) {
            return
        }

        finish()
    }
}
