/*
 * Shows the no-network screen, using LoginActivity's activity_login layout and the same
 * orientation and width styling. onCreate then places a NoNetworkFragment in content_layout.
 */
package com.ximalaya.qiqi.android.container.usercenter

import android.os.Bundle
import com.talreto.common.android.lib.util.UtilActivity
import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseActivity
import com.ximalaya.qiqi.android.tool.WindowStyleHelper

class NoNetworkActivity : BaseActivity() {

    companion object {

    }

    fun showNoNetworkFragment() {
        // Reuses a fragment already registered under its class-name tag, otherwise creates a new
        // one. Either result goes to addFragment.
        var fragment = supportFragmentManager.findFragmentByTag(NoNetworkFragment::class.java.simpleName) as NoNetworkFragment?
            ?: NoNetworkFragment.newInstance()
        UtilActivity.addFragment(
            supportFragmentManager, fragment,
            R.id.content_layout, hasAnimation = false
        )
    }

    override fun onBackPressed() {
        // Only adds logging after the default back handling.
        super.onBackPressed()
        UtilLog.d("NoNetworkActivity", "----onBackPressed")
    }



    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowStyleHelper.lockOrientationAdaptive(this)
        setupLayout(R.layout.activity_login,true)
        WindowStyleHelper.applyContentWidth(this, R.id.full_layout, R.id.content_layout)
        UtilLog.d("NoNetworkActivity","------onCreate")
        showNoNetworkFragment()
    }
}
