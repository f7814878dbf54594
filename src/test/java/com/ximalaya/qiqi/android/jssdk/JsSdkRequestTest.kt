package com.ximalaya.qiqi.android.jssdk

import com.ximalaya.qiqi.android.container.navigation.SignedIn
import com.ximalaya.ting.android.hybridview.JsSdkWebChromeClient
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.LocalServer

/** A page's net.request through the JS SDK that the app sets up at its start: the backend's answer comes back to the page. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class JsSdkRequestTest {

    @Test
    fun aPageRequestGetsTheBackendsAnswer() {
        val server = LocalServer.startForApp()
        SignedIn.agreed()
        val page = JsSdkBridgeTest.Page()

        val call = "{\"provider\":\"net\",\"action\":\"request\",\"params\":{\"url\":\"${server.url()}/qqx/frontpage/base/info\"},\"callback\":\"cb\"}"
        assertTrue(JsSdkWebChromeClient(page).onJsPrompt(page.webView, page.webView.url, call, JsSdkWebChromeClient.PROMPT_TAG, null))
        SignedIn.waitFor { page.webView.scripts.isNotEmpty() }

        val answer = page.webView.scripts.last()
        assertTrue(answer, answer.contains("\"statusCode\":200,\"body\":{\"ret\":0"))
    }
}
