/*
 * Hosts a landscape web container. start puts a URL and an optional parameter map into the intent.
 * onCreate applies fullscreen and the layout, then adds a CocosWebViewLandFragment carrying the
 * URL, the map and use_jssdk false. Nothing is added when frag_container already holds a fragment,
 * as after recreation. A blank URL finishes the activity.
 */
package com.ximalaya.qiqi.android.container.navigation.extend.land

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.talreto.common.android.lib.util.UtilActivity
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.R
import com.ximalaya.qiqi.android.base.BaseActivity
import java.util.HashMap

/**
 * Cocos横屏webview容器
 */
class CocosWebViewLandActivity : BaseActivity() {

    companion object {
        private const val TAG = "CocosWebViewLandActivity"

        /**
         * With a null context, the intent is built but never started.
         */
        fun start(context: Context?, url: String, param: HashMap<String, String>?) {
            val intent = Intent(context, CocosWebViewLandActivity::class.java)
            intent.putExtra("arg_url", url)
            intent.putExtra("arg_param", param)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ImmersiveUtil.setFullscreen(this)
        super.onCreate(savedInstanceState)
        setupLayout(R.layout.activity_cocos_web_view_land, true)
        UtilLog.d(TAG, "------onCreate")
        showFragment()
    }

    override fun onResume() {
        super.onResume()
        // Immersive mode is reapplied on resume only above API 29.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            ImmersiveUtil.setImmersive(this)
        }
    }

    /**
     * super is not called, so the back key never finishes this activity.
     */
    override fun onBackPressed() {
        // 返回键不做处理
    }

    private fun showFragment() {
        val oldFragment = supportFragmentManager.findFragmentById(R.id.frag_container)
        // A fragment restored after recreation is kept instead of adding a second one.
        if (oldFragment != null) return
        val webUrl = intent.getStringExtra("arg_url")
        if (webUrl.isNullOrBlank()) {
            UtilLog.w(TAG, "-----finish CocosWebViewLandActivity because url is empty")
            finish()
            return
        }
        openCocosFragment(webUrl)
    }

    private fun openCocosFragment(url: String) {
        val fragment = CocosWebViewLandFragment()
        val bundle = Bundle().apply {
            putBoolean("use_jssdk", false)
            putString("arg_url", url)
            // The map is passed through unchanged, and is null when start was given none.
            putSerializable("arg_param", intent.getSerializableExtra("arg_param"))
        }
        fragment.arguments = bundle
        UtilActivity.addFragment(supportFragmentManager, fragment, R.id.frag_container, false)
    }
}
