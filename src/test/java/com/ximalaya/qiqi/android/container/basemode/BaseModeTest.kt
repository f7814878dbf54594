/*
 * Builds the base-mode activity against the local backend and checks its listening page, found as
 * the single BaseModeTingFragment it hosts. Loading is asynchronous, so each test waits with
 * await, which keeps running the main looper until the adapter's data is non-empty. The tests
 * cover the listed categories and album rows, the list coming back after the fragment's view is
 * rebuilt, the exit button and its dialog, pull to refresh, and the retry strip's place after a
 * failed load.
 */
package com.ximalaya.qiqi.android.container.basemode

import com.ximalaya.qiqi.android.container.await
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import com.ximalaya.qiqi.android.model.info.HomePageCategoryInfoBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.talreto.common.android.lib.widget.CommonDialog
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.LocalServer
import server.TestBackend
import com.talreto.common.android.lib.network.QHttpClient

/** The base mode (opened without consent from the first screen) lists the backend's categories. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class BaseModeTest {
    /**
     * One backend serves every test in the class. It is started before any activity is built,
     * because the page begins loading during setup.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun startLocalBackend() {
            LocalServer.startForApp()
        }
    }

    @Test
    fun listsTheBackendsCategories() {
        val activity = Robolectric.buildActivity(BaseModeActivity::class.java).setup().get()
        // single() fails if the activity holds none or more than one such fragment.
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<BaseModeTingFragment>().single()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = list.adapter as BaseModeTingAdapter
        // takeIf turns an empty list into null, so await keeps polling until data arrives.
        await("the categories") { adapter.data.takeIf { it.isNotEmpty() } }
        // Rows of itemType 1 carry the category titles.
        val titles = adapter.data.filter { it.itemType == 1 }.map { (it._dataBean as HomePageCategoryInfoBean).categoryTitle }
        assertEquals(listOf("儿歌与英语", "故事", "英文儿歌"), titles) // the data set's album lists
        // Rows of itemType 3 carry the album lists, in the same order as the titles: 2, 1 and 4
        // albums.
        assertEquals(listOf(2, 1, 4), adapter.data.filter { it.itemType == 3 }.map { (it._dataBean as HomePageCategoryInfoBean).list!!.size })
        // On the screen a row of four albums shows more than one of them side by side.
        SignedIn.layOut(activity)
        // Takes the nested row whose adapter holds four albums; first throws if no laid-out row
        // has four.
        val row = (0 until list.childCount).map { list.getChildAt(it).findViewById<RecyclerView>(R.id.rv_home_page) }
            .first { it?.adapter?.itemCount == 4 }
        assertTrue(SignedIn.rowsShown(activity, row) > 1)
    }

    @Test
    fun itsViewBuiltAgainListsTheCategoriesAgain() {
        val activity = Robolectric.buildActivity(BaseModeActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<BaseModeTingFragment>().single()
        await("the categories") { (fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseModeTingAdapter).data.takeIf { it.isNotEmpty() } }
        // As when the page comes back from the back stack: the same fragment builds a new view.
        activity.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        // The adapter is read after reattaching, because the old one belongs to the destroyed
        // view.
        val adapter = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseModeTingAdapter
        await("the categories again") { adapter.data.takeIf { it.isNotEmpty() } }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080x1920
    fun aFingerOnItsExitButtonThenOnAgreeLeavesTheBaseMode() {
        val activity = Robolectric.buildActivity(BaseModeActivity::class.java).setup().get()
        val page = activity.supportFragmentManager.fragments.filterIsInstance<BaseModeTingFragment>().single()
        val adapter = page.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseModeTingAdapter
        await("the categories") { adapter.data.takeIf { it.isNotEmpty() } }
        val exit = page.requireView().findViewById<View>(R.id.action_button)
        // At xxhdpi, 640 dp times 3 is 1920 px, so a bottom of 1920 means the button reaches the
        // window's lower edge.
        assertEquals(1920, SignedIn.box(exit).bottom) // it ends the window; the list takes the room above it, however long
        SignedIn.fingerTap(exit)
        // The confirm dialog is a child fragment of the page. await returns its view once exactly
        // one dialog exists and its view has been built.
        val ask = await("the dialog") { page.childFragmentManager.fragments.filterIsInstance<CommonDialog>().singleOrNull()?.view }
        SignedIn.fingerTap(ask.findViewById(R.id.subtitleText)) // 同意
        // Tapping the agree text finishes the activity.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aPullOnTheListReloadsItFromTheBackend() {
        val activity = Robolectric.buildActivity(BaseModeActivity::class.java).setup().get()
        val page = activity.supportFragmentManager.fragments.filterIsInstance<BaseModeTingFragment>().single().requireView()
        val refresh = page.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = list.adapter as BaseModeTingAdapter
        val first = await("the categories") { adapter.data.takeIf { it.isNotEmpty() } }
        // The list is the refresh layout's content; the library's "content view is empty" text is not there.
        assertTrue(generateSequence<View>(list) { it.parent as? View }.any { it === refresh })
        val empty = activity.getString(R.string.srl_content_empty)
        assertTrue((0 until refresh.childCount).map { refresh.getChildAt(it) }.none { it is TextView && it.text == empty })
        refresh.autoRefresh()
        // The reload counts as done only when a new list object (!== first) is non-empty and the
        // refresh layout has settled back to None.
        await("the reloaded list") { adapter.data.takeIf { it !== first && it.isNotEmpty() && refresh.state == RefreshState.None } }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080x1920
    fun afterAFailedLoadTheRetryStripLiesWithinTheWindow() {
        // Starts the backend with a hold on the home-info path, so the page's first load fails.
        TestBackend.holdPage(LocalServer.startForApp(), "/xkListen/base/queryAppHomeInfo", 1, 0, 500)
        val activity = Robolectric.buildActivity(BaseModeActivity::class.java).setup().get()
        val page = activity.supportFragmentManager.fragments.filterIsInstance<BaseModeTingFragment>().single().requireView()
        await("the failed load's placeholder") {
            // Zero running calls means the failed request has ended, and the placeholder must also
            // be shown.
            page.findViewById<View>(R.id.content_layout_list_page).takeIf { QHttpClient.httpClient.dispatcher.runningCallsCount() == 0 && it.isShown }
        }
        SignedIn.layOut(activity)
        val retry = SignedIn.box(page.findViewById(R.id.action_button_button_panel))
        // The retry strip's box must lie inside the window, and SignedIn.assertApart checks it
        // against the exit button's box.
        assertTrue(SignedIn.inWindow(retry))
        SignedIn.assertApart(listOf(retry, SignedIn.box(page.findViewById(R.id.action_button))))
    }
}
