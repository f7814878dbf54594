/*
 * Tests that the landscape web screens load the URL they are opened with. The open helper builds a
 * plain host activity and calls WebViewLandActivity.start on it. It then builds the screen from
 * the intent the host's shadow captured, so the normal start path is exercised. The second test
 * signs in against a local backend and passes three cocos_h5 links to SchemaController.handleJump.
 * For each link it builds CocosWebViewLandActivity from the resulting intent and checks that the
 * web view loaded the intent's "arg_url" and that this URL answers 200.
 */
package com.ximalaya.qiqi.android.container.navigation.extend.land

import androidx.fragment.app.FragmentActivity
import com.talreto.common.android.lib.network.QHttpClient
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import com.ximalaya.qiqi.android.network.SchemaController
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import server.LocalServer

/** A course group's web page, opened in the landscape web screen as the group pages open it. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class WebViewLandTest {

    private fun open(url: String): WebViewLandActivity {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        WebViewLandActivity.start(host, url)
        return Robolectric.buildActivity(WebViewLandActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    @Test
    fun thePageLoadsTheGivenUrl() {
        val page = "https://localhost/njTreeReview.html"
        val activity = open(page)
        // Lets queued main-looper work, including the fragment's load, finish before the URL is
        // read.
        ShadowLooper.idleMainLooper()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.container_root) as WebViewLandFragment
        val view = fragment.webView.view as android.webkit.WebView
        // Requires the exact URL passed to open, unchanged.
        assertEquals(page, shadowOf(view).lastLoadedUrl)
    }

    @Test
    fun theCocosLandPageOpensByItsLinkAndLoadsItsPage() {
        SignedIn.user(LocalServer.startForApp(), "13800000001")
        // Each query gets a new host, because nextStartedActivity returns and removes the host's
        // next intent, keeping the three launches apart.
        for (query in listOf("businessType=8", "businessType=29", "businessType=8&bundleName=QMEnglish")) { // the last one hides the progress
            val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            SchemaController.handleJump(host, "qimiaoenglish://wireless/cocos_h5?$query")
            val intent = shadowOf(host).nextStartedActivity
            val activity = Robolectric.buildActivity(CocosWebViewLandActivity::class.java, intent).setup().get()
            ShadowLooper.idleMainLooper()
            val fragment = activity.supportFragmentManager.findFragmentById(R.id.frag_container) as CocosWebViewLandFragment
            assertEquals(intent.getStringExtra("arg_url"), shadowOf(fragment.webView.view as android.webkit.WebView).lastLoadedUrl)
            // Fetches the same URL synchronously to confirm the local backend serves it.
            assertEquals(200, QHttpClient.getSync(intent.getStringExtra("arg_url")!!, null)!!.code) // a page of the backend
        }
    }
}
