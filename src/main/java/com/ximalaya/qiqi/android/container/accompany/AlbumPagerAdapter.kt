/*
 * Feeds ViewPager2 a single page holding a new AccompanyAlbumFragment. FragmentStateAdapter calls
 * createFragment when that page is needed and keeps the fragment's saved state.
 */
package com.ximalaya.qiqi.android.container.accompany

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.talreto.common.android.lib.util.UtilLog

// 专辑的 ViewPager2 适配器
class AlbumPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {
    
    /**
     * Fixed at one page, so createFragment only sees position 0.
     */
    override fun getItemCount(): Int = 1
    
    override fun createFragment(position: Int): Fragment {
        UtilLog.d(
            "AccompanyTingFragment",
            "-----createFragment position $position"
        )
        // A fresh instance on every call; the adapter owns it.
        return AccompanyAlbumFragment.newInstance()
    }
}
