/*
 * Opens the account cancellation screen from a plain activity while the local backend runs, then
 * finds the web view anywhere in its window. It checks that the web view loaded the backend's
 * cancellation path, and that fetching that address returns an HTML page with status 200.
 */
package com.ximalaya.qiqi.android.container.logout

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import inject.ApiEnv
import com.ximalaya.qiqi.android.MainApplication
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.talreto.common.android.lib.network.QHttpClient
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import server.LocalServer

/** The account cancellation (logoff) screen, opened from the mine page, shows the backend's cancellation page. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class LogoffActivityTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startLocalBackend() {
            LocalServer.startForApp()
        }
    }

    /**
     * Depth-first search of the view tree: returns the view itself if it is a WebView, otherwise
     * the first match among its children in order, or null for a leaf that is not one.
     */
    private fun webView(v: View): WebView? =
        v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }

    @Test
    fun showsTheCancellationPageOfTheBackend() {
        MainApplication.appAccess.session().setAgreed()
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        LogoffActivity.start(from)
        val activity = Robolectric.buildActivity(LogoffActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper()
        val web = webView(activity.window.decorView)!!
        // Only the part after the scheme is compared, so the check holds whether the base address
        // and the loaded page use http or https.
        assertEquals("${ApiEnv.baseUrl()}/gatekeeper/account-cancel/cancel".substringAfter("://"), shadowOf(web).lastLoadedUrl.substringAfter("://"))
        val page = QHttpClient.getSync(shadowOf(web).lastLoadedUrl, null)!!
        assertEquals(200, page.code)
        assertTrue(page.header("Content-Type")!!.startsWith("text/html"))
    }
}
