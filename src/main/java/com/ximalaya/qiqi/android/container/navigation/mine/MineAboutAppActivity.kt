/*
 * Hosts the about-app screen in a generic fragment container. On creation it reuses a
 * MineAboutAppFragment already registered under its class simple name, or creates a new one, then
 * hands it to the container through the shared utility. The start method launches it from any
 * context and does nothing when the context is null.
 */
package com.ximalaya.qiqi.android.container.navigation.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.talreto.common.android.lib.util.UtilActivity
import com.talreto.common.android.lib.R
import com.ximalaya.qiqi.android.base.BaseActivity

class MineAboutAppActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupLayout(R.layout.fragment_container, true)
        showFragment()
    }

    fun showFragment() {
        var targetFragment =
            supportFragmentManager.findFragmentByTag(MineAboutAppFragment::class.java.simpleName)
        if (targetFragment == null) {
            targetFragment = MineAboutAppFragment.newInstance()
        } else {
            targetFragment = targetFragment as MineAboutAppFragment
        }
        UtilActivity.addFragment(supportFragmentManager,targetFragment, R.id.baseContainer, false)
    }

    companion object {

        fun start(context: Context?) {
            context?.startActivity(Intent(context, MineAboutAppActivity::class.java))
        }
    }
}
