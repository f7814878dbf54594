package com.ximalaya.qiqi.android.jssdk

import android.content.Intent
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.WebActivity
import com.ximalaya.qiqi.android.WebViewFragment
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import com.ximalaya.ting.android.hybridview.JsSdkWebChromeClient
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** A web page's payment calls reach the pay service that the start-up registers; payment ends unpaid. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class PagePaymentTest {

    @Test
    fun wechatAndAlipayAnswerNotAvailableAndThePayTypesSayNoWeChat() {
        SignedIn.agreed()

        val intent = Intent().setClassName(RuntimeEnvironment.getApplication(), WebActivity::class.java.name)
            .putExtra("arg.uri", "https://localhost/pay.html")
        val activity = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        val page = activity.supportFragmentManager.findFragmentById(R.id.fragmentContent) as WebViewFragment
        // The page calls payment.<action> through prompt(), as its script does; the answer is loaded back into it.
        fun call(action: String, params: String): String {
            JsSdkWebChromeClient(page).onJsPrompt(null, "https://localhost/pay.html",
                "{\"provider\":\"payment\",\"action\":\"$action\",\"params\":$params,\"callback\":\"cb\"}",
                JsSdkWebChromeClient.PROMPT_TAG, null)
            ShadowLooper.idleMainLooper()
            return shadowOf(page.getWebView()).lastLoadedUrl
        }

        val types = call("getSupportPayType", "{}")
        assertTrue(types, types.contains("\"ret\":0") && types.contains("\"wxpay\":false"))
        val wxpay = call("pay", "{\"type\":\"wxpay\",\"orderNo\":\"1\"}")
        assertTrue(wxpay, wxpay.contains("\"ret\":-1") && wxpay.contains("微信未安装"))
        val alipay = call("pay", "{\"type\":\"alipay\",\"orderNo\":\"1\"}")
        assertTrue(alipay, alipay.contains("\"ret\":-1") && alipay.contains("Alipay not available"))
    }
}
