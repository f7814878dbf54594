package com.ximalaya.qiqi.android.container.live

import account2.AccountManager
import com.galtefen.startup.StartupCacheManager
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import com.ximalaya.qiqi.android.startup.SitPostureStartup
import com.ximalaya.qiqi.android.model.info.LiveLessonEntranceBean
import com.ximalaya.qiqi.android.tool.ClickUtil
import com.ximalaya.ting.kid.data.model.account.Account
import com.ximalaya.ting.kid.data.model.account.Child
import org.junit.After
import org.junit.Assert.assertEquals
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.videoplayer.bean.TripartiteScreen
import com.baijiayun.videoplayer.ui.activity.PBRoomActivity
import org.robolectric.Robolectric
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** A finished live lesson's replay: without its replay token the pupil is told so; with it the playback room opens and its outline seeks the recording. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class LiveLessonReplayTest {
    @After
    fun tearDown() {
        AccountManager.getInstance().logout()
    }

    /** The tap guard keeps the last accepted tap (wall clock) across tests: each tap here starts afresh. */
    private fun freshTap() { ClickUtil.lastClickTime = 0L }

    @Test
    fun replayNeedsItsTokenThenAsksForThePlaybackRoom() {
        MainApplication.appAccess.session().setAgreed() // the consent starts the app's start-up tasks
        SignedIn.waitFor { StartupCacheManager.instance.hasResult(SitPostureStartup::class.java) }
        AccountManager.getInstance().login(Account.BasicInfo().apply { uid = 42; nickname = "Mia" })
        AccountManager.getInstance().updateChildren(arrayListOf(Child().setId(7)), false)
        val app = RuntimeEnvironment.getApplication()
        val played = mutableListOf<String>()

        freshTap()
        enterLessonOrReplay(app, LiveLessonEntranceBean(liveStatus = 3, roomId = "1002", replayToken = ""), true) { played += it }
        ShadowLooper.idleMainLooper()
        assertEquals(app.getString(R.string.live_lesson_entrance_replay_token_failed), ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<String>(), played)

        freshTap()
        enterLessonOrReplay(app, LiveLessonEntranceBean(liveStatus = 3, roomId = "1002", replayToken = "t1"), true) { played += it }
        assertEquals(listOf("1002"), played)
        val room = Robolectric.buildActivity(PBRoomActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()

        // The recorded lesson's outline, as the playback SDK hands it over: tapping a point seeks there.
        room.viewModel.tripartiteScreenLiveData.value = TripartiteScreen().apply {
            txt.content.addAll(listOf(0, 90, 200).mapIndexed { i, t -> TripartiteScreen.Content().apply { page = i + 1; time = t } })
        }
        val list = room.findViewById<RecyclerView>(R.id.recycler_view)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        assertEquals(listOf("true", "false", "false"), (0..2).map { list.getChildAt(it).isSelected.toString() })
        list.getChildAt(2).performClick()
        assertEquals(200, room.viewModel.playingTimeLiveData.value)
        room.viewModel.playingTimeLiveData.value = 120 // playing on: the point under way is marked
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        assertEquals(listOf("false", "true", "false"), (0..2).map { list.getChildAt(it).isSelected.toString() })
    }
}
