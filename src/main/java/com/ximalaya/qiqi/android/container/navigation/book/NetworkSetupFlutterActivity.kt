/*
 * Hosts the network setup Flutter fragment in one container and offers back presses to it first.
 * launcher.start opens the activity from a given context. onCreate sets the layout, then adds the
 * fragment only if the container is empty, so a recreated activity keeps the fragment the fragment
 * manager restored. A back press is consumed only when the fragment found under its class simple
 * name is a PageContract whose onBackPressed returns true.
 */
package com.ximalaya.qiqi.android.container.navigation.book

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.talreto.common.android.lib.util.UtilActivity
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseActivity
import com.ximalaya.qiqi.android.base.PageContract

class NetworkSetupFlutterActivity : BaseActivity() {

    companion object {
        val launcher = NetworkSetupLauncher()
    }

    class NetworkSetupLauncher {
        fun start(context: Context) {
            context.startActivity(Intent(context, NetworkSetupFlutterActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupLayout(R.layout.activity_main, true)
        ensureFragmentShown()
    }

    override fun onBackPressed() {
        val backHandled = supportFragmentManager
            .findFragmentByTag(NetworkSetupFragmentFlutter::class.java.simpleName)
            .let { pageContract -> pageContract as? PageContract }
            ?.onBackPressed() == true
        if (!backHandled) {
            super.onBackPressed()
        }
    }

    fun ensureFragmentShown() {
        // On recreation the fragment manager has already restored the fragment here, and adding
        // another would stack a duplicate.
        if (supportFragmentManager.findFragmentById(R.id.main_container) != null) {
            return
        }
        showNetworkSetupFragment()
    }

    fun showNetworkSetupFragment() {
        val fragment = NetworkSetupFragmentFlutter.factory.create()
        UtilActivity.addFragment(
            supportFragmentManager,
            fragment,
            R.id.main_container,
            false
        )
    }
}
