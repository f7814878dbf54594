/*
 * Opens a screen that hosts OnlineCustomerServiceFragment and hands it a page URL. start() puts
 * the URL in the intent, and onCreate copies it into the fragment's arguments after the container
 * layout is set. The binding is held only while the activity is alive and is cleared in onDestroy.
 */
package com.ximalaya.qiqi.android.tool.customer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseActivity
import com.ximalaya.qiqi.android.tool.WindowStyleHelper
import app.ui.binding.FrameContainerBinding

class OnlineCustomerServiceActivity : BaseActivity() {

    private var binding: FrameContainerBinding? = null

    companion object Launcher {
        /**
         * The URL travels under the key "extra_url", which addServiceFragment reads back, so the
         * two keys must stay the same.
         */
        fun start(activity: Activity, newServiceUrl: String) {
            val intent = Intent(activity, OnlineCustomerServiceActivity::class.java)
            intent.putExtra("extra_url", newServiceUrl)
            activity.startActivity(intent)
        }
    }

    private fun addServiceFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        val fragment = OnlineCustomerServiceFragment()
        fragment.arguments = Bundle().apply {
            // If the extra is missing, getStringExtra returns null and the fragment's "url" holds
            // null, so its loadUrl loads nothing.
            putString("url", intent.getStringExtra("extra_url"))
        }
        // R.id.flFragment must exist in the FrameContainerBinding layout, which setContentView
        // installs before this runs.
        transaction.add(R.id.flFragment, fragment, "loadOnlineFragment")
        transaction.commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FrameContainerBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        addServiceFragment()
        WindowStyleHelper.applyStatusBarTheme(this, isDayTheme = true)
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }
}
