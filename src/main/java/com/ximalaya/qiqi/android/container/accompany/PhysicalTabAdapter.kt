/*
 * Builds one AccompanyPhysicalFragment per PhysicalTabConfig in the list, passing its numeric type
 * and levels. Page count follows the list size, so the list must not change without notifying the
 * adapter.
 */
package com.ximalaya.qiqi.android.container.accompany

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.model.info.PhysicalTabConfig

// 物理 Tab 的 ViewPager2 适配器
class PhysicalTabAdapter(
    private val tabs: ArrayList<PhysicalTabConfig>,
    fragmentManager: FragmentManager, lifecycle: Lifecycle
) : FragmentStateAdapter(fragmentManager, lifecycle) {
    
    override fun getItemCount(): Int = tabs.size
    
    override fun createFragment(position: Int): Fragment {
        val config = tabs[position]
        // 使用 type 字段，为空时回退为 position + 1
        val type = config.getTypeInt() ?: run {
            // Example: a null type at position 2 gives type 3, so the fallback numbers tabs from 1
            // in list order.
            UtilLog.w("AccompanyTingFragment", "createFragment: config.type is null at position=$position, fallback to ${position + 1}")
            position + 1
        }
        UtilLog.d("AccompanyTingFragment", "createFragment: position=$position, type=$type, desc=${config.typeDesc}, levelsCount=${config.levels?.size}")
        // Null levels become an empty list, so the fragment never receives null.
        return AccompanyPhysicalFragment.newInstance(type, config.levels ?: emptyList())
    }
}
