package com.ximalaya.qiqi.android.container.live

import account2.AccountManager
import account2.ShadowMMKV
import android.app.Application
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.liveuibase.base.LiveRoomActivity
import com.talreto.common.android.lib.network.QHttpClient
import com.ximalaya.qiqi.android.model.info.LiveLessonEntranceBean
import com.ximalaya.qiqi.android.tool.DisplayMode
import com.ximalaya.ting.kid.data.model.account.Account
import com.ximalaya.ting.kid.data.model.account.Child
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.LocalServer

/** A live lesson that is on air opens the live room as the logged-in pupil. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class LiveLessonEnterRoomTest {

    private val server = LocalServer.startForApp()

    @After
    fun tearDown() {
        AccountManager.getInstance().logout()
        System.clearProperty("app.server")
    }

    @Test
    fun liveLessonOnAirOpensTheRoomAsThePupil() {
        QHttpClient.setApiBaseUrl(DisplayMode.getServer()).initClient()
        AccountManager.getInstance().login(Account.BasicInfo().apply { uid = 42; nickname = "Mia" })
        AccountManager.getInstance().updateChildren(arrayListOf(Child().setId(7)), false)
        val app = RuntimeEnvironment.getApplication()

        enterLessonOrReplay(app, LiveLessonEntranceBean(liveStatus = 2, roomId = "1001", partnerKey = "key"), false) {}

        val intent = shadowOf(app).nextStartedActivity
        val room = Robolectric.buildActivity(LiveRoomActivity::class.java, intent).setup().get().routerViewModel.liveRoom
        assertEquals(1001L, room.roomInfo.roomId)
        assertEquals("42", room.currentUser.number)
        assertEquals("Mia", room.currentUser.name)
        assertEquals(LPConstants.LPUserType.Student, room.currentUser.type)
    }
}
