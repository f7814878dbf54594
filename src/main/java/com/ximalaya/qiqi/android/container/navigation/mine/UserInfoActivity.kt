/*
 * Hosts the user info screen. start stores a from value in the extras; that value both controls
 * back handling and is handed to UserInfoFragment.newInstance, with a missing value passed as an
 * empty string.
 */
package com.ximalaya.qiqi.android.container.navigation.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.talreto.common.android.lib.util.UtilActivity
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseActivity

class UserInfoActivity : BaseActivity() {
    companion object {
        fun start(context: Context?, from: String) {
            val args = Intent(context, UserInfoActivity::class.java)
            // NEW_TASK lets callers launch this screen from a non-activity context.
            args.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            args.putExtra("from", from)
            context?.startActivity(args)
        }
    }

    override fun onBackPressed() {
        // When opened from login, back is ignored, so the screen cannot be left with back; any
        // other value, including a missing extra, goes back normally.
        if (intent.getStringExtra("from") != "from_login")
            super.onBackPressed()
    }

    fun showUserInfoFragment() {
        val fragment: UserInfoFragment = supportFragmentManager.findFragmentByTag(UserInfoFragment::class.java.simpleName)
                ?.let { it as UserInfoFragment } ?: UserInfoFragment.newInstance(intent.getStringExtra("from") ?: "")
        UtilActivity.addFragment(
                fragmentManager = supportFragmentManager,
                fragment = fragment,
                containerId = R.id.container_fl,
                allowStateLoss = false
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupLayout(R.layout.activity_common, true)
        showUserInfoFragment()
    }
}
