/*
 * Runs one script over both loading views. Each view is set as the activity's content and given a
 * progress of 42.9, and its caption must then read 42%: the fraction is dropped, not rounded up to
 * 43. The main looper's fake clock is then moved by hand. At 2 s the close button is still gone,
 * after one more second it shows, and a click on it reaches the listener set on the view.
 */
package com.ximalaya.qiqi.android.cocos.view

import account2.ShadowMMKV
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The course page's loading views show the whole percent loaded, and their close button only after three seconds. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class CocosLoadingViewsTest {

    @Test
    fun progressShowsAndTheCloseButtonComesAfterThreeSeconds() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Each pair is a view and the exact caption it must show.
        for ((view, caption) in listOf(
            BckV5LoadingView(activity) to "精彩课程正在准备中42%",
            ReadingLoadingView(activity) to "加载中…42%"
        )) {
            activity.setContentView(view)
            var closed = false
            view.onCloseClickListener = View.OnClickListener { closed = true }
            view.progress = 42.9f
            ShadowLooper.idleMainLooper()
            assertEquals(caption, view.findViewById<TextView>(2131365102).text.toString())

            val close = view.findViewById<View>(2131362557)
            // Idling for a duration advances the paused looper's clock, so delayed posts run
            // without real waiting.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
            assertEquals(View.GONE, close.visibility)
            // 2 s plus 1 s reaches the three-second mark.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            assertEquals(View.VISIBLE, close.visibility)
            close.performClick()
            assertTrue(closed)
        }
    }
}
