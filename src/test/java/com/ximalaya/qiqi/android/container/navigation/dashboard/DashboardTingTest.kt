/*
 * Robolectric tests of the listening dashboard screen, run against a local backend that is started
 * once for the class. Each test signs a user in and starts DashboardTingActivity from a host
 * activity. It then builds the screen from the intent the host recorded, finds the list backed by
 * DashBoardTingAdapter and waits until the backend's answer fills it. The first test checks the
 * section types, where the first album row lies on a phone-sized screen, a title and an album row
 * bound by hand, and the intent an album tap starts. The second test checks that binding a new
 * banner holder and then the shown one leaves one banner in each.
 */
package com.ximalaya.qiqi.android.container.navigation.dashboard

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import com.ximalaya.qiqi.android.container.navigation.audio.list.AudioPlayerListActivity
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
import server.LocalServer

/** The listening home page: the backend's banner and album sections, and an album that opens its track list. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class DashboardTingTest {
    /**
     * One backend serves every test of the class. It is started before any of them and is not
     * restarted between tests.
     */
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
        // The account manager is one shared instance, so logging out after each test keeps one
        // test's sign-in from carrying into the next.
        account2.AccountManager.getInstance().logout()
    }

    /**
     * Searches the view tree depth-first for the first RecyclerView whose adapter is
     * DashBoardTingAdapter. It returns null if there is none, and the callers turn that into a
     * failure with !!.
     */
    private fun findList(view: View): RecyclerView? = when {
        view is RecyclerView && view.adapter is DashBoardTingAdapter -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findList(view.getChildAt(it)) }
        else -> null
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080x1920
    fun theBackendsSectionsShowAndAnAlbumOpensItsTrackList() {
        SignedIn.user(server, "13800000001")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        DashboardTingActivity.start(host) // as the app's tab link (type 7) opens it
        // The intent comes from the host's shadow, so the screen is created with exactly the
        // extras that start() put in it.
        val activity = Robolectric.buildActivity(DashboardTingActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val list = findList(activity.window.decorView)!!
        val adapter = list.adapter as DashBoardTingAdapter
        // The sections arrive from the backend asynchronously, so item types are read only after
        // data appears.
        SignedIn.waitFor { adapter.data.isNotEmpty() }
        // Expected order: the banner row (0), then two pairs of a section title (1) followed by
        // its album row (5).
        assertEquals(listOf(0, 1, 5, 1, 5), adapter.data.map { it.itemType })
        SignedIn.layOut(activity) // on the screen, the first section's albums lie within the window
        // The first laid-out child that holds an album list (R.id.list) is the first album row.
        val shown = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<View>(R.id.list) != null }
        assertTrue(SignedIn.inWindow(SignedIn.box(shown)))

        // The holders are made and bound directly, so the checks do not depend on which rows
        // happen to be laid out.
        val title = adapter.createViewHolder(list, 1)
        adapter.bindViewHolder(title, 1)
        assertEquals("热门儿歌", title.itemView.findViewById<TextView>(R.id.tvTitle).text.toString())
        val row = adapter.createViewHolder(list, 5) as BaseViewHolder
        // Position 2 is the first album row, just after the first title at position 1.
        adapter.bindViewHolder(row, 2)
        val albums = row.getView<RecyclerView>(R.id.list)
        val albumAdapter = albums.adapter as DashboardTingAlbumHolder.TingAlbumListAdapter
        assertEquals(listOf("经典儿歌", "英语启蒙"), albumAdapter.data.map { it.title })
        albumAdapter.getOnItemClickListener()!!.onItemClick(albumAdapter, albums, 1) // a tap on the second album
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(AudioPlayerListActivity::class.java.name, next.component!!.className)
        // getLongExtra's default of 0 makes a missing extra fail the check instead of passing it.
        assertEquals(302L, next.getLongExtra("extra_album_id", 0))
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080x1920
    fun aNewlyCreatedBannerRowShowsTheBanners() {
        SignedIn.user(server, "13800000001")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        DashboardTingActivity.start(host)
        val activity = Robolectric.buildActivity(DashboardTingActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val list = findList(activity.window.decorView)!!
        val adapter = list.adapter as DashBoardTingAdapter
        SignedIn.waitFor { adapter.data.isNotEmpty() }
        SignedIn.layOut(activity)
        // The holder at adapter position 0 is the banner row already on screen.
        val shown = list.findViewHolderForAdapterPosition(0) as BaseViewHolder
        // The list makes a new holder for the banner row (as for a change animation), then binds the first one again.
        val fresh = adapter.createViewHolder(list, 0)
        adapter.bindViewHolder(fresh, 0)
        assertEquals(1, fresh.itemView.findViewById<RecyclerView>(R.id.rv_banner_list).adapter?.itemCount)
        // Rebinding the shown holder after the fresh one checks that it still has its one banner.
        adapter.bindViewHolder(shown, 0)
        assertEquals(1, shown.itemView.findViewById<RecyclerView>(R.id.rv_banner_list).adapter?.itemCount)
    }
}
