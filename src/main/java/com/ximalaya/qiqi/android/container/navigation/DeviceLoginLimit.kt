/*
 * Checks whether the current login is still valid on the server, and when it is not, either shows
 * a logout dialog or logs out directly. checkLoginLimit throttles and filters calls, then
 * isNewLoginLimitEnabled picks between the fetchLoginStatus request and the LoginServiceImpl
 * query. Both paths send a lost session to showLoginRestrictionDialog and a valid one to the
 * onLoginValid callback. The two dialog methods share the fragment tag "DeviceLoginLimitDialog",
 * so each checks for a dialog added by either before adding another.
 */
package com.ximalaya.qiqi.android.container.navigation

import account2.AccountManager
import android.content.res.Resources
import android.view.LayoutInflater
import androidx.fragment.app.FragmentActivity
import app.ui.binding.ButtonTitleBinding
import callback.ResultCallback
import com.talreto.common.android.lib.network.UtilNetwork
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.talreto.common.android.lib.util.versionScore
import com.talreto.common.android.lib.widget.CommonDialog
import com.galtefen.android.loginbusiness.serviceImpl.LoginServiceImpl
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.usercenter.login.LoginManager
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.network.NetworkApi
import config.ConfigStore
import io.reactivex.disposables.Disposable
import kotlin.math.abs

/**
 * 多端互踢：登录状态失效且后台返回 logoutCode 10001 时，客户端弹出登录限制弹窗
 */
object DeviceLoginLimit {
    private const val TAG = "DeviceLoginLimit"
    /**
     * Holds the fetchLoginStatus subscription that is still running, so a new check can dispose of
     * the previous one before it starts.
     */
    private var subscription: Disposable? = null

    /**
     * Time in milliseconds of the last call that passed the throttle; it stays zero until the
     * first call.
     */
    private var lastCheckTime: Long = 0

    fun checkLoginLimit(activity: FragmentActivity, onLoginValid: () -> Unit = {}) {
        val currentTime = System.currentTimeMillis()
        // Calls within 500 ms of the last accepted one are dropped, and abs also drops readings up
        // to 500 ms earlier: with the last call at 10000, both 10300 and 9800 return here.
        if (abs(currentTime - lastCheckTime) < 500) {
            UtilLog.d(TAG, "checkLoginLimit too frequent return")
            return
        }
        // The time is recorded before the network and login checks, so a call that then returns
        // for lack of a connection still blocks further calls for 500 ms.
        lastCheckTime = currentTime
        if (!UtilNetwork.isConnected(activity)) {
            return
        }
        // There is nothing to check unless both the stored basic info and an AccountManager
        // account exist.
        if (Store.Login.basicInfo == null || AccountManager.getInstance().currentAccount == null) {
            return
        }
        if (isNewLoginLimitEnabled()) {
            checkLoginLimitNew(activity, onLoginValid)
        } else {
            checkLoginViaService(activity, onLoginValid)
        }
    }

    fun checkLoginLimitNew(activity: FragmentActivity, onLoginValid: () -> Unit) {
        // Disposing first means only the latest request's result acts on the dialog, the logout
        // and the callback.
        subscription?.dispose()
        subscription = NetworkApi.fetchLoginStatus().attemptGetResponseBody().composeForApi().doOnNext {
            // Not logged in with code "10001" shows the dialog with the server's message. Login
            // false with any other code logs out at once. Login true calls onLoginValid. If data
            // is null, every test fails and nothing happens.
            if (it.data?.login != true && it.data?.logoutCode == "10001") {
                // 登录状态失效，需要登出
                UtilLog.w(TAG, "------登录状态失效，需要登出。原因: ${it.data.toString()}")
                showLoginRestrictionDialog(activity, logoutMsg = it.data?.logoutMsg)
            } else if (it.data?.login == false) {
                // 其它原因下，登录状态失效
                MainApplication.getInstance().logout(true)
                UtilLog.d(TAG, "------登录状态未登录，logoutCode=${it.data?.logoutCode}")
            } else {
                // 登录状态正常
                UtilLog.d(TAG, "------登录状态正常")
                if (it.data?.login == true) {
                    onLoginValid()
                }
            }
        }.subscribe()
    }

    fun checkLoginViaService(activity: FragmentActivity, onLoginValid: () -> Unit) {
        UtilLog.d("LoginRestriction", "-----checkIsLogin basic ${Store.Login.basicInfo}")
        // A new LoginServiceImpl is built on each call when the new check is disabled.
        LoginServiceImpl(LoginManager.createLoginCallback()).queryLoginState(object : ResultCallback<Boolean> {
            override fun onSuccess(ret: Boolean?) {
                UtilLog.d("LoginRestriction", "------checkIsLogin success ret $ret")
                // A false result shows the dialog with the layout's default texts, true reports a
                // valid login, and a null result does nothing.
                if (ret == false) {
                    showLoginRestrictionDialog(activity)
                } else if (ret == true) {
                    onLoginValid()
                }
            }

            // Errors are only logged, and onLoginValid is not called.
            override fun onError(code: Int, message: String?) {
                UtilLog.d("LoginRestriction", "------checkIsLogin error code $code message $message")
            }
        })
    }

