/*
 * Launches PolicyActivity through its start helper from a plain host activity and builds it from
 * the recorded intent. It then checks that the page's web fragment loaded the given URL and kept
 * the caller's title.
 */
package com.ximalaya.qiqi.android.container.policy

import android.app.Activity
import com.ximalaya.qiqi.android.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The about and login screens open a policy page with PolicyActivity.start(context, url, title). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class PolicyActivityTest {

    @Test
    fun thePolicyPageLoadsItsUrlWithTheCallersTitle() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val page = "https://localhost/privacy.html"
        PolicyActivity.start(host, page, "隐私政策")

        val intent = shadowOf(host).nextStartedActivity
        val activity = Robolectric.buildActivity(PolicyActivity::class.java, intent).setup().get()
        // Runs the pending main-thread work so the load has happened before the shadow is asked.
        ShadowLooper.idleMainLooper()

        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragmentContent) as PolicyWebFragment
        // The fragment wraps a WebView, whose shadow records the last URL loaded into it.
        val view = fragment.webView.view as android.webkit.WebView
        assertEquals(page, shadowOf(view).lastLoadedUrl)
        assertEquals("隐私政策", fragment.customTitle)
    }
}
