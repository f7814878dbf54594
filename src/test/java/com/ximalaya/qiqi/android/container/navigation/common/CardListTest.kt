/*
 * Checks that VipAdapter takes its rows from a DelegateManager. Placeholder adapters added or
 * inserted on the manager become list items, and clearing the manager empties the list. A bare
 * fragment, committed to a real activity, hosts the placeholders.
 */
package com.ximalaya.qiqi.android.container.navigation.common

import adapter.DelegateManager
import adapter.VipAdapter
import android.app.Application
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ximalaya.qiqi.android.model.info.RecommendCItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A recommended-content page's list: cards placed on the shared manager and shown in order. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CardListTest {

    @Test
    fun cardsAddedToTheManagerAreShownByTheListAdapter() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = Fragment()
        // commitNow adds the fragment synchronously, so it is attached before the placeholders
        // receive it.
        activity.supportFragmentManager.beginTransaction().add(fragment, "page").commitNow()
        val manager = DelegateManager<RecyclerView.ViewHolder>()
        val list = VipAdapter(manager)

        manager.addAdapter(PlaceholderAdapter(RecommendCItem(itemType = -1), fragment, manager))
        // Inserted at index 0, ahead of the one added first; with one row each, the list has 2
        // items.
        manager.insertAdapter(0, PlaceholderAdapter(RecommendCItem(itemType = -1), fragment, manager))
        manager.setSpanCount(2)

        assertEquals(2, list.itemCount)
        // With a span count of 2, the placeholder at position 1 has view type 120 and spans both
        // columns.
        assertEquals(120, list.getItemViewType(1))
        assertEquals(2, manager.getSpanSize(1))
        val holder = list.onCreateViewHolder(FrameLayout(activity), 120)
        list.onBindViewHolder(holder, 1)

        // Clearing the manager alone is enough to leave the list adapter with no items.
        manager.clear()
        assertEquals(0, list.itemCount)
    }
}
