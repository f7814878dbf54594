/*
 * Starts OnlineCustomerServiceActivity from a plain host activity and builds it from the intent
 * the host recorded. It then checks that the WebView inside was told to load exactly the URL
 * handed to start. webViewIn searches the whole decor view, so the test does not depend on the
 * layout's ids.
 */
package com.ximalaya.qiqi.android.tool.customer

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The customer-service screen as Navigator.toCustomerService opens it: its chat page loads. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class OnlineCustomerServiceActivityTest {

    /**
     * Returns the first WebView found in a depth-first walk in child order, or null when the tree
     * holds none.
     */
    private fun webViewIn(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { webViewIn(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun theChatPageLoads() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val chat = "https://localhost/chat.html?visitorId=1001&visitorName=kid"
        OnlineCustomerServiceActivity.start(host, chat)

        // Builds the activity from the very intent that start produced, so the URL travels the
        // same way it does in the app.
        val activity = Robolectric.buildActivity(OnlineCustomerServiceActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()
        ShadowLooper.idleMainLooper()

        // The shadow WebView records the last URL passed to loadUrl. Here it must equal the chat
        // URL unchanged, query included.
        assertEquals(chat, shadowOf(webViewIn(activity.window.decorView)!!).lastLoadedUrl)
    }
}
