/*
 * Robolectric tests of the home (expand) page of NavigationActivity, run against a local backend
 * that the class starts once for all its tests. Each test must first give consent and wait for the
 * SitPostureStartup result, then sign in, then build the activity; without that order the screen
 * lacks its engine runtime or its account. ExpandTabFragment is added to the fragment container by
 * hand. The tests then read its list through the adapter, the back stack or the banner's dots,
 * with waitFor pumping the main looper while background requests return.
 */
package com.ximalaya.qiqi.android.container.navigation

import android.os.Looper
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.galtefen.startup.StartupCacheManager
import com.google.gson.JsonParser
import com.talreto.common.android.lib.network.QHttpClient
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.navigation.dashboard.expandtab.ExpandTabAdapter
import com.ximalaya.qiqi.android.container.navigation.dashboard.expandtab.ExpandTabFragment
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.startup.SitPostureStartup
import com.ximalaya.ting.android.loginservice.LoginUrls
import com.ximalaya.ting.kid.data.model.account.Account
import com.ximalaya.ting.kid.data.model.account.Child
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.LocalServer
import server.TestBackend

/** A logged-in start: the navigation screen opens and its home (expand) page lists the local backend's sections. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class HomePageTest {
    companion object {
        /**
         * Set before any test runs and shared by all of them; sign-in reads the SMS code it issued
         * from here.
         */
        private lateinit var server: LocalServer

        @BeforeClass
        @JvmStatic
        fun startLocalBackend() {
            server = LocalServer.startForApp()
        }
    }

    /**
     * Fetches a fresh nonce with a GET and then POSTs the params plus that nonce, so every call
     * makes two requests; a missing response or body fails at the !! rather than returning.
     */
    private fun passport(url: String, params: Map<String, Any?>): com.google.gson.JsonObject {
        val nonce = JsonParser.parseString(QHttpClient.getSync(LoginUrls.getInstance().nonceUrl, null)!!.body!!.string())
            .asJsonObject.get("nonce").asString
        // Map plus pair: a "nonce" already in params would be overwritten by the fetched one.
        return JsonParser.parseString(QHttpClient.postSync(url, params + ("nonce" to nonce))!!.body!!.string()).asJsonObject
    }

    /** Signs in by SMS code and stores the account as the app's login callback does (LoginManager.onLoginInfo). */
    private fun signIn(mobile: String) {
        // The answer is dropped; the call only makes the server issue a code that lastSmsCode can
        // read.
        passport(LoginUrls.getInstance().smsSendUrl, mapOf("mobile" to mobile, "biz" to "1"))
        // The verify answer's bizKey becomes the smsKey of the quick login that follows.
        val key = passport(LoginUrls.getInstance().smsVerifyUrl, mapOf("mobile" to mobile, "code" to server.lastSmsCode(mobile)))
        val login = passport(LoginUrls.getInstance().quickLoginUrl, mapOf("mobile" to mobile, "smsKey" to key.get("bizKey").asString))
        val info = Account.BasicInfo().apply { uid = login.get("uid").asLong; token = login.get("token").asString; mPhone = mobile }
        account2.AccountManager.getInstance().login(info)
        account2.AccountManager.getInstance().updateChildren(arrayListOf(Child().setId(2001).setName("小星星")), true)
        Store.Login.basicInfo = info
    }

    /** The account manager outlives the test (a static singleton): the next test starts signed out. */
    @After
    fun signOut() {
        account2.AccountManager.getInstance().logout()
    }

    /**
     * At most 200 rounds of idle, check and 50 ms sleep, so about ten seconds; a timeout returns
     * silently and leaves the failure to the assertion that follows.
     */
    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun loggedInStartListsTheServersSections() {
        Store.Login.agreePolicy = true
        MainApplication.appAccess.session().setAgreed()
        // The screen needs the engine runtime that a start-up task sets up off the main thread.
        waitFor { StartupCacheManager.instance.hasResult(SitPostureStartup::class.java) }
        signIn("13800000001")
        // setup() takes the activity through create, start and resume.
        val activity = Robolectric.buildActivity(NavigationActivity::class.java).setup().get()
        // The home tab's page is a Dart page (no Dart here); its native page is put in the tab's place.
        activity.supportFragmentManager.beginTransaction().add(R.id.fragment_container, ExpandTabFragment()).commitNow()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)!!
        val adapter = list.adapter as ExpandTabAdapter
        waitFor { adapter.itemCount > 0 }
        // Only positions of view type 2 are kept; each gets its own holder, created and bound
        // off-screen, so titles are read without any layout pass.
        val titles = (0 until adapter.itemCount).filter { adapter.getItemViewType(it) == 2 }.map {
            val holder = adapter.createViewHolder(list, 2)
            adapter.bindViewHolder(holder, it)
            holder.itemView.findViewById<TextView>(R.id.expand_tab_module_title)!!.text.toString()
        }
        // Count and order must both match the backend's sections.
        assertEquals(listOf("热门儿歌", "睡前故事"), titles)
    }

    @Test
    fun homePageComesBackFromTheBackStack() {
        Store.Login.agreePolicy = true
        MainApplication.appAccess.session().setAgreed()
        waitFor { StartupCacheManager.instance.hasResult(SitPostureStartup::class.java) }
        signIn("13800000001")
        val activity = Robolectric.buildActivity(NavigationActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(R.id.fragment_container, ExpandTabFragment()).commitNow()
        waitFor { (activity.findViewById<RecyclerView>(R.id.recyclerView)!!.adapter?.itemCount ?: 0) > 0 }
        // Another page is opened over it and closed again: the home page builds a new view.
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, androidx.fragment.app.Fragment()).addToBackStack(null).commit()
        // commit() only schedules the transaction; this runs it before the pop.
        activity.supportFragmentManager.executePendingTransactions()
        // The pop brings ExpandTabFragment back with a newly built view, so the lookup below finds
        // a different RecyclerView than the one waited on above.
        activity.supportFragmentManager.popBackStackImmediate()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)!!
        // childCount counts laid-out children, unlike itemCount; a timeout leaves the assertion
        // below to fail.
        waitFor { list.childCount > 0 }
        // The sections are laid out again in the new list.
        assertTrue(list.childCount > 0)
    }

    @Test
    fun theBannerDotsFollowTheSwipedPage() {
        Store.Login.agreePolicy = true
        MainApplication.appAccess.session().setAgreed()
        waitFor { StartupCacheManager.instance.hasResult(SitPostureStartup::class.java) }
        signIn("13800000001")
        val activity = Robolectric.buildActivity(NavigationActivity::class.java).setup().get()
        val fragment = ExpandTabFragment()
        // The fragment is added and its first load finishes inside the block, so the list is
        // filled while the block is in effect.
        TestBackend.withSecondBanner(server) {
            activity.supportFragmentManager.beginTransaction().add(R.id.fragment_container, fragment).commitNow()
            waitFor { (fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount ?: 0) > 0 }
        }
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Without a layout pass, findViewHolderForAdapterPosition(0) returns null.
        SignedIn.layOut(activity)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView as ViewGroup
        // children looks only at the row's direct children, so a nested view with the same id is
        // not picked; first throws if there is none.
        val dots = row.children.first { it.id == R.id.ll_indicator_container } as ViewGroup // the row's own
        // 1080 is the window width that layOut sets.
        row.findViewById<RecyclerView>(R.id.rv_banner_list).scrollBy(1080, 0) // a swipe to the second banner
        shadowOf(Looper.getMainLooper()).idle()
        // Two dots are expected: the first one normal and the second one selected, compared by the
        // resource each drawable was made from.
        assertEquals(listOf(R.drawable.expand_tab_banner_indicator_normal, R.drawable.expand_tab_banner_indicator_selected),
            dots.children.map { shadowOf((it as ImageView).drawable).createdFromResId }.toList())
    }
}
