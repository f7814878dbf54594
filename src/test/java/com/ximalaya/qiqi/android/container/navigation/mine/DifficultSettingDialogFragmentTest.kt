/*
 * Tests that the reading-difficulty dialog lists the view model's difficulties and marks the
 * current one. It fills the activity-scoped LessonSettingViewModel with two difficulties and sets
 * the current one to id "2", then shows the dialog immediately. It reads the adapter's check flags
 * and binds the second row by hand to check its title and highlight text.
 */
package com.ximalaya.qiqi.android.container.navigation.mine

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.RecyclerListBinding2
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.model.info.ReadDifficultBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The reading difficulty dialog lists the activity's difficulties with the current one checked. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class DifficultSettingDialogFragmentTest {

    @Test
    fun listsTheDifficultiesWithTheCurrentOneChecked() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Set up before the dialog is shown, so the dialog's list is built from these values.
        val viewModel = ViewModelProvider(activity)[LessonSettingViewModel::class.java]
        viewModel.difficultSettingList += listOf(
            ReadDifficultBean("1", "简单", "每课 5 句", "5", null),
            ReadDifficultBean("2", "标准", "每课 10 句", "10", "推荐"))
        // This current value is a separate object whose third field is null, unlike the listed
        // bean; only the second row is still expected to be checked.
        viewModel.currentDifficultSetting.value = ReadDifficultBean("2", "标准", null, "10", null)

        // showNow commits synchronously, so requireView on the next line already has a view.
        val dialog = DifficultSettingDialogFragment().also { it.showNow(activity.supportFragmentManager, null) }
        val list = RecyclerListBinding2.bind(dialog.requireView()).recyclerView
        val adapter = list.adapter as ReadDifficultListAdapter
        assertEquals(listOf(false, true), adapter.data.map { it.check })
        // Creates a holder for view type 0 and binds position 1 directly, which checks the row
        // without laying out the RecyclerView.
        val row = adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, 1) }.itemView
        assertEquals(listOf("标准", "推荐"), listOf(R.id.text_title, R.id.text_highlight).map {
            row.findViewById<TextView>(it)!!.text.toString()
        })
    }
}
