/*
 * Decides where the user goes after setup. When the stored user info asks for setup, it checks
 * whether the user has classes. It opens NavigationActivity if they do or if the lookup fails, and
 * shows the first-meeting recommendation fragment if they don't. Otherwise it goes straight to
 * NavigationActivity.
 */
package com.ximalaya.qiqi.android.container.usercenter.setupuser

import android.os.Bundle

import androidx.lifecycle.ViewModelProvider

import com.talreto.common.android.lib.util.UtilActivity
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseActivity
import com.ximalaya.qiqi.android.model.StoreManager

import com.ximalaya.qiqi.android.container.navigation.NavigationActivity

class SetupUserActivity : BaseActivity() {
    private var viewModel: SetupUserViewModel? = null

    /**
     * Back closes the activity directly, without calling super.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupLayout(R.layout.activity_user_setup, true)
        viewModel = ViewModelProvider(this).get(SetupUserViewModel::class.java)
        checkUserInfo()
    }

    fun checkUserInfo() {
        // A null user info value counts as not needing setup and leads to navigation.
        if (StoreManager.userInfo().value?.shouldShow == true) {
            checkClasses()
            // Runs right after checkClasses returns, whichever branch that took.
            viewModel?.updateStep("2")
        } else {
            NavigationActivity.start(this)
        }
    }

    private fun checkClasses() {
        val classes = StoreManager.hasClasses().value
        // Null means the class state isn't known yet, so classes are loaded and the stored value
        // is read again in the success callback. On failure the user goes on to navigation.
        if (classes == null) {
            viewModel?.loadClasses({
                if (StoreManager.hasClasses().value == true) {
                    NavigationActivity.start(this)
                } else {
                    showFirstMeetingFragment()
                }
            }, {
                NavigationActivity.start(this)
            })
        } else {
            if (classes) {
                NavigationActivity.start(this)
            } else {
                showFirstMeetingFragment()
            }
        }
    }

    private fun showFirstMeetingFragment() {
        // A fragment already added under the same tag is reused instead of creating another.
        val frag = supportFragmentManager.findFragmentByTag(FirstMeetingRecommendFragment::class.java.simpleName) as FirstMeetingRecommendFragment?
        UtilActivity.addFragment(
            supportFragmentManager, frag
                ?: FirstMeetingRecommendFragment.create(), R.id.fg_container, true
        )
    }

}
