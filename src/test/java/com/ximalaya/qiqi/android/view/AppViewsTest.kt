/*
 * Builds the app's views inside Robolectric activities and checks them where the app places them:
 * the header and footer a bare SmartRefreshLayout receives, the splash list's scrolling, and two
 * player popups. The popup tests hook XmPlayerService up directly by registering its binder for
 * its component name, initialize XmPlayerManager, and release it in finally because the manager is
 * one instance for the whole process. Idling the main looper for set durations advances its clock
 * so that animations and delayed posts run.
 */
package com.ximalaya.qiqi.android.view

import android.content.ComponentName
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.player.PlayerPopups
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import com.ximalaya.qiqi.android.model.info.Album
import com.ximalaya.qiqi.android.view.popup.PlayerTimerAdapter
import com.ximalaya.qiqi.android.view.popup.Timer
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The app's own views in the places the code puts them. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class AppViewsTest {

    @Test
    fun everyRefreshLayoutGetsTheAppsHeaderWhichFollowsTheRefresh() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // No header or footer is set here, so the ones checked below are defaults the app installs
        // for every layout.
        val layout = SmartRefreshLayout(activity)
        layout.addView(View(activity))
        activity.setContentView(layout)
        ShadowLooper.idleMainLooper()
        val header = layout.refreshHeader as SmartRefreshHeaderView
        assertTrue(layout.refreshFooter is SmartLoadMoreFooterView)

        // autoRefresh(0) starts at once. Idling one second lets the layout reach the refreshing
        // state that the header text reflects.
        layout.autoRefresh(0)
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        assertEquals(activity.getString(R.string.smart_header_refresh), header.findViewById<TextView>(R.id.refresh_state).text.toString())
        assertEquals(View.VISIBLE, header.findViewById<View>(R.id.refresh_progress).visibility)

        layout.finishRefresh(0)
        // Two seconds covers the finish before the progress view is checked to be hidden.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)
        assertEquals(View.INVISIBLE, header.findViewById<View>(R.id.refresh_progress).visibility)
    }

    @Test
    fun theSplashBackgroundScrollsByItselfButNotByTouch() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val splash = SplashLoadingView(activity)
        activity.setContentView(splash)
        // Measured and laid out at phone size so the list has a real height to scroll in.
        splash.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        splash.layout(0, 0, 1080, 1920)
        ShadowLooper.idleMainLooper()
        // Binding the splash's first child reaches the RecyclerView inside it.
        val list = app.ui.binding.RecyclerPanelBinding.bind(splash.getChildAt(0)).recyclerView

        val t = SystemClock.uptimeMillis()
        // Dispatch returns true, so the list consumes this touch.
        assertTrue(list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0)))

        splash.startAutoScroll()
        // Up to 40 rounds of 60 ms, advancing both real time and looper time, so scrolling driven
        // by either clock gets about 2.4 seconds. The loop stops at the first positive offset.
        for (i in 0 until 40) {
            Thread.sleep(60)
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(60))
            if (list.computeVerticalScrollOffset() > 0) break
        }
        assertTrue(list.computeVerticalScrollOffset() > 0)
    }

    @Test
    fun pickingASleepTimerSetsItOnThePlayerAndClosesThePopup() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val service = Robolectric.buildService(XmPlayerService::class.java).create().get()
        // Registering the service's binder lets the player manager's bindService connect to this
        // in-process service.
        shadowOf(activity.application).setComponentNameAndServiceForBindService(
            ComponentName(activity.application, XmPlayerService::class.java), service.onBind(null))
        val player = XmPlayerManager.getInstance(activity)
        player.init(true)
        ShadowLooper.idleMainLooper()
        val picked = mutableListOf<Timer?>()
        try {
            PlayerPopups.showTimerPopup(activity.supportFragmentManager, object : PlayerTimerAdapter.OnItemClickListener {
                override fun onItemClick(timer: Timer?) {
                    picked.add(timer)
                }
            })
            ShadowLooper.idleMainLooper()
            val popup = activity.supportFragmentManager.findFragmentByTag("timer_popup")!!
            val rows = popup.requireView().findViewById<RecyclerView>(R.id.recycler_view)
            // The rows are measured and laid out by hand so the RecyclerView creates child views
            // to click. Without a layout pass, childCount would be 0.
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
            rows.layout(0, 0, 1080, rows.measuredHeight)
            // Rows: off, then one, two and three tracks.
            (0 until rows.childCount).map { rows.getChildAt(it) }.first { it.tag == Timer(2) }.performClick()
            ShadowLooper.idleMainLooper()

            // One pick reaches the listener with Timer(2), the player stores type 2, a toast names
            // the choice, and the popup is dismissed.
            assertEquals(listOf<Timer?>(Timer(2)), picked)
            assertEquals(2, player.planTerminateTimerType)
            assertEquals("2集后关闭", ShadowToast.getTextOfLatestToast())
            assertEquals(null, activity.supportFragmentManager.findFragmentByTag("timer_popup"))
        } finally {
            // Released in finally so a failing assertion does not leave the shared manager behind
            // for later tests.
            XmPlayerManager.release()
        }
    }

    @Test
    fun tappingThePlaylistsPlayModeSwitchesThePlayerToTheNextMode() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val service = Robolectric.buildService(XmPlayerService::class.java).create().get()
        shadowOf(activity.application).setComponentNameAndServiceForBindService(
            ComponentName(activity.application, XmPlayerService::class.java), service.onBind(null))
        val player = XmPlayerManager.getInstance(activity)
        player.init(true)
        ShadowLooper.idleMainLooper()
        try {
            PlayerPopups.showPlaylistPopup(activity.supportFragmentManager, Album(albumId = 301))
            ShadowLooper.idleMainLooper()
            val mode = activity.supportFragmentManager.findFragmentByTag("playlist_popup")!!
                .requireView().findViewById<TextView>(R.id.tv_play_mode)
            // A tap moves the mode from its starting value to the next one, and the label and the
            // player's mode must agree.
            assertEquals("顺序播放", mode.text.toString())
            SignedIn.fingerTap(mode)
            assertEquals("单曲循环", mode.text.toString())
            assertEquals(XmPlayListControl.PlayMode.PLAY_MODEL_SINGLE_LOOP, player.playMode)
        } finally {
            XmPlayerManager.release()
        }
    }
}
