/*
 * Runs under a plain Application with the MMKV shadow. Each test signs in an account (uid 42,
 * nickname Mia) with a child (id 7) and calls enterLessonOrReplay with an on-air entrance
 * (liveStatus 2). It then builds the activity that call started as a LiveRoomActivity. The first
 * test reads the room's id and current user. The second makes the room open a page from the local
 * server and checks that the page's WebView carries the app's bridge under the name native.
 */
package com.ximalaya.qiqi.android.container.live

import account2.AccountManager
import account2.ShadowMMKV
import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.liveuibase.base.LiveRoomActivity
import com.baijiayun.liveuibase.base.LiveRoomActivityObserveSuccess26
import com.talreto.common.android.lib.network.QHttpClient
import com.ximalaya.qiqi.android.model.info.LiveLessonEntranceBean
import com.ximalaya.qiqi.android.tool.BjyJsInterface
import com.ximalaya.qiqi.android.tool.DisplayMode
import com.ximalaya.ting.kid.data.model.account.Account
import com.ximalaya.ting.kid.data.model.account.Child
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import server.LocalServer

/** A live lesson that is on air opens the live room as the logged-in pupil. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class LiveLessonEnterRoomTest {

    /**
     * JUnit builds a new instance for each test method, so this runs once per test.
     */
    private val server = LocalServer.startForApp()

    @Before
    fun freshTap() { com.ximalaya.qiqi.android.tool.ClickUtil.lastClickTime = 0L } // the guard's last tap is shared by all tests (each with its own fake clock)

    @After
    fun tearDown() {
        // Logout and clearing the app.server property keep sign-in and server choice from carrying
        // into the next test in the same JVM.
        AccountManager.getInstance().logout()
        System.clearProperty("app.server")
    }

    @Test
    fun liveLessonOnAirOpensTheRoomAsThePupil() {
        // Points the HTTP client at DisplayMode's server before anything sends a request.
        QHttpClient.setApiBaseUrl(DisplayMode.getServer()).initClient()
        AccountManager.getInstance().login(Account.BasicInfo().apply { uid = 42; nickname = "Mia" })
        AccountManager.getInstance().updateChildren(arrayListOf(Child().setId(7)), false)
        val app = RuntimeEnvironment.getApplication()

        enterLessonOrReplay(app, LiveLessonEntranceBean(liveStatus = 2, roomId = "1001", partnerKey = "key"), false) {}

        // Takes the intent that enterLessonOrReplay started, so the room is built from exactly
        // what the app sent.
        val intent = shadowOf(app).nextStartedActivity
        val room = Robolectric.buildActivity(LiveRoomActivity::class.java, intent).setup().get().routerViewModel.liveRoom
        // The entrance's roomId string "1001" comes through as the number 1001.
        assertEquals(1001L, room.roomInfo.roomId)
        // The pupil's number is the account uid 42, as a string.
        assertEquals("42", room.currentUser.number)
        assertEquals("Mia", room.currentUser.name)
        assertEquals(LPConstants.LPUserType.Student, room.currentUser.type)
    }

    @Test
    fun theRoomsCustomPageCanCallTheAppsBridge() {
        QHttpClient.setApiBaseUrl(DisplayMode.getServer()).initClient()
        AccountManager.getInstance().login(Account.BasicInfo().apply { uid = 42; nickname = "Mia" })
        AccountManager.getInstance().updateChildren(arrayListOf(Child().setId(7)), false)
        val app = RuntimeEnvironment.getApplication()
        enterLessonOrReplay(app, LiveLessonEntranceBean(liveStatus = 2, roomId = "1001", partnerKey = "key"), false) {}
        val room = Robolectric.buildActivity(LiveRoomActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()

        // Calls the room's success handler directly with the local page's address, as the room
        // would when it opens its page.
        LiveRoomActivityObserveSuccess26(room.routerViewModel, room).invoke(server.url() + "/page.html") // the room opens its page
        // Idles the looper so the page's dialog fragment is shown and its view built.
        ShadowLooper.idleMainLooper()
        val web = webView(room.customWebPageDialogFragment.requireView())!!
        assertTrue(shadowOf(web).getJavascriptInterface("native") is BjyJsInterface)
    }

    /**
     * Depth-first search of the view tree: returns the first WebView found, or null if there is
     * none.
     */
    private fun webView(v: View): WebView? =
        v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }
}
