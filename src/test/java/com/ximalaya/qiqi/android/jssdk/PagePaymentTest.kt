/*
 * Runs a page's payment calls inside a real WebActivity. Provider messages go through onJsPrompt,
 * and the answer script is read from the shadow WebView after the main looper is idled. A
 * LocalServer started once for the class backs the app, and each test builds a fresh page. While
 * no WeChat package is installed, the payment actions answer ret -1. One test installs a shadow
 * WeChat package whose pay entry names WXPayStandInActivity, follows the intent chain back into
 * the app's pay entry, and checks that the failure reaches the page.
 */
package com.ximalaya.qiqi.android.jssdk

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.standin.WXPayStandInActivity
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.WebActivity
import com.ximalaya.qiqi.android.WebViewFragment
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import com.ximalaya.ting.android.hybridview.JsSdkWebChromeClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import server.LocalServer

/** A web page's payment calls reach the pay service that the start-up registers; payment ends unpaid. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class PagePaymentTest {
    companion object {
        /**
         * Shared by every test in the class; started once in startLocalBackend.
         */
        private lateinit var server: LocalServer

        @BeforeClass
        @JvmStatic
        fun startLocalBackend() {
            server = LocalServer.startForApp()
        }
    }

    private val app = RuntimeEnvironment.getApplication()

    private fun page(agreed: Boolean = false): WebViewFragment {
        // Skipped when agreed is true, because a signed-in user has already agreed and consent is
        // not recorded twice.
        if (!agreed) SignedIn.agreed()
        // The same URL is passed to onJsPrompt as the calling page in call.
        val intent = Intent().setClassName(app, WebActivity::class.java.name).putExtra("arg.uri", "https://localhost/pay.html")
        val activity = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        // Runs queued main-thread work from setup before the fragment is looked up.
        ShadowLooper.idleMainLooper()
        return activity.supportFragmentManager.findFragmentById(R.id.fragmentContent) as WebViewFragment
    }

    /** The page calls <provider>.<action> (payment.<action> unless named) through prompt(), as its script does; the answer is loaded back into it. */
    private fun WebViewFragment.call(action: String, params: String, provider: String = "payment"): String {
        JsSdkWebChromeClient(this).onJsPrompt(null, "https://localhost/pay.html",
            "{\"provider\":\"$provider\",\"action\":\"$action\",\"params\":$params,\"callback\":\"cb\"}",
            JsSdkWebChromeClient.PROMPT_TAG, null)
        // Drains main-looper work so that an answer posted there has been loaded before the last
        // URL is read.
        ShadowLooper.idleMainLooper()
        // Returns whatever was loaded last; if no answer arrived, an earlier script or null comes
        // back.
        return shadowOf(getWebView()).lastLoadedUrl
    }

    /** Starts the activity that the intent names, as the system does (an alias opens its target). */
    private fun start(intent: Intent): Activity {
        // resolveActivity finds the declared activity, and for an alias targetActivity names the
        // real class.
        val info = app.packageManager.resolveActivity(intent, 0)?.activityInfo
        // Falls back to the intent's explicit class when nothing resolves or the entry is not an
        // alias. The !! then requires an explicit intent.
        val name = info?.targetActivity ?: intent.component!!.className
        // Class.forName loads the resolved name, and asSubclass checks that it is an Activity
        // before Robolectric builds and sets it up.
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity::class.java), intent).setup().get()
    }

    @Test
    fun wechatAndAlipayAnswerNotAvailableAndThePayTypesSayNoWeChat() {
        val page = page()
        val types = page.call("getSupportPayType", "{}")
        // wxpay false in the supported types shows that the test device has no WeChat.
        assertTrue(types, types.contains("\"ret\":0") && types.contains("\"wxpay\":false"))
        val wxpay = page.call("pay", "{\"type\":\"wxpay\",\"orderNo\":\"1\"}")
        assertTrue(wxpay, wxpay.contains("\"ret\":-1") && wxpay.contains("微信未安装"))
        val alipay = page.call("pay", "{\"type\":\"alipay\",\"orderNo\":\"1\"}")
        assertTrue(alipay, alipay.contains("\"ret\":-1") && alipay.contains("Alipay not available"))
    }

    @Test
    fun xmpayIsAnsweredAsAFailure() {
        val xmpay = page().call("pay", "{\"type\":\"xmpay\",\"orderNo\":\"1\"}")
        assertTrue(xmpay, xmpay.contains("\"ret\":-1"))
    }

    @Test
    fun aSignedInUsersPaySignatureCoversTheirToken() {
        // Signs a user in against the local backend; the returned user carries the token that is
        // compared below.
        val user = SignedIn.user(server, "13800000061")
        val page = page(agreed = true) // the sign-in has agreed
        // getSignature belongs to the util provider, so the provider argument overrides the
        // payment default.
        val signed = page.call("getSignature", "{\"orderNo\":\"1\"}", "util")
        // The token that the app adds is the user's: the page naming it itself gets the same signature.
        assertTrue(signed, Regex("[0-9a-f]{32}").containsMatchIn(signed))
        assertEquals(signed, page.call("getSignature", "{\"orderNo\":\"1\",\"token\":\"${user.token}\"}", "util"))
    }

    @Test
    fun wxpayWithWeChatInstalledReachesWeChatWhoseUnpaidAnswerComesBackToThePage() {
        // WeChat on the device: its package, with the meta-data that the open SDK reads (API level, pay screen).
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            applicationInfo = ApplicationInfo().apply {
                packageName = "com.tencent.mm"
                metaData = Bundle().apply {
                    putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000)
                    // Names the pay screen that the SDK will launch, so the test can check the
                    // class of the started intent.
                    putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", WXPayStandInActivity::class.java.name)
                }
            }
        })
        val page = page()
        // Order fields of a wxpay call; prepayid is the value checked later in the started intent.
        val order = "\"appid\":\"wx1\",\"partnerid\":\"1900\",\"prepayid\":\"wx2024\",\"noncestr\":\"n1\",\"timestamp\":1700000000,\"package\":\"Sign=WXPay\",\"sign\":\"s1\""
        page.call("pay", "{\"type\":\"wxpay\",$order}")

        // nextStartedActivity also removes the intent from the shadow's queue.
        val toWeChat = shadowOf(app).nextStartedActivity
        assertEquals(WXPayStandInActivity::class.java.name, toWeChat.component!!.className)
        // PayReq.fromBundle reads the extras back into a request to check that the prepay id
        // survived.
        assertEquals("wx2024", PayReq().apply { fromBundle(toWeChat.extras) }.prepayId)
        // Starting the WeChat screen makes it start the app's pay entry in turn. start resolves
        // that intent and follows an alias to its target.
        start(shadowOf(start(toWeChat)).nextStartedActivity) // WeChat answers the app's pay entry
        ShadowLooper.idleMainLooper()
        val answer = shadowOf(page.getWebView()).lastLoadedUrl
        // The pay entry's unpaid result reaches the page as ret -1 together with the WeChat-pay
        // error text.
        assertTrue(answer, answer.contains("\"ret\":-1") && answer.contains("微信支付时遇到错误"))
    }
}
