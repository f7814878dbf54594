/*
 * Hosts the user-setup flow in its own activity. start builds an explicit intent and copies in any
 * given extras. onCreate sets the base layout before placing a SetupUserFragment into its
 * contentFrame.
 */
package com.ximalaya.qiqi.android.container.userCenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.talreto.common.android.lib.util.FragmentUtil
import com.talreto.common.android.lib.util.LogUtil
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseActivity

class SetupUserActivity : BaseActivity() {

    companion object {
        fun start(context: Context?, args: Bundle?) {
            LogUtil.log("SetupUserActivity", "------explicitStart")
            // A null context ends the call after the log line, so no intent is built.
            if (context == null) return
            val intent = Intent(context, SetupUserActivity::class.java)
            args?.let { intent.putExtras(it) }
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupLayout(R.layout.activity_base, true)
        LogUtil.log("SetupUserActivity", "------onCreate")
        showSetupUserFragment()
    }

    private fun showSetupUserFragment() {
        // Reuses a fragment already registered under the class's simple name, as after the
        // activity is recreated, so a second copy is not added; a new one is made only when none
        // is found.
        val setUserFragment = supportFragmentManager
            .findFragmentByTag(SetupUserFragment::class.java.simpleName)
            ?.let {
                // The cast throws if a different fragment type holds that tag.
                it as SetupUserFragment
            }
            ?: SetupUserFragment.newInstance()

        FragmentUtil.showFragment(
            supportFragmentManager,
            setUserFragment,
            R.id.contentFrame,
            false
        )
    }
}
