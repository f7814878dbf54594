/*
 * Opens the fast read shelf through its app link and checks what it shows and what its taps do,
 * against a local backend started once for the class. openShelf is the common path: a host
 * activity handles the link, the shelf is built from the recorded intent, and await polls until
 * the adapter holds the backend's books. Tests then lay out the shelf, tap with
 * SignedIn.fingerTap, and watch or fail requests with TestBackend helpers. The course test changes
 * the backend's package version and the shared hot update state, and restores the version in
 * finally.
 */
package com.ximalaya.qiqi.android.container.read

import com.ximalaya.qiqi.android.container.await
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.albera.xmdisney.module.XMCocosBridgeActivity
import com.albera.xmdisney.module.activity.CocosFastReadActivity
import com.albera.xmdisney.module.view.LoadingViewFastRead
import com.talreto.common.android.lib.network.QHttpClient
import com.talreto.common.android.lib.widget.CommonDialog
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.model.info.FastReadBean
import com.ximalaya.qiqi.android.model.info.FastReadIntroduceBean
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import com.ximalaya.qiqi.android.container.navigation.extend.land.WebViewLandActivity
import com.ximalaya.qiqi.android.network.SchemaController
import com.ximalaya.ting.android.xmccmanager.XMCCManager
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
import org.robolectric.shadows.ShadowLooper
import server.LocalServer
import server.TestBackend
import java.util.concurrent.TimeUnit

