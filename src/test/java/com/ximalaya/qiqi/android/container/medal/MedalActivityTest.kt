/*
 * Exercises the medal screen against the local backend. A helper signs in through the passport SMS
 * flow, sending a fresh nonce with each request, and stores the account where the app's requests
 * read it. Each test builds the screen from the intent MedalActivity.start fires. It then polls
 * the child fragments for the MedalSubFragment whose list, empty view or retry view has appeared.
 * The cases are a pupil with medals, one with none, a signed-out load that recovers after sign-in
 * and a retry tap, and a tab switch by finger.
 */
package com.ximalaya.qiqi.android.container.medal

import com.ximalaya.qiqi.android.container.await
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import com.google.gson.JsonParser
import com.talreto.common.android.lib.network.QHttpClient
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.model.medal.MedalInfo
import com.ximalaya.ting.android.loginservice.LoginUrls
import com.ximalaya.ting.kid.data.model.account.Account
import androidx.fragment.app.FragmentActivity
import android.view.View
import android.widget.TextView
import com.ximalaya.qiqi.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.LocalServer

/** The medal screen (opened from the mine page or the JS bridge) lists the signed-in pupil's earned medals from the backend. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class MedalActivityTest {
    companion object {
        /**
         * Kept so the sign-in helper can ask the backend for the last SMS code it sent to a
         * number.
         */
        private lateinit var server: LocalServer

        @BeforeClass
        @JvmStatic
        fun startLocalBackend() {
            server = LocalServer.startForApp()
        }
    }

    /**
     * Each passport call first fetches a nonce and adds it to the posted parameters, then parses
     * the answer as a JSON object; a failed request or empty body throws on the non-null
     * assertions.
     */
    private fun passport(url: String, params: Map<String, Any?>): com.google.gson.JsonObject {
        val nonce = JsonParser.parseString(QHttpClient.getSync(LoginUrls.getInstance().nonceUrl, null)!!.body!!.string())
            .asJsonObject.get("nonce").asString
        return JsonParser.parseString(QHttpClient.postSync(url, params + ("nonce" to nonce))!!.body!!.string()).asJsonObject
    }

    /** Signs in by SMS code and stores the account as the app's login callback does. */
    private fun signIn(mobile: String) {
        passport(LoginUrls.getInstance().smsSendUrl, mapOf("mobile" to mobile, "biz" to "1"))
        // The verify answer carries the bizKey that quick login needs as its smsKey, so send,
        // verify and login must run in this order.
        val key = passport(LoginUrls.getInstance().smsVerifyUrl, mapOf("mobile" to mobile, "code" to server.lastSmsCode(mobile)))
        val login = passport(LoginUrls.getInstance().quickLoginUrl, mapOf("mobile" to mobile, "smsKey" to key.get("bizKey").asString))
        val info = Account.BasicInfo().apply { uid = login.get("uid").asLong; token = login.get("token").asString; mPhone = mobile }
        account2.AccountManager.getInstance().login(info)
        account2.AccountManager.getInstance().updateChildren(arrayListOf(com.ximalaya.ting.kid.data.model.account.Child().setId(2001)), true)
        Store.Login.basicInfo = info
        com.ximalaya.qiqi.android.startup.StartupHelper.helper.bindUser(org.robolectric.RuntimeEnvironment.getApplication()) // the request headers carry the login
    }

    /**
     * Depth-first search for the first RecyclerView in a view tree, in child order; null if there
     * is none.
     */
    private fun findList(v: android.view.View): androidx.recyclerview.widget.RecyclerView? =
        v as? androidx.recyclerview.widget.RecyclerView
            ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findList(g.getChildAt(it)) } }

    @After
    fun signOut() {
        account2.AccountManager.getInstance().logout()
    }

    /**
     * Consent comes before sign-in, and sign-in before the screen starts, so the first load
     * already runs with the account.
     */
    private fun medalScreen(mobile: String): MedalActivity {
        MainApplication.appAccess.session().setAgreed()
        signIn(mobile)
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        MedalActivity.start(from)
        return Robolectric.buildActivity(MedalActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
    }

    @Test
    fun listsTheEarnedMedalsUnderTheirTypeHeader() {
        val activity = medalScreen("13800000001")
        val list = await("the medals") {
            // The sub fragments sit in a parent fragment's child manager, hence the flatMap; the
            // wait ends on the first sub fragment whose list has a non-empty MedalMainAdapter.
            activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<MedalSubFragment>()
                .firstNotNullOfOrNull { f -> f.view?.let { findList(it) }?.takeIf { (it.adapter as? MedalMainAdapter)?.data.orEmpty().isNotEmpty() } }
        }
        val items = (list.adapter as MedalMainAdapter).data
        assertEquals(3, SignedIn.rowsShown(activity, list)) // the header and both medals, on the screen laid out at its size
        // One row of type 1, the header, followed by two rows of type 2, the medals, matching the
        // three rows counted above.
        assertEquals(listOf(1, 2, 2), items.map { it.itemType })
        assertEquals(listOf("第一次上课", "连续学习7天"), items.mapNotNull { (it.dataBean as? MedalInfo)?.badgeName })
    }

    @Test
    fun aPupilWithNoMedalsIsToldSoWithNoRetryView() {
        val activity = medalScreen("13800000002")
        // For a pupil without medals the page shows header_include, the empty view, so the wait
        // ends once it is shown.
        val page = await("the empty view") {
            activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<MedalSubFragment>()
                .firstNotNullOfOrNull { f -> f.view?.takeIf { it.findViewById<View>(R.id.header_include).isShown } }
        }
        SignedIn.layOut(activity)
        val words = page.findViewById<TextView>(R.id.label_text)
        assertEquals("暂无勋章", words.text.toString())
        assertFalse(page.findViewById<View>(R.id.content_include).isShown)
        assertTrue(page.findViewById<View>(R.id.header_include).height < page.height / 2) // the empty view holds its words, not the page
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080x1920
    fun aFingerOnTheRetryViewLoadsTheMedalsAgain() {
        MainApplication.appAccess.session().setAgreed()
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        MedalActivity.start(from) // signed out: the backend refuses the medals
        val activity = Robolectric.buildActivity(MedalActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        // The refused load shows content_include, the retry view; the wait ends on the first sub
        // fragment where it appears.
        val page = await("the retry view") {
            activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<MedalSubFragment>()
                .firstNotNullOfOrNull { f -> f.view?.takeIf { it.findViewById<View>(R.id.content_include).isShown } }
        }
        // Signing in only after the failure means the retry, not the first load, is the request
        // that carries the account.
        signIn("13800000002")
        // The finger tap needs views with real bounds, so the activity is laid out first.
        SignedIn.layOut(activity)
        SignedIn.fingerTap(page.findViewById(R.id.action_button_button_panel))
        // The retry reloads for a signed-in pupil with no medals, so the page switches from the
        // retry view to the empty view.
        await("the empty view") { page.takeIf { it.findViewById<View>(R.id.header_include).isShown } }
        assertEquals("暂无勋章", page.findViewById<TextView>(R.id.label_text).text.toString())
        assertFalse(page.findViewById<View>(R.id.content_include).isShown)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080x1920
    fun aFingerOnTheSecondTabSwitchesToIt() {
        val activity = medalScreen("13800000001")
        val tabs = activity.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tab_layout)
        SignedIn.layOut(activity)
        SignedIn.fingerTap(tabs.getTabAt(1)!!.view) // 未获得
        assertEquals(1, tabs.selectedTabPosition)
    }
}
