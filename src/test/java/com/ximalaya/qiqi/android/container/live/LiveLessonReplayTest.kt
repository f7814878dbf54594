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
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** A finished live lesson's replay: without its replay token the pupil is told so; with it the playback room is asked for (the playback SDK's stand-in refuses it, so no screen opens). */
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
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
