/*
 * Checks two behaviours of the tab strip under Robolectric. Taps and selectTab calls pick a tab,
 * and the listener hears only of a real change. Scroll offsets blend the selected and unselected
 * text colours. Each test lets the main looper run after setTabs, because the tab views are read
 * only after that.
 */
package com.ximalaya.qiqi.android.container.redemption

import android.app.Application
import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CustomTabLayoutTest {

    /**
     * Finds the tabs by the shape of the view tree: the layout must have exactly one LinearLayout
     * child, and all of that child's children must be TextViews. single() fails the test if there
     * is no such child or more than one.
     */
    private fun tabs(layout: CustomTabLayout): List<TextView> {
        val container = (0 until layout.childCount).map { layout.getChildAt(it) }.filterIsInstance<LinearLayout>().single()
        return (0 until container.childCount).map { container.getChildAt(it) as TextView }
    }

    @Test
    fun tapSelectsTabAndNotifiesOnceWhileOutOfRangeAndReselectAreIgnored() {
        val layout = CustomTabLayout(RuntimeEnvironment.getApplication())
        val selected = mutableListOf<Int>()
        layout.setOnTabSelectedListener { selected += it }
        layout.setTabs(listOf("兑换码", "扫码"))
        ShadowLooper.idleMainLooper()
        val tabs = tabs(layout)
        assertEquals(listOf("兑换码", "扫码"), tabs.map { it.text.toString() })

        tabs[1].performClick()
        // Selecting tab 1 again while it is already selected must not notify the listener. Neither
        // must 5 or -1, which lie past both ends of this two-tab list.
        layout.selectTab(1)
        layout.selectTab(5)
        layout.selectTab(-1)

        assertEquals(listOf(1), selected)
        // The tapped tab takes the darker colour and the other tab the lighter one, so selection
        // is also visible in the text colours.
        assertEquals(Color.parseColor("#333333"), tabs[1].currentTextColor)
        assertEquals(Color.parseColor("#999999"), tabs[0].currentTextColor)
    }

    @Test
    fun scrollBlendsTextColorsBetweenNeighbours() {
        val layout = CustomTabLayout(RuntimeEnvironment.getApplication())
        layout.setTabs(listOf("a", "b"))
        ShadowLooper.idleMainLooper()
        layout.scrollIndicator(0, 0.5f)
        val tabs = tabs(layout)
        // Halfway between #333333 and #999999 on each channel is #666666.
        assertEquals(Color.parseColor("#666666"), tabs[0].currentTextColor)
        assertEquals(Color.parseColor("#666666"), tabs[1].currentTextColor)
    }
}