/** The fast read shelf, opened by its app link, shows the unit's cover, books and the next unit from the backend. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class FastReadTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startLocalBackend() {
            // The handle is not kept. Tests call startForApp again when they need the server.
            LocalServer.startForApp()
        }
    }

    /** The shelf of unit u1, opened by its app link, once the backend's books are in its list. */
    private fun openShelf(): Pair<FastReadActivity, RecyclerView> {
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // handleJump must report the link as handled, and the launch it makes is recorded by the
        // host's shadow.
        assertTrue(SchemaController.handleJump(from, "qimiaoenglish://wireless/open_swkd?unitId=u1"))
        val shelf = Robolectric.buildActivity(FastReadActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        val list = shelf.findViewById<RecyclerView>(R.id.recycler_view_complex_panel)
        // await polls the block until it gives a non-null value. takeIf turns an empty list into
        // null, so the wait goes on.
        await("the books") { (list.adapter as FastReadLandAdapter).data.takeIf { it.isNotEmpty() } }
        return shelf to list
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun showsTheUnitsBooks() {
        MainApplication.appAccess.session().setAgreed()
        val (shelf, list) = openShelf()
        val adapter = list.adapter as FastReadLandAdapter
        // itemType 1 marks the cover and next-unit rows, and 0 marks a book.
        assertEquals(listOf(1, 0, 0, 1), adapter.data.map { it.itemType }) // cover, two books, next unit
        assertEquals(listOf("小猫钓鱼", "龟兔赛跑"), adapter.data.mapNotNull { (it.dataBean as? FastReadBean)?.bookName })
        SignedIn.layOut(shelf)
        SignedIn.fingerTap(shelf.findViewById(R.id.second_container)) // the level control
        val level = shadowOf(shelf).nextStartedActivity
        assertTrue(level.getStringExtra("url")!!.contains("/gatekeeper/xmkp-swkd-h5/level"))
        // The level URL is fetched directly, to show that the backend serves that page.
        assertEquals(200, QHttpClient.getSync(level.getStringExtra("url")!!, null)!!.code) // a page of the backend
        Robolectric.buildActivity(WebViewLandActivity::class.java, level).setup().visible() // opens without a throw
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun aFingerOnTheNextUnitAsksForItsBooks() {
        MainApplication.appAccess.session().setAgreed()
        val (shelf, list) = openShelf()
        val adapter = list.adapter as FastReadLandAdapter
        // The last row's bean carries the next unit's id.
        val next = (adapter.data.last().dataBean as FastReadIntroduceBean).unitId!! // the backend's next unit
        // Scrolled so that the last row has a holder once the shelf is laid out.
        list.scrollToPosition(adapter.data.size - 1)
        SignedIn.layOut(shelf)
        val asked = mutableListOf<String?>()
        // noting collects the unitId parameter of every queryBookList request made inside the
        // block into asked.
        TestBackend.noting(LocalServer.startForApp(), "/swkdBook/queryBookList", "unitId", asked) {
            SignedIn.freshTap()
            SignedIn.fingerTap(list.findViewHolderForAdapterPosition(adapter.data.size - 1)!!.itemView.findViewById(R.id.fl_bg))
            SignedIn.waitFor { next in asked }
        }
        assertTrue("$asked", next in asked)
        // The list then swaps in the next unit's books.
        await("the next unit's books") { adapter.data.mapNotNull { (it.dataBean as? FastReadBean)?.bookName }.takeIf { "三只小猪" in it } }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun aFailedNextUnitShowsTheErrorViewAndNoBooksUnderIt() {
        MainApplication.appAccess.session().setAgreed()
        val (shelf, list) = openShelf()
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        SignedIn.layOut(shelf)
        // Set after the shelf's own books have loaded, so only the next unit's request meets the
        // failure.
        TestBackend.holdPage(LocalServer.startForApp(), "/swkdBook/queryBookList", 1, 0, 500) // the next unit's books fail
        SignedIn.freshTap()
        SignedIn.fingerTap(list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1)!!.itemView.findViewById(R.id.fl_bg))
        val error = shelf.findViewById<View>(R.id.include_view)
        SignedIn.waitFor { error.isShown }
        assertTrue(error.isShown)
        // The list is hidden while the error view shows.
        assertFalse(list.isShown) // no stale books under it
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun aBookOpensItsCourseWhoseFailedCheckIsRetriedUntilTheBackendHasThePackage() {
        val server = LocalServer.startForApp()
        // The backend's current version is kept so finally can put it back.
        val before = TestBackend.coursePackageVersion(server, "xm-base", null) // not yet on the backend, nor fetched ahead by the start
        try {
            SignedIn.user(server, "13800000001")
            // nor installed or its check answer kept by an earlier test (the MMKV shadow outlives a test)
            XMCCManager.getInstance().clearHotUpdateVersion("xm-base")
            XMCCManager.getInstance().removeConfigCache()
            val (shelf, list) = openShelf()
            SignedIn.layOut(shelf)
            // Position 1 is the first book, after the cover.
            val book = list.findViewHolderForAdapterPosition(1)!!.itemView
            val name = SignedIn.box(book.findViewById(R.id.tv_book_name))
            assertTrue("$name", name.height() > 0 && SignedIn.inWindow(name)) // the book's name in view
            // Each poll idles for a second and taps again, and it returns the intent once a tap
            // has started the course.
            val intent = await("the course") {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // past the tap guard and the last course launch
                SignedIn.fingerTap(book.findViewById(R.id.fl_bg))
                shadowOf(shelf).nextStartedActivity
            }
            SignedIn.engineProcess()
            val course = Robolectric.buildActivity(CocosFastReadActivity::class.java, intent).setup().get()
            val loading = course.loadingView as LoadingViewFastRead
            // With no package on the backend, the course's check fails and shows its error dialog.
            val dialog = await("the error dialog") { course.supportFragmentManager.findFragmentByTag("ort_error_dialog") as CommonDialog? }
            assertEquals("加载失败", dialog.contentView!!.findViewById<TextView>(R.id.title).text.toString())

            // The version is published before the retry, so the retried check finds the package
            // and installs it.
            TestBackend.coursePackageVersion(server, "xm-base", "1.0.0")
            dialog.contentView!!.findViewById<View>(R.id.retry).performClick()
            await("the course's package") { XMCCManager.getInstance().getHotUpdateVersion("xm-base")?.takeIf { it == "1.0.0" } }
            val progress = loading.findViewById<TextView>(R.id.txt_progress)
            // A percentage in the progress text shows that loading is under way.
            await("the progress") { progress.text.toString().takeIf { it.matches(Regex("\\d+%")) } }
            XMCocosBridgeActivity.xmcocosSetTips("小朋友，马上开始") // as the course's script does
            await("the tips") { loading.findViewById<TextView>(R.id.txt_tips).text.toString().takeIf { it == "小朋友，马上开始" } }
        } finally {
            TestBackend.coursePackageVersion(server, "xm-base", before)
            // Paired with engineProcess above, and always run, even when an assertion fails.
            SignedIn.mainProcess()
        }
    }
}
