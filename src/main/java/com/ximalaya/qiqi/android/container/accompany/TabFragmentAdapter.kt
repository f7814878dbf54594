/*
 * Maps page positions to fragments: position 0 gets AccompanyLatestFragment, 1 gets
 * AccompanyAllLevelFragment, and any other position gets AccompanyChineseFragment.
 */
package com.ximalaya.qiqi.android.container.accompany

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.talreto.common.android.lib.util.UtilLog

// 创建tab对应的fragment
class TabFragmentAdapter(
    private val count: Int,
    supportFragmentManager: FragmentManager, lifecycle: Lifecycle
) : FragmentStateAdapter(supportFragmentManager, lifecycle) {
    /**
     * The page count comes from the constructor and is not tied to the when branches. A count
     * above 3 yields several AccompanyChineseFragment pages.
     */
    override fun getItemCount(): Int = count

    override fun createFragment(position: Int): Fragment {
        UtilLog.d(
            "AccompanyTingFragment",
            "-----createFragment position $position"
        )
        return when (position) {
            0 -> AccompanyLatestFragment.newInstance()
            1 -> AccompanyAllLevelFragment.newInstance()
            else -> AccompanyChineseFragment.newInstance()
        }
    }

}
