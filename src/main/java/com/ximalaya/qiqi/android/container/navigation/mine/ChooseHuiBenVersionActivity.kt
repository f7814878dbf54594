/*
 * Hosts the picture-book version screen: the activity fills its base container layout with a
 * single ChooseHuiBenVersionFragment. The companion start method launches it from any non-null
 * context. On creation it either reuses a fragment already registered under that fragment's class
 * simple name or creates a new one, and adds it without a back-stack entry.
 */
package com.ximalaya.qiqi.android.container.navigation.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.talreto.common.android.lib.util.UtilActivity
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseActivity

class ChooseHuiBenVersionActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupLayout(R.layout.activity_base_container, true)
        showFragment()
    }

    companion object {
        fun start(context: Context?) {
            // A null context makes start a no-op.
            context?.run {
                startActivity(Intent(this, ChooseHuiBenVersionActivity::class.java))
            }
        }
    }

    private fun showFragment() {
        // The tag lookup lets a recreated activity reuse the existing fragment instead of stacking
        // a second copy.
        val versionFragment = supportFragmentManager
                .findFragmentByTag(ChooseHuiBenVersionFragment::class.java.simpleName)?.let {
                    it as ChooseHuiBenVersionFragment
                } ?: ChooseHuiBenVersionFragment.create()

        UtilActivity.addFragment(
                fragmentManager = supportFragmentManager,
                fragment = versionFragment,
                containerId = R.id.container,
                addToBackStack = false
        )
    }
}
