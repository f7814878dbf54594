/*
 * Feeds scanned strings to ScanCodeHandler.handleScanResult on a resumed activity and checks what
 * follows. An app-scheme link starts its screen, and text that matches nothing shows the
 * scan-error toast. Level and pack codes go to the local backend, which refuses unknown and paid
 * codes and binds a free pack after its confirm dialog. signIn runs the SMS login against the same
 * backend through passport(), which fetches a fresh nonce before each post.
 */
package com.ximalaya.qiqi.android.tool

import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.ui.binding.DualButtonDialogBinding
import com.google.gson.JsonParser
import com.talreto.common.android.lib.network.QHttpClient
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.navigation.dashboard.course.CourseActivity
import com.ximalaya.qiqi.android.container.navigation.audio.list.AudioPlayerListActivity
import com.ximalaya.qiqi.android.container.redemption.RedemptionCodeActivity
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.ting.android.loginservice.LoginUrls
import com.ximalaya.qiqi.android.container.usercenter.login.LoginManager
import com.ximalaya.ting.android.host.manager.login.model.LoginInfoModelNew
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import server.LocalServer

/** What a scan screen hands to ScanCodeHandler.handleScanResult: app links, level codes, unknown text. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class ScanCodeHandlerTest {
    companion object {
        /**
         * Kept from startForApp, so signIn can read the last SMS code the backend issued for a
         * number.
         */
        private lateinit var server: LocalServer

        @BeforeClass
        @JvmStatic
        fun startLocalBackend() {
            server = LocalServer.startForApp()
        }
    }

    @After
    fun signOut() {
        // Runs after every test, since the pack test stores a login.
        account2.AccountManager.getInstance().logout()
    }

    /**
     * Tries up to 200 times, idling the main looper and then sleeping 50 ms, about 10 s in all. It
     * returns silently on a timeout, so the assertion that follows reports the failure.
     */
    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun anAppLinkOpensItsPageAndUnknownTextIsRefused() {
        Store.Login.agreePolicy = true
        MainApplication.appAccess.session().setAgreed()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = "https://localhost/book.html"
        // The page address is URI-encoded into the url parameter. The URL extra is compared with
        // the plain string, so the handler has to decode it.
        ScanCodeHandler.handleScanResult(activity, "qimiaoenglish://mainapp/web?url=" + Uri.encode(page))

        // Read at once without idling, since the start has already been recorded by the time
        // handleScanResult returns.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(CourseActivity::class.java.name, next.component!!.className)
        assertEquals(page, next.getStringExtra("URL"))

        // Without an anti-counterfeiting prefix configured, plain text is no such code.
        ScanCodeHandler.handleScanResult(activity, "hello")
        // Lets anything the handler queued on the main looper run before the toast is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.qr_scan_error), ShadowToast.getTextOfLatestToast())
        // nextStartedActivity already took the earlier CourseActivity start, so null here means
        // the text started nothing.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun aScannedAppLinkOpensItsPageButAWebAddressMerelyHoldingItsHostWordIsRefused() {
        Store.Login.agreePolicy = true
        MainApplication.appAccess.session().setAgreed()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        ScanCodeHandler.handleScanResult(activity, "qimiaoenglish://wireless/open_activate_page")
        // A different host and path on the same scheme leads to another screen, the redemption
        // page.
        assertEquals(RedemptionCodeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // An https address whose path holds the host word must not be taken for that app link.
        ScanCodeHandler.handleScanResult(activity, "https://pages.other.example/wireless/index.html")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        assertEquals(activity.getString(R.string.qr_scan_error), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aFreePackCodeIsBoundOnConfirmAndOpensItsAlbumWhileUnknownAndPaidOnesAreRefused() {
        Store.Login.agreePolicy = true
        MainApplication.appAccess.session().setAgreed()
        // Binding a code needs an account, so the test signs in before scanning.
        signIn("13800000001")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        ScanCodeHandler.handleScanResult(activity, "LEVEL-0000-0000")
        // The backend's error text comes back as a toast, so the wait ends on that text.
        waitFor { ShadowToast.getTextOfLatestToast() == "invalid code" }
        assertEquals("invalid code", ShadowToast.getTextOfLatestToast())
        // A code for a paid camp: the backend refuses it as a licence server would.
        ScanCodeHandler.handleScanResult(activity, "level-2026-0001")
        // Waits until the toast differs from the previous answer, then checks that the new text
        // mentions paid content.
        waitFor { ShadowToast.getTextOfLatestToast() != "invalid code" }
        assertTrue(ShadowToast.getTextOfLatestToast().contains("paid content"))

        ScanCodeHandler.handleScanResult(activity, "pack-2026-0003")
        // A free pack code opens a confirm dialog first, and nothing is bound until one of its
        // buttons is clicked.
        waitFor { activity.supportFragmentManager.findFragmentByTag("LevelCodeConfirmDialog") != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("LevelCodeConfirmDialog") as DialogFragment
        // The binding is made from the title's parent, the dialog's root layout, to reach both
        // buttons.
        val binding = DualButtonDialogBinding.bind(dialog.requireView().findViewById<View>(R.id.title).parent as View)
        // The fragment could exist without a window; this checks the dialog is actually showing.
        assertEquals(true, dialog.dialog!!.isShowing)
        // Each button says what it does: the first only closes, the second binds the code.
        assertEquals(listOf(activity.getString(R.string.cancel), activity.getString(R.string.confirm)),
            listOf(binding.confirmButton.text.toString(), binding.cancelButton.text.toString()))

        binding.cancelButton.performClick() // the binding's crossed names: this one binds
        val bound = activity.getString(R.string.qrcode_bind_success)
        // Binding is a backend call, so the success toast appears only later.
        waitFor { ShadowToast.getTextOfLatestToast() == bound }
        assertEquals(bound, ShadowToast.getTextOfLatestToast())
        val album = shadowOf(activity).nextStartedActivity // the code's skip link: its album
        assertEquals(AudioPlayerListActivity::class.java.name, album.component!!.className)
        // 0 is the default, so a missing extra fails against 301.
        assertEquals(301L, album.getLongExtra("extra_album_id", 0))
    }

    private fun passport(url: String, params: Map<String, Any?>): com.google.gson.JsonObject {
        // The nonce is fetched again for every call and added to the posted parameters.
        val nonce = JsonParser.parseString(QHttpClient.getSync(LoginUrls.getInstance().nonceUrl, null)!!.body!!.string())
            .asJsonObject.get("nonce").asString
        // The nonce pair is added last, so it replaces any nonce key already in params.
        return JsonParser.parseString(QHttpClient.postSync(url, params + ("nonce" to nonce))!!.body!!.string()).asJsonObject
    }

    /** Signs in by SMS code and hands the login to the app's login callback. */
    private fun signIn(mobile: String) {
        // The response is not used; the send makes the backend record a code that lastSmsCode
        // returns.
        passport(LoginUrls.getInstance().smsSendUrl, mapOf("mobile" to mobile, "biz" to "1"))
        // Verifying the code returns a bizKey, which the quick-login step takes as smsKey.
        val key = passport(LoginUrls.getInstance().smsVerifyUrl, mapOf("mobile" to mobile, "code" to server.lastSmsCode(mobile)))
        val login = passport(LoginUrls.getInstance().quickLoginUrl, mapOf("mobile" to mobile, "smsKey" to key.get("bizKey").asString))
        // Hands the uid and token to the app's login callback, as a real login would, so the
        // account is stored.
        LoginManager.createLoginCallback().onLoginInfo(
            LoginInfoModelNew().apply { uid = login.get("uid").asLong; token = login.get("token").asString })
    }
}
