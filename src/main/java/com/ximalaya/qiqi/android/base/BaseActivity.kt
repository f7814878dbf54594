/*
 * Abstract activity base that logs each lifecycle callback under its tag. It forwards pause,
 * resume and destroy to the analytics agents and marks itself as top activity in StoreManager from
 * onCreate until onDestroy. setContentView(Int) records the layout id, so onResume can hand it to
 * PluginAgent's page tagging. Subclasses can time a page with reportPageEnter followed by
 * reportPageExit.
 */
package com.ximalaya.qiqi.android.base

import android.os.Bundle
import android.view.View

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity

import com.talreto.common.android.lib.util.UtilActivity
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.transparentStatusBar
import com.umeng.analytics.MobclickAgent
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.ting.android.xmtrace.PluginAgent

import io.reactivex.disposables.CompositeDisposable

abstract class  BaseActivity : AppCompatActivity() {
    /**
     * Set by the setContentView(Int) override and passed to PluginAgent in setBuryPageTag. It
     * stays 0 if no layout was set that way.
     */
    private var layoutId = 0
    /**
     * Taken lazily from toString(), so it stays the same for this instance. It serves both as the
     * log tag and as the top-activity marker.
     */
    private val tag: String by lazy { toString() }
    private val lifecycleHelper = CompositeDisposable()

    fun getLifecycleHelper() = lifecycleHelper

    /**
     * Zero means no page entry is pending, and reportPageExit sends nothing while it is zero.
     */
    private var pageEnterTime = 0L

    /** Reports that [activity] (a page of [pageType]) was entered; [reportPageExit] reports the time spent. */
    fun reportPageEnter(activity: android.app.Activity, pageType: Int) {
        pageEnterTime = System.currentTimeMillis()
        tracking.PageTracker.send("strace", tracking.PageTracker.buildPageEvent(activity.javaClass.simpleName, "pageEnter", 0L, "pageType=$pageType"))
    }

    fun reportPageExit(activity: android.app.Activity) {
        // Example: entering at 1000 ms and exiting at 4000 ms sends a duration of 3000. The reset
        // to 0 makes a second exit call return without sending.
        if (pageEnterTime <= 0) return
        tracking.PageTracker.send("strace", tracking.PageTracker.buildPageEvent(activity.javaClass.simpleName, "pageExit", System.currentTimeMillis() - pageEnterTime, null))
        pageEnterTime = 0L
    }

    private fun setBuryPageTag() {
        try {
            // Any exception from tagging is printed and swallowed, so onResume goes on.
            PluginAgent.setBuryPageAndLayoutTag(this, this, (window.decorView.findViewById<View>(android.R.id.content)), layoutId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Suppress("SameParameterValue")
    protected fun setupLayout(
        @LayoutRes layoutId: Int,
        transparentStatusBar: Boolean
    ) {
        setContentView(layoutId)
        if (transparentStatusBar) {
            this.transparentStatusBar()
        } else {
            UtilActivity.setupStatusBarColor(this, UtilResource.getColor(R.color.theme_white))
        }
    }

    fun callSuperBackPressed() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StoreManager.topActivity().value = tag
        UtilLog.d(tag, "------onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes every subscription added through getLifecycleHelper once the activity is
        // destroyed.
        lifecycleHelper.dispose()
        PluginAgent.onActivityDestroy(this)
        UtilLog.d(tag, "------onDestroy")
        // Clears the top-activity marker only if it still holds this activity's tag.
        if (StoreManager.topActivity().value == tag) {
            StoreManager.topActivity().value = null
        }
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
        PluginAgent.onActivityPause(this)
        UtilLog.d(tag, "------onPause")
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
        PluginAgent.onActivityResume(this)
        setBuryPageTag()
        UtilLog.d(tag, "------onResume")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        UtilLog.d(tag, "------onSaveInstanceState")
    }

    override fun onStart() {
        super.onStart()
        UtilLog.d(tag, "------onStart")
    }

    override fun onStop() {
        super.onStop()
        UtilLog.d(tag, "------onStop")
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        this.layoutId = layoutResID
    }
}
