/*
 * Shows a screen for choosing one of several accounts during login. A caller passes a login type
 * and the account list through the intent. onCreate copies both into a DoubleAccountViewModel
 * scoped to this activity and only then adds the selection fragment into flContent. Pressing back
 * marks the application as returning from login before the default back handling runs.
 */
package com.ximalaya.qiqi.android.container.usercenter.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.IntentCompat
import androidx.lifecycle.ViewModelProvider
import com.talreto.common.android.lib.util.UtilActivity
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseActivity
import com.ximalaya.qiqi.android.model.info.QueryUserListRet
import com.ximalaya.qiqi.android.tool.WindowStyleHelper

class DoubleAccountActivity : BaseActivity() {

    private var viewModel: DoubleAccountViewModel? = null

    companion object Launcher {
        /**
         * A null context makes this a silent no-op. The extra keys here must match the ones
         * onCreate reads.
         */
        fun start(context: Context?, loginType: Int, accountData: QueryUserListRet) {
            context ?: return
            Intent(context, DoubleAccountActivity::class.java).apply {
                putExtra("login_type", loginType)
                putExtra("double_account_data", accountData)
                context.startActivity(this)
            }
        }
    }

    /**
     * 显示选择账户的页面
     */
    private fun showAccountFragment() {
        // A fragment already registered under the class's simple name is reused (for example after
        // recreation); otherwise a new one is created.
        val fm: DoubleAccountFragment =
            (supportFragmentManager.findFragmentByTag(DoubleAccountFragment::class.java.simpleName)
                    as DoubleAccountFragment? )  ?:
            DoubleAccountFragment.create()

        UtilActivity.addFragment(supportFragmentManager, fm, R.id.flContent, false)
    }

    override fun onBackPressed() {
        // The flag is set before super so it is recorded before the activity is finished.
        MainApplication.getInstance().setBackFromLogin(true)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowStyleHelper.lockOrientationAdaptive(this)

        setupLayout(R.layout.activity_do_public_container, true)
        WindowStyleHelper.applyContentWidth(this, R.id.rootView, R.id.flContent)

        viewModel = ViewModelProvider(this).get(DoubleAccountViewModel::class.java)

        // If the extra is missing, this falls back to 6, which matches the view model's own
        // default.
        val loginType = intent.getIntExtra("login_type", 6)

        viewModel?.loginType = loginType

        // Stays null when the caller gave no account data.
        viewModel?.accountData =
            intent.getParcelableExtra<QueryUserListRet>("double_account_data")

        showAccountFragment()
    }
}
