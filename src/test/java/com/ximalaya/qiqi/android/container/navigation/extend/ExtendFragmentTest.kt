/*
 * Robolectric tests of ExtendFragment for a signed-in user, run against a local backend started
 * once for the class. Each test adds the fragment to a plain FragmentActivity with commitNow, then
 * waits on the adapter of R.id.recyclerView until the backend's rows arrive. The first test checks
 * that the loading view is hidden, the list is shown, the row types come in order and one course
 * row binds correctly. The second makes the first request to /expand/queryExpandInfo fail and
 * waits for the error layout. It then taps retry and expects the error hidden and the same rows as
 * a normal load.
 */
package com.ximalaya.qiqi.android.container.navigation.extend

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.LocalServer
import server.TestBackend

/** The extend page of a signed-in user, added to an activity as its host would add it: it loads the backend's page and lists its rows, and loads it again from the retry button when it failed. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class ExtendFragmentTest {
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
    fun showsTheBackendsAudioDictationAndCourses() {
        SignedIn.user(server, "13800000001")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, ExtendFragment()).commitNow()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)!!
        val adapter = list.adapter as ExtendAdapter
        // The rows come from an asynchronous backend call, so the test waits on the item count
        // before checking any views.
        SignedIn.waitFor { adapter.itemCount > 0 }

        assertEquals(View.GONE, activity.findViewById<View>(R.id.loadingView).visibility)
        assertEquals(View.VISIBLE, list.visibility)
        // header, accompany audio, one dictation album, the courses' title, three courses, footer
        assertEquals(listOf(2, 0, 5, 3, 1, 1, 1, 4), adapter.data.map { it.viewType })
        // View type 1 is a course row. Data position 4 is the first of the three courses, just
        // after the courses' title at position 3.
        val course = adapter.createViewHolder(list, 1).also { adapter.bindViewHolder(it, 4) }.itemView
        assertEquals("英语启蒙营", course.findViewById<TextView>(R.id.tv_extend_course_title).text.toString())
        // The courses' title row keeps its words as the item's data.
        assertEquals("更多课程", adapter.data[3].data)
    }

    @Test
    fun theRetryButtonLoadsAPageThatFailedToLoad() {
        SignedIn.user(server, "13800000001")
        // The retry below expects a full page, so the held failure may cover only the first load.
        TestBackend.holdPage(server, "/expand/queryExpandInfo", 1, 0, 500) // the first load fails
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, ExtendFragment()).commitNow()
        val error = activity.findViewById<View>(R.id.errorLayout)
        SignedIn.waitFor { error.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, error.visibility)

        // The activity is laid out before the tap so that the retry button has a place on screen.
        SignedIn.layOut(activity)
        SignedIn.fingerTap(error.findViewById(R.id.retryButton))
        val adapter = activity.findViewById<RecyclerView>(R.id.recyclerView).adapter as ExtendAdapter
        SignedIn.waitFor { adapter.itemCount > 0 }

        assertEquals(View.GONE, error.visibility)
        // After the retry, the rows are the same as those of a load that never failed.
        assertEquals(listOf(2, 0, 5, 3, 1, 1, 1, 4), adapter.data.map { it.viewType })
    }
}
