/*
 * Hosts the Flutter device manager screen. start launches the activity from a non-null context.
 * onCreate then sets the settings layout and places the Flutter fragment into its content
 * container.
 */
package com.ximalaya.qiqi.android.container.navigation.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.talreto.common.android.lib.util.UtilActivity
import com.talreto.common.android.lib.R
import com.ximalaya.qiqi.android.base.BaseActivity

class DeviceManagerActivity : BaseActivity() {

    companion object {
        /**
         * A null context is ignored, and nothing is started.
         */
        fun start(ctx: Context?) {
            ctx?.let {
                val intent = Intent(it, DeviceManagerActivity::class.java)
                it.startActivity(intent)
            }
        }
    }

    /**
     * Reuses a fragment already registered under the Flutter fragment class's simple name. A new
     * instance is created only when none is found.
     */
    fun showDeviceManagerFragment() {
        val find = supportFragmentManager.findFragmentByTag(DeviceManagerFragmentFlutter::class.java.simpleName)
        UtilActivity.addFragment(
            supportFragmentManager,
            find as DeviceManagerFragmentFlutter? ?: DeviceManagerFragmentFlutter.newInstance(),
            R.id.content,
            false
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be in place before the fragment is added into R.id.content.
        setupLayout(R.layout.activity_settings, true)
        showDeviceManagerFragment()
    }
}
