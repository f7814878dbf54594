/*
 * Hosts DashboardTingFragment on its own screen inside the container layout. The fragment is
 * looked up by its class name tag and reused if already present, for example after recreation;
 * otherwise a new one is made with newInstance(true).
 */
package com.ximalaya.qiqi.android.container.navigation.dashboard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.talreto.common.android.lib.util.UtilActivity
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseActivity

class DashboardTingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupLayout(R.layout.fragment_dashboard_container_layout, true)

        showTingFragment()
    }

    fun showTingFragment() {
        val fragment =
            supportFragmentManager.findFragmentByTag(DashboardTingFragment::class.java.simpleName)

        val finalFragment = fragment as DashboardTingFragment? ?: DashboardTingFragment.newInstance(true)

        UtilActivity.addFragment(
            supportFragmentManager,
            finalFragment,
            R.id.fl_dashboard_fragment_container,
            false
        )
    }

    companion object {
        /**
         * A null context starts nothing.
         */
        fun start(context: Context?) {
            context?.let {
                context.startActivity(Intent(context, DashboardTingActivity::class.java))
            }
        }
    }
}
