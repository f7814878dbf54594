/*
 * Checks the native study tab against a local backend that is shared by the class, with a test
 * account signed in and logged out after each test. One test walks from the subject tabs to a
 * package's lessons and then to the all-courses page. The other test empties the backend's subject
 * list. The page lists are ConcatAdapters whose first adapter holds the course package cards, and
 * each card holds an inner RecyclerView of packages. Asynchronous answers are polled with
 * SignedIn.waitFor.
 */
package com.ximalaya.qiqi.android.container.navigation.study

import android.widget.FrameLayout
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.navigation.NavigationActivity
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import com.ximalaya.qiqi.android.container.navigation.extend.land.BreakThroughLandActivity
import com.ximalaya.qiqi.android.container.navigation.study.allcourse.AllCourseActivity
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

/** The native study tab: its subject tabs and course packages come from the local backend; a package opens its lessons, the button all courses. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class StudyTabTest {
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

    /** The first row of a page's list (a course package card) with its inner list of packages, bound. */
    private fun firstCardList(list: RecyclerView): RecyclerView {
        val adapter = (list.adapter as ConcatAdapter).adapters[0]
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(0))
        // The unchecked cast lets bindViewHolder take the base holder type that createViewHolder
        // returned.
        @Suppress("UNCHECKED_CAST")
        (adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(holder, 0)
        return holder.itemView.findViewById(R.id.recyclerView)
    }

    @Test
    fun subjectsShowTheirPackagesWhichOpenTheLessonsAndAllCoursesOpens() {
        SignedIn.user(server, "13800000021")
        val activity = Robolectric.buildActivity(NavigationActivity::class.java).setup().get()
        // StudyFragment is added straight to the container instead of through the bottom
        // navigation. commitNow makes its view exist when the call returns.
        activity.supportFragmentManager.beginTransaction().add(R.id.fragment_container, StudyFragment()).commitNow()
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        SignedIn.waitFor { tabs.tabCount == 2 }
        // Each tab's name is read from its custom view's text.
        assertEquals(listOf("英语", "思维"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<android.widget.TextView>(R.id.text).text.toString() })

        // The list page is a child fragment of StudyFragment.
        val page = activity.supportFragmentManager.fragments.first { it is StudyFragment }
            .childFragmentManager.fragments.first { it is StudyListFragment }
        val list = page.requireView().findViewById<RecyclerView>(R.id.recycler_view_recycler_list2)
        SignedIn.waitFor { ((list.adapter as? ConcatAdapter)?.adapters?.get(0)?.itemCount ?: 0) > 0 }
        // On the screen, laid out at the device's size, the first row's inner list is as high as its packages.
        SignedIn.layOut(activity)
        val shown = list.getChildAt(0).findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(shown.adapter!!.itemCount, shown.childCount)
        // Every package is a laid-out child, and the inner list's height is the sum of theirs, so
        // no package is clipped inside the card.
        assertEquals((0 until shown.childCount).sumOf { shown.getChildAt(it).height }, shown.height)
        val packages = firstCardList(list)
        // A FrameLayout parent is enough to create a holder that is then bound by hand.
        val row = packages.adapter!!.createViewHolder(FrameLayout(activity), 0)
        packages.adapter!!.bindViewHolder(row, 0)
        assertEquals(1, packages.adapter!!.itemCount)
        SignedIn.freshTap()
        row.itemView.findViewById<android.view.View>(R.id.ivCover).performClick()
        assertEquals(BreakThroughLandActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // The all-courses button lives in the activity's view, not in the list.
        activity.findViewById<android.view.View>(R.id.label_text_image_text).performClick()
        val allCourses = shadowOf(activity).nextStartedActivity
        assertEquals(AllCourseActivity::class.java.name, allCourses.component!!.className)
        val screen = Robolectric.buildActivity(AllCourseActivity::class.java, allCourses).setup().get()
        val all = screen.findViewById<RecyclerView>(R.id.recycler_view_recycler_list2)
        SignedIn.waitFor { ((all.adapter as? ConcatAdapter)?.adapters?.get(0)?.itemCount ?: 0) > 0 }
        assertEquals(2, (all.adapter as ConcatAdapter).adapters[0].itemCount)
    }

    @Test
    fun withNoSubjectsThePageShowsItsEmptyPagerNotTheRetry() {
        SignedIn.user(server, "13800000021")
        // Reflection reaches the server's private store and its JSON data, so the subjects can be
        // swapped for this test only.
        val store = LocalServer::class.java.getDeclaredField("store").apply { isAccessible = true }.get(server)
        val data = store.javaClass.getDeclaredField("data").apply { isAccessible = true }.get(store) as com.google.gson.JsonObject
        val subjects = data.remove("subjects")
        data.add("subjects", com.google.gson.JsonArray()) // the backend lists no subject
        try {
            val activity = Robolectric.buildActivity(NavigationActivity::class.java).setup().get()
            val page = StudyFragment()
            activity.supportFragmentManager.beginTransaction().add(R.id.fragment_container, page).commitNow()
            val pager = page.requireView().findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.pager)
            // The pager turning visible, instead of a retry view, marks the empty state.
            SignedIn.waitFor { pager.visibility == android.view.View.VISIBLE }
            assertEquals(android.view.View.VISIBLE, pager.visibility)
        } finally {
            // Restored in finally so that later tests on the shared server see the subjects again,
            // even if this test fails.
            data.add("subjects", subjects)
        }
    }
}
