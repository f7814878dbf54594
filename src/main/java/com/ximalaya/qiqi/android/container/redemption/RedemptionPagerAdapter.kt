/*
 * Supplies a ViewPager2 with two pages: position 0 builds a scan-code page, and position 1 builds
 * a redemption web page that receives webEnabled as its goBack argument.
 */
package com.ximalaya.qiqi.android.container.redemption

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class RedemptionPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    val webEnabled: Boolean?
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount(): Int = 2

    /**
     * A new fragment is built on each call, so a position outside 0..1 reaches the throw only if
     * getItemCount stops matching this when.
     */
    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> {
                // 第一个Tab：扫码功能
                ScanCodeFragment.create()
            }

            1 -> {
                // 第二个Tab：兑换功能
                RedemptionWebFragment.newInstance(
                    goBack = webEnabled
                )
            }

            else -> throw IllegalStateException("Invalid position: $position")
        }
    }
}