    fun isNewLoginLimitEnabled(): Boolean {
        // Reads the config value, which defaults to "4.5.2"; the !! throws if the store returns
        // null.
        val deviceLimitValue = ConfigStore.getInstance().getConfig("AppVersion", "checkLoginUseGaltefen_iOS", "4.5.2")!!
        // The new check is enabled when the configured version's score is at most the score of
        // "4.7.9".
        val enableNew = deviceLimitValue.versionScore() <= "4.7.9".versionScore()
        UtilLog.d(TAG, "-----isEnableQMIOSDKLoginLimitCheck enableNew=$enableNew , deviceLimitValue=$deviceLimitValue")
        return enableNew
    }

    fun showLoginRestrictionDialog(activity: FragmentActivity, title: String? = null, logoutMsg: String? = null) {
        UtilLog.d(TAG, "showLoginRestrictionDialog")
        // A finishing or destroyed activity can no longer host the dialog fragment.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        val fm = activity.supportFragmentManager
        // The lookup uses the tag shared with showLoginRestrictionDialogV2, so this method also
        // sees a dialog that the other one added.
        val dialog = fm.findFragmentByTag("DeviceLoginLimitDialog") as? CommonDialog
        if (dialog?.isAdded == true) {
            // 已经有登录限制弹窗了，不再显示
            if (dialog.contentView != null) {
                UtilLog.d(TAG, "showLoginRestrictionDialog dialog is already showing")
                return
            }

            // 清理掉已添加但未显示的dialog
            dialog.dismissAllowingStateLoss()
        }

        val binding = ButtonTitleBinding.inflate(LayoutInflater.from(activity))

        // The title goes into title and logoutMsg into titleView. A blank value keeps the
        // layout's default text.
        if (!title.isNullOrBlank()) {
            binding.title.text = title
        }

        if (!logoutMsg.isNullOrBlank()) {
            binding.titleView.text = logoutMsg
        }

        val newDialog = CommonDialog.newInstance(
            view = binding.root,
            isBottom = false,
            cancelable = true
        )

        // Confirming here always dismisses the dialog and logs out; only V2 lets the caller choose
        // the action.
        binding.button.setOnClickListener {
            newDialog.dismissAllowingStateLoss()
            MainApplication.getInstance().logout(true)
        }

        newDialog.showSafe(fm, "DeviceLoginLimitDialog")
    }

    fun showLoginRestrictionDialogV2(
        activity: FragmentActivity,
        resources: Resources,
        title: String?,
        confirm: String?,
        content: String?,
        onConfirm: () -> Unit = { MainApplication.getInstance().logout(true) }
    ) {
        // Blank arguments fall back to string resources. title fills title and content
        // fills titleView.
        val contentFinal = if (title.isNullOrBlank()) resources.getString(R.string.logout_title) else title
        val contentNew = if (content.isNullOrBlank()) resources.getString(R.string.logout_msg) else content
        val confirmNew = if (confirm.isNullOrBlank()) resources.getString(R.string.logout_confirm) else confirm

        // Unlike showLoginRestrictionDialog, this sets all three texts every time, so the layout's
        // defaults never show. The fallback strings are resolved above even when the activity
        // check below returns.
        UtilLog.d(TAG, "showLoginRestrictionDialogV2")
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        val fm = activity.supportFragmentManager
        val dialog = fm.findFragmentByTag("DeviceLoginLimitDialog") as? CommonDialog
        if (dialog?.isAdded == true) {
            if (dialog.contentView != null) {
                UtilLog.d(TAG, "showLoginRestrictionDialogV2 dialog is already showing")
                return
            }
            // 清理掉已添加但未显示的dialog
            dialog.dismissAllowingStateLoss()
        }

        val binding = ButtonTitleBinding.inflate(LayoutInflater.from(activity))

        binding.title.text = contentFinal
        binding.titleView.text = contentNew
        binding.button.text = confirmNew

        val newDialog = CommonDialog.newInstance(
            view = binding.root,
            isBottom = false,
            cancelable = true
        )

        // onConfirm defaults to logging out, and it runs only after the dismiss has been
        // requested.
        binding.button.setOnClickListener {
            newDialog.dismissAllowingStateLoss()
            onConfirm()
        }

        newDialog.showSafe(fm, "DeviceLoginLimitDialog")
    }
}
