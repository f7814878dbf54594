/*
 * Shows MedalGetDialog in a plain activity, with the app theme and the image loader set up, then
 * checks what its grid holds and how it closes. Seven unsorted medals come out as the six lowest
 * sort ids, in order, in two columns. The dialog is gone after five seconds of main looper time. A
 * single medal gets one column.
 */
package com.ximalaya.qiqi.android.container.medal

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talreto.common.android.lib.util.UtilImageCoil
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.model.medal.MedalInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MedalGetDialogTest {

    private fun show(medals: List<MedalInfo>): Pair<FragmentActivity, MedalGetDialog> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The image loader and the theme are set before the dialog is shown, so its views inflate
        // and bind with both in place.
        UtilImageCoil.init(activity.application)
        activity.setTheme(R.style.AppTheme)
        val dialog = MedalGetDialog.newInstance(ArrayList(medals))
        dialog.showAllowingStateLoss(activity.supportFragmentManager, "medal")
        // Idling the main looper runs the pending fragment transaction, so requireView works in
        // the checks.
        ShadowLooper.idleMainLooper()
        return activity to dialog
    }

    private fun grid(dialog: MedalGetDialog): RecyclerView =
        dialog.requireView().findViewById(R.id.recycler_view_grid_gallery)

    @Test
    fun showsAtMostSixMedalsSortedBySortIdThenClosesAfterFiveSeconds() {
        val medals = listOf("7", "3", "5", "1", "6", "2", "4").map { MedalInfo(badgeId = "b$it", sortId = it) }
        val (activity, dialog) = show(medals)

        val adapter = grid(dialog).adapter as MedalGetAdapter
        // Sort ids 7, 3, 5, 1, 6, 2, 4 come out as 1 to 6: the medal with sort id 7 is the one
        // dropped.
        assertEquals(listOf("1", "2", "3", "4", "5", "6"), adapter.data.map { it.sortId })
        assertEquals(2, (grid(dialog).layoutManager as GridLayoutManager).spanCount)

        // The fake clock is advanced rather than waited on, so the five-second close runs at once.
        ShadowLooper.idleMainLooper(5000, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertFalse(dialog.isAdded)
        assertTrue(activity.supportFragmentManager.findFragmentByTag("medal") == null)
    }

    @Test
    fun singleMedalUsesOneColumn() {
        val (_, dialog) = show(listOf(MedalInfo(badgeId = "only", sortId = "1")))
        assertEquals(1, (grid(dialog).layoutManager as GridLayoutManager).spanCount)
        assertEquals(1, grid(dialog).adapter!!.itemCount)
    }
}
