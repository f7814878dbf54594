/*
 * Robolectric test of the dashboard web fragment for a signed-in user, run against a local backend
 * started once for the class. The fragment is committed straight into a plain host activity. The
 * test waits until StoreManager's user-info value carries the backend's nickname, then checks that
 * the fragment's WebView last loaded fragment.pageUrl2.
 */
package com.ximalaya.qiqi.android.container.navigation.dashboard

import androidx.fragment.app.FragmentActivity
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import com.ximalaya.qiqi.android.model.StoreManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.LocalServer

/** The home web page: it shows its page and publishes the user info it fetches from the backend. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class DashboardWebFragmentTest {
    companion object {
        private lateinit var server: LocalServer

        @BeforeClass
        @JvmStatic
        fun startLocalBackend() {
            server = LocalServer.startForApp()
        }
    }

    @After
    fun signOut() {
        account2.AccountManager.getInstance().logout()
    }

    @Test
    fun thePageLoadsItsUrlAndPublishesTheFetchedUserInfo() {
        SignedIn.user(server, "13800000001")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = DashboardWebFragment()
        // commitNow runs the transaction at once, so the fragment's view exists when the test
        // reads its WebView below.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        SignedIn.waitFor { StoreManager.userInfo().value?.nickname == "小星星" }
        assertEquals("小星星", StoreManager.userInfo().value?.nickname)
        // The webView field's view is cast to the platform WebView so that its shadow can report
        // the last URL it loaded.
        val view = fragment.webView.view as android.webkit.WebView
        assertEquals(fragment.pageUrl2, shadowOf(view).lastLoadedUrl)
    }
}
