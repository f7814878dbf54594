/*
 * Binds three rows into a MedalMainAdapter on a RecyclerView measured and laid out by hand at 1080
 * by 4000 pixels, then reads the bound views. The type header shows its title. The earned medal
 * shows its name and formatted earned date, with no new tag. The pending new medal has empty
 * progress, so it shows the empty-progress hint and its new tag.
 */
package com.ximalaya.qiqi.android.container.medal

import android.app.Application
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.util.UtilResource
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.model.medal.MedalInfo
import com.ximalaya.qiqi.android.model.medal.MedalTypeInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MedalMainAdapterTest {

    @Test
    fun bindsTypeHeadersAndEarnedOrPendingMedals() {
        val context = RuntimeEnvironment.getApplication()
        context.setTheme(R.style.AppTheme)
        UtilImageCoil.init(context)
        // The test runs on a plain Application, so the image loader and the resource helper are
        // initialised by hand before binding.
        UtilResource.init(context.resources)
        val adapter = MedalMainAdapter()
        // 2026-01-02 in local time, as the server sends it (epoch millis as text).
        val earnedAt = java.util.Calendar.getInstance().apply { set(2026, 0, 2, 12, 0) }.timeInMillis
        // The second argument is the item type: 1 for the header, 2 for each medal row.
        adapter.setList(listOf(
            MedalItem(MedalTypeInfo(badgeTypeValue = "学习勋章"), 1),
            MedalItem(MedalInfo(badgeName = "坚持", badgeStatus = true, firstBadgeTime = earnedAt.toString()), 2),
            MedalItem(MedalInfo(badgeName = "新星", badgeStatus = false, badgeProgress = "", isNew = true), 2)
        ))
        val list = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
        list.adapter = adapter
        FrameLayout(context).addView(list)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        // Measuring with exact specs and then laying out makes the list create and bind its rows,
        // so getChildAt can reach all three.
        list.layout(0, 0, 1080, 4000)

        val header = list.getChildAt(0)
        assertEquals("学习勋章", header.findViewById<TextView>(R.id.medal_type_title).text.toString())
        val earned = list.getChildAt(1)
        assertEquals("坚持", earned.findViewById<TextView>(R.id.third_title).text.toString())
        // The earned time is sent as epoch millis in text, and the row shows it as year, month and
        // day joined by dots inside the acquired_time string.
        assertEquals(context.getString(R.string.acquired_time, "2026.01.02"),
            earned.findViewById<TextView>(R.id.medal_state_text).text.toString())
        assertEquals(View.GONE, earned.findViewById<View>(R.id.medal_new_tag).visibility)
        val pending = list.getChildAt(2)
        // No progress text: the empty-progress hint shows instead; a new medal shows its tag.
        assertEquals(context.getString(R.string.nobility_title_medal_empty_progress),
            pending.findViewById<TextView>(R.id.medal_state_text).text.toString())
        assertEquals(View.VISIBLE, pending.findViewById<View>(R.id.medal_new_tag).visibility)
    }
}
