/*
 * Hosts WebViewLandFragment full screen for the URL passed to start. onCreate makes the window
 * fullscreen before the layout is set, then adds the fragment unless one already sits in
 * container_root. onResume reapplies the immersive flags each time the activity comes back to the
 * front. The bg_resource and show_loading extras are copied into the fragment's arguments.
 */
package com.ximalaya.qiqi.android.container.navigation.extend.land

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.talreto.common.android.lib.util.UtilActivity
import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseActivity

class WebViewLandActivity : BaseActivity(){
    companion object {

        fun start(context: Context?, url: String, bgResource: Int = R.drawable.bg_web_view_land_loading, showLoading: Boolean = true) {
            Intent(context, WebViewLandActivity::class.java).apply {
                putExtra("url", url)
                putExtra("bg_resource", bgResource)
                putExtra("show_loading", showLoading)
            }.let {
                context?.startActivity(it)
            }
        }
    }

    private fun addWebFragment(url: String) {
        WebViewLandFragment().apply {
            val params = Bundle()
            params.putBoolean("use_jssdk", false)
            params.putString("url", url)
            // Resolves the loading background in order: a non-zero extra is kept, a zero extra on
            // an njTreeReview URL gets bg_web_view_land_default, and a videoPlay URL forces 0 over
            // both, which the fragment treats as no image to set.
            val bgResource = intent.getIntExtra("bg_resource", 0)
            if (bgResource != 0) {
                params.putInt("bg_resource", bgResource)
            }
            if (bgResource == 0 && url.contains("njTreeReview")) {
                params.putInt("bg_resource", R.drawable.bg_web_view_land_default)
            }
            
            if (url.contains("qqx-oxford-book-h5/videoPlay")) {
                params.putInt("bg_resource", 0)
            }

            params.putBoolean("show_loading", intent.getBooleanExtra("show_loading", true))

            arguments = params
        }.let { fragment ->
            UtilActivity.addFragment(
                supportFragmentManager,
                fragment,
                R.id.container_root,
                false
            )
        }
    }

    private fun loadFragment() {
        // After recreation the fragment manager restores the existing fragment, so returning here
        // avoids stacking a second one in container_root.
        if (supportFragmentManager.findFragmentById(R.id.container_root) != null) {
            return
        }
        val url = intent.getStringExtra("url")

        if (url.isNullOrBlank()) {
            UtilLog.w("WebViewLandActivity", "-----finish WebViewLandActivity because url is empty")
            finish()
            return
        }

        addWebFragment(url)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Comes before super.onCreate and setupLayout because the no-title feature can only be
        // requested before content is added.
        ImmersiveUtil.setFullscreen(this)
        super.onCreate(savedInstanceState)
        setupLayout(R.layout.activity_web_view_land,true)
        loadFragment()
    }

    override fun onDestroy() {
        super.onDestroy()
        UtilLog.d("WebViewLandActivity", "-----onDestroy ${intent.getStringExtra("url")}")
    }

    override fun onResume() {
        super.onResume()
        ImmersiveUtil.setImmersive(this)
    }
}
