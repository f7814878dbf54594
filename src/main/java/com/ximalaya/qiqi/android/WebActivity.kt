/*
 * Shows a screen that hosts a web page fragment for the URL and title passed as intent extras, and
 * closes itself when no URL is given.
 */
package com.ximalaya.qiqi.android

import android.os.Bundle
import com.talreto.common.android.lib.util.UtilActivity
import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.base.BaseActivity
import com.ximalaya.qiqi.android.tool.WindowStyleHelper

//WebActivity, extra: title,uri
class WebActivity : BaseActivity() {

    companion object {
    }

    private fun showWebFragment(url: String) {
        UtilActivity.addFragment(supportFragmentManager, WebViewFragment.newInstance(url, intent.getStringExtra("arg.title")), R.id.fragmentContent, false)
    }

    private fun handleIntent() {
        // After recreation the fragment manager has already restored the fragment, so adding
        // another would stack a duplicate.
        if (supportFragmentManager.findFragmentById(R.id.fragmentContent) != null) {
            // Activity was recreated.
            return
        }
        val uri = intent.getStringExtra("arg.uri")
        // A null, empty or whitespace-only URL finishes the activity instead of loading a page.
        if (uri.isNullOrBlank()) {
            UtilLog.w("WebActivity", "----finish WebActivity because url is empty");
            finish();
            return
        }
        showWebFragment(uri)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        WindowStyleHelper.lockOrientationAdaptive(this)
        super.onCreate(savedInstanceState)
        // The layout must be set before applyContentWidth looks up its views, and handleIntent
        // runs last so the fragment container already exists.
        setupLayout(R.layout.activity_web, true)
        WindowStyleHelper.applyContentWidth(this, R.id.fitWindowLayout, R.id.fragmentContent)
        handleIntent()
    }
}
