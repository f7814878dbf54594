/*
 * Hosts the network diagnostics screen. start launches the activity, and onCreate sets the shared
 * common layout and then places a NetworkDiagnosticsFragment into container_fl. A fragment the
 * manager already holds under the fragment class's simple name is reused instead of creating a new
 * one.
 */
package com.ximalaya.qiqi.android.container.navigation.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.talreto.common.android.lib.util.UtilActivity
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseActivity

/**
 * 网络诊断
 */
class NetworkDiagnosticsActivity : BaseActivity() {

    companion object {
        fun start(context: Context?) {
            // A null context makes this a no-op.
            context?.let {
                context.startActivity(Intent(context, NetworkDiagnosticsActivity::class.java))
            }
        }
    }

    fun showDiagnosticsFragment() {
        val fragment = supportFragmentManager.findFragmentByTag(NetworkDiagnosticsFragment::class.java.simpleName) as NetworkDiagnosticsFragment?
            ?: NetworkDiagnosticsFragment.createFragment()
        UtilActivity.addFragment(
            fragmentManager = supportFragmentManager,
            fragment = fragment,
            containerId = R.id.container_fl,
            allowStateLoss = false
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before showDiagnosticsFragment, which adds the fragment into container_fl.
        setupLayout(R.layout.activity_common, true)
        showDiagnosticsFragment()
    }
}
