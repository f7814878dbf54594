/*
 * Hosts the login screen: it picks one of four login fragments from the launch intent's extras,
 * clears any earlier copy of that fragment and hands it a Bundle built from the same extras.
 * onCreate sets an optional theme, registers LoginSuccessFlow, sets up the layout, then shows the
 * fragment and publishes the configured country info through StoreManager. onResume calls
 * LoginSuccessFlow.resumeLogin each time the screen returns. onDestroy detaches the flow and
 * clears the country info.
 */
package com.ximalaya.qiqi.android.container.usercenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.IntentCompat
import com.talreto.common.android.lib.util.UtilActivity
import com.talreto.common.android.lib.util.UtilLog
import com.galtefen.android.loginbusiness.model.PreVerifyResultParcel
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseActivity
import com.ximalaya.qiqi.android.container.usercenter.login.LoginSuccessFlow
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.startup.HttpClientStartup
import com.ximalaya.qiqi.android.tool.WindowStyleHelper

class LoginActivity : BaseActivity() {
    companion object {
        /**
         * A null context makes this a silent no-op. Every entry of arguments is copied into the
         * intent, so showLoginFragment can read keys such as "verify_risk", "quick_login" and
         * "cipher_number" from it.
         */
        fun start(context: Context?, arguments: Bundle?) {
            UtilLog.d("LoginActivity", "------explicitStart")
            if (context == null) {
                return
            }
            val intent = Intent(context, LoginActivity::class.java)
            if (arguments != null) {
                intent.putExtras(arguments)
            }
            context.startActivity(intent)
        }
    }

    fun showLoginFragment() {
        // Runs before any login fragment is created.
        HttpClientStartup.initialize(this)
        val needRiskCheck = intent.getBooleanExtra("verify_risk", false)
        val needQuickLogin = intent.getBooleanExtra("quick_login", false)
        // Screens are chosen in this order: a non-blank cipher number wins even if verify_risk or
        // quick_login is set, then risk check, then quick login, else phone verify. For example, a
        // blank cipher_number with verify_risk true gives VerifyMobileFragment.
        val cipherNumber = intent.getStringExtra("cipher_number")
        //清理历史
        val fragment = if (!cipherNumber.isNullOrBlank()) {
            // Only a fragment registered under this class-name tag is found and removed, so a copy
            // left from an earlier run is not stacked under the new one.
            val last = supportFragmentManager.findFragmentByTag(PhoneVerifyCodeFragment::class.java.simpleName)
            if (last != null) {
                UtilActivity.removeFragment(supportFragmentManager, last)
            }
            PhoneVerifyCodeFragment.newInstance()
        } else if (needRiskCheck) {
            val last = supportFragmentManager.findFragmentByTag(VerifyMobileFragment::class.java.simpleName)
            if (last != null) {
                UtilActivity.removeFragment(supportFragmentManager, last)
            }
            VerifyMobileFragment.createInstance()
        } else if (needQuickLogin) {
            val last = supportFragmentManager.findFragmentByTag(QuickLoginFragment::class.java.simpleName)
            if (last != null) {
                UtilActivity.removeFragment(supportFragmentManager, last)
            }
            QuickLoginFragment.create()
        } else {
            val last = supportFragmentManager.findFragmentByTag(PhoneVerifyFragment::class.java.simpleName)
            if (last != null) {
                UtilActivity.removeFragment(supportFragmentManager, last)
            }
            PhoneVerifyFragment.newInstance()
        }
        // These extras feed the fragment Bundle, not the choice of fragment.
        val needBindPhone = intent.getBooleanExtra("bind_phone", false)
        val appId = intent.getStringExtra("arg.biz_key")
        val needBackButton = intent.getBooleanExtra("need_back_btn",false)
        val arguments = Bundle()
        // mode for the fragment: 2 bind phone, 3 risk check, 1 phone login
        if (needBindPhone) {
            arguments.putInt("bind_phone", 2)
            arguments.putString("arg.biz_key", appId)
        } else if (needRiskCheck) {
            arguments.putInt("bind_phone", 3)
            arguments.putString("arg.biz_key", appId)
        } else {
            arguments.putInt("bind_phone", 1)
        }
        arguments.putBoolean("need_back_btn", needBackButton)
        arguments.putString("phone_number", intent.getStringExtra("phone_number"))
        arguments.putString(
            "cipher_number", intent.getStringExtra(
                "cipher_number"
            )
        )
        arguments.putBoolean("is_register", intent.getBooleanExtra("is_register", false))
        // This is the inverse of the needCustomizeTheme flag that onCreate uses to pick
        // Theme_Login_Center. A themed launch therefore gets no full-screen animation.
        arguments.putBoolean("needShowFullScreenAnimation",
            !intent.getBooleanExtra("needCustomizeTheme", false)
        )
        arguments.putBoolean("needHideWechatLoginEntrance",
            intent.getBooleanExtra("needHideWechatLoginEntrance", false)
        )
        // This stays null when the extra is absent. The fragment receives the pre-verify result
        // unchanged.
        arguments.putParcelable(
            "quick_login_data",
            intent.getParcelableExtra<PreVerifyResultParcel>("quick_login_data")
        )

        fragment.arguments = arguments

        // The fragment is placed in content_layout. The false argument is the flag that
        // NoNetworkActivity passes by name as hasAnimation.
        if (!fragment.isAdded) {
            UtilActivity.addFragment(
                supportFragmentManager, fragment,
                R.id.content_layout, false
            )
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so that the window and the layout inflated
        // later use it.
        if (intent.getBooleanExtra("needCustomizeTheme", false)){
            setTheme(R.style.Theme_Login_Center)
        }
        super.onCreate(savedInstanceState)
        // This screen hosts the login flow that routes the signed-in user on (LoginSuccessFlow).
        LoginSuccessFlow.register(this, savedInstanceState)
        WindowStyleHelper.lockOrientationAdaptive(this)
        setupLayout(R.layout.activity_login, true)
        // This must follow setupLayout, because it resizes the full_layout and content_layout
        // views from that layout.
        WindowStyleHelper.applyContentWidth(this, R.id.full_layout, R.id.content_layout)
        UtilLog.d("LoginActivity", "------onCreate")
        showLoginFragment()
        // The value is set only after the fragment is added, and onDestroy resets it to null.
        StoreManager.countryInfo().value = Store.Config.countryInfo
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one after onCreate.
        LoginSuccessFlow.resumeLogin(this)
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate.
        LoginSuccessFlow.detach(this)
        StoreManager.countryInfo().value = null
    }
}
