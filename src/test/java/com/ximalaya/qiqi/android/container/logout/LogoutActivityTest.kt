/*
 * Starts the older cancellation screen with a title and lets the main looper run so its fragment
 * and web view settle. It then checks that exactly one web fragment carries that title and that
 * the web view loaded the cancellation page with the expected query.
 */
package com.ximalaya.qiqi.android.container.logout

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.ximalaya.qiqi.android.MainApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The older account cancellation screen (nothing in the app starts it) shows the cancellation page under its given title. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class LogoutActivityTest {

    /**
     * Same depth-first search as in the logoff test: the first WebView found in child order, or
     * null.
     */
    private fun webView(v: View): WebView? =
        v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }

    @Test
    fun showsTheCancellationPage() {
        MainApplication.appAccess.session().setAgreed()
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        LogoutActivity.start(from, "注销账号")
        val activity = Robolectric.buildActivity(LogoutActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper()
        // single() fails if the screen adds the web fragment twice or not at all.
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<LogoutWebFragment>().single()
        assertEquals("注销账号", fragment.pageTitle)
        val url = shadowOf(webView(activity.window.decorView)!!).lastLoadedUrl.trim()
        // The URL is trimmed and only its prefix is checked, so the value after v= is left
        // unchecked.
        assertTrue(url, url.startsWith("https://m.company.example/account-cancellation/index.html?from=qimiaoenglish&v="))
    }
}
