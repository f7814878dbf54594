/*
 * Robolectric test of ExtendAnimationManager.slideOutAndRemove on a horizontal list that has been
 * scrolled away from its start. The test builds the list itself: 30 rows of 200x200 pixels, each
 * holding a 100x50 view with the id iv_extend_course_label_bg. Each row's tag is set to its
 * position when bound, so the rows on screen can be identified afterwards. The list is scrolled to
 * position 20 and the slide is started. The main looper is then run past the slide and the refresh
 * that follows it, and the list is laid out again. The laid-out rows must include position 20 and
 * form an unbroken run of positions.
 */
package com.ximalaya.qiqi.android.container.navigation.extend

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talreto.common.android.lib.R
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The lesson label's slide out of a row of a lesson list, and that row's refresh after it. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class ExtendAnimationManagerTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080x1920
    fun theSlideOnAScrolledListRefreshesItsOwnRowAndKeepsTheOthers() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() { // 30 lessons, each row with its label
                override fun getItemCount() = 30
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(FrameLayout(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(200, 200)
                    addView(View(parent.context).apply { id = R.id.iv_extend_course_label_bg }, 100, 50)
                }) {}
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    // The tag records the bound position; it is the only way the final check can
                    // tell which rows are shown.
                    holder.itemView.tag = position
                }
            }
        }
        activity.setContentView(list)
        SignedIn.layOut(activity)
        list.scrollToPosition(20)
        // scrollToPosition takes effect only on the next layout, so the activity is laid out again
        // before the slide starts.
        SignedIn.layOut(activity)
        ExtendAnimationManager.slideOutAndRemove(list, 21, 20)
        // 600 ms covers the 300 ms slide plus the 200 ms delay (500 ms) with room to spare.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS) // the slide (300 ms) and the refresh 200 ms after it
        SignedIn.layOut(activity)
        val rows = (0 until list.childCount).map { list.getChildAt(it).tag as Int }
        assertTrue(rows.toString(), 20 in rows)
        // The tags equal the range from first to last only if they are consecutive. For example,
        // [18, 19, 20, 21] passes, but [18, 20, 21] and [20, 20, 21] fail.
        assertEquals((rows.first()..rows.last()).toList(), rows)
    }
}
