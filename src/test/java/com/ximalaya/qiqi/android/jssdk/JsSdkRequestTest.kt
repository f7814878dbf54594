/*
 * Runs a real WebActivity against the local test backend. SignedIn.agreed() records consent, the
 * activity loads a page from LocalServer, and its WebViewFragment acts as the bridge container. A
 * net.request message is pushed through onJsPrompt. Because the answer arrives later, the test
 * polls the shadow WebView's last loaded URL until a script containing statusCode appears. It then
 * calls the fragment's JS interface to open the avatar-frame screen and builds the started intent
 * into MineAvatarFrameActivity.
 */
package com.ximalaya.qiqi.android.jssdk

import android.content.Intent
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.WebActivity
import com.ximalaya.qiqi.android.WebViewFragment
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import com.ximalaya.qiqi.android.container.navigation.mine.MineAvatarFrameActivity
import com.ximalaya.ting.android.hybridview.JsSdkWebChromeClient
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.LocalServer

/**
 * A page in WebActivity, after consent: its net.request through the JS SDK that the app sets up at
 * its start gets the backend's answer, and the screen that the page opens next can be created.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class JsSdkRequestTest {

    @Test
    fun aPageRequestGetsTheBackendsAnswerAndTheNextScreenOpens() {
        val server = LocalServer.startForApp()
        SignedIn.agreed()
        val intent = Intent().setClassName(RuntimeEnvironment.getApplication(), WebActivity::class.java.name)
            .putExtra("arg.uri", "${server.url()}/page.html")
        val activity = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.fragmentContent) as WebViewFragment

        // The request URL points at a backend path on the same local server, so the answer's body
        // is that server's reply.
        val call = "{\"provider\":\"net\",\"action\":\"request\",\"params\":{\"url\":\"${server.url()}/qqx/frontpage/base/info\"},\"callback\":\"cb\"}"
        // Null is passed for the WebView; the answer is then read from the fragment's own web
        // view.
        JsSdkWebChromeClient(page).onJsPrompt(null, "${server.url()}/page.html", call, JsSdkWebChromeClient.PROMPT_TAG, null)
        SignedIn.waitFor { shadowOf(page.getWebView()).lastLoadedUrl.orEmpty().contains("statusCode") }
        val answer = shadowOf(page.getWebView()).lastLoadedUrl
        // The answer wraps the HTTP status and the parsed backend body, whose ret must be 0.
        assertTrue(answer, answer.contains("\"statusCode\":200,\"body\":{\"ret\":0"))

        page.commonJsInterface.openAvatarFrame() // the page's native.openAvatarFrame()
        SignedIn.waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val next = shadowOf(activity).nextStartedActivity
        // isFinishing false shows that the screen accepted the intent during setup instead of
        // closing itself.
        assertFalse(Robolectric.buildActivity(MineAvatarFrameActivity::class.java, next).setup().get().isFinishing)
    }
}
