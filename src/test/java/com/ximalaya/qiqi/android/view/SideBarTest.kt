/*
 * Measures a SideBar at 40x260 pixels and feeds its onTouchEvent a down, two moves and an up,
 * recording each listener callback. The events at y 5 and y 8 map to the first letter and give a
 * single callback between them, so a repeated letter is not reported twice. y 255 maps to the last
 * letter, and lifting the finger calls onReset.
 */
package com.ximalaya.qiqi.android.view

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SideBarTest {

    @Test
    fun touchReportsLetterUnderFingerAndLiftResets() {
        val bar = SideBar(RuntimeEnvironment.getApplication())
        bar.measure(
            View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(260, View.MeasureSpec.EXACTLY)
        )
        bar.layout(0, 0, 40, 260)
        val events = mutableListOf<String>()
        bar.setOnLetterChangeListener(object : SideBar.OnLetterChangeListener {
            override fun onLetterChange(letter: String) { events.add(letter) }
            override fun onReset() { events.add("reset") }
        })
        val t = SystemClock.uptimeMillis()
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20f, 5f, 0))
        // Still inside the top letter's band, so no second "A" is recorded.
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 20f, 8f, 0))
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 20f, 255f, 0))
        // The lift reports reset, not a letter, even though its position is over "Z".
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 20f, 255f, 0))
        assertEquals(listOf("A", "Z", "reset"), events)
    }
}
