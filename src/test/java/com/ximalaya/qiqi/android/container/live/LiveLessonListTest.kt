/*
 * Drives the live lesson list end to end against the local backend: a fake account with one child
 * is signed in, and the list screen is launched from the intent the navigator fires. The test
 * waits for the adapter to hold two lesson entries. It then binds rows by hand and taps their
 * enter button, checking that the future lesson only shows a toast while the lesson on air starts
 * the live room. Each test signs out afterwards, so the shared account manager starts clean.
 */
package com.ximalaya.qiqi.android.container.live

import com.ximalaya.qiqi.android.container.await
import account2.AccountManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.liveuibase.base.LiveRoomActivity
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.model.info.LiveLessonEntranceBean
import com.ximalaya.ting.kid.data.model.account.Account
import com.ximalaya.ting.kid.data.model.account.Child
import androidx.fragment.app.FragmentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import server.LocalServer
import java.util.concurrent.TimeUnit

/** The live lesson list of a package loads from the local backend; its enter button opens the room of a lesson on air. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class LiveLessonListTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startLocalBackend() {
            // The backend starts once for the whole class, before any activity is built, so every
            // request the screens make finds it running.
            LocalServer.startForApp()
        }
    }

    @After
    fun signOut() {
        AccountManager.getInstance().logout()
    }

    @Test
    fun listsThePackagesLessonsAndEntersTheOneOnAirOnly() {
        MainApplication.appAccess.session().setAgreed()
        AccountManager.getInstance().login(Account.BasicInfo().apply { uid = 1001; nickname = "小星星" })
        AccountManager.getInstance().updateChildren(arrayListOf(Child().setId(2001)), false)
        val app = RuntimeEnvironment.getApplication()
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The navigator is given a plain activity to start from; the intent it fires is read back
        // from that activity's shadow and used to build the list screen.
        com.ximalaya.qiqi.android.container.Navigator.toLiveLessonList(from, "501", "701", "")
        val activity = Robolectric.buildActivity(LiveLessonListActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view_refresh_list2)
        val adapter = list.adapter as LiveLessonListAdapter
        // The backend answers off the main thread, so the test polls until exactly two entries are
        // lesson beans; other item types in the data are ignored both here and in the title check.
        await("the lessons") { adapter.data.takeIf { d -> d.count { it.data is LiveLessonEntranceBean } == 2 } }
        assertEquals(listOf("第1讲 自我介绍", "第2讲 讲故事"), adapter.data.mapNotNull { (it.data as? LiveLessonEntranceBean)?.liveTitle })

        fun tapEnter(position: Int) {
            com.ximalaya.qiqi.android.tool.ClickUtil.lastClickTime = 0 // the guard's last tap is shared by all tests (each with its own fake clock)
            // Rows are created and bound directly rather than read from the laid-out list, so any
            // position can be tapped even if its row is off screen.
            val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
            adapter.bindViewHolder(holder, position)
            holder.itemView.findViewById<TextView>(R.id.tvStatusBtn).performClick()
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
            Thread.sleep(600) // past the double-tap guard (wall clock)
        }

        tapEnter(2) // starts in the future: not open yet
        assertEquals(activity.getString(R.string.reserve_tab_lesson_live_in_15_minutes_hint), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedActivity)

        tapEnter(1) // on air
        val room = shadowOf(app).nextStartedActivity
        assertEquals(LiveRoomActivity::class.java.name, room.component!!.className)
        // Building the room activity from the started intent and reading its router view model
        // checks that the room id reached the room itself, not only the intent.
        val roomId = Robolectric.buildActivity(LiveRoomActivity::class.java, room).setup().get().routerViewModel.liveRoom.roomInfo.roomId
        assertEquals(1001L, roomId)
    }
}
