/*
 * Drives tab title scaling from ViewPager2 scrolling. During a drag it blends the current and next
 * tab between startAlpha and endAlpha. On selection it hands the final position to the fragment.
 */
package com.ximalaya.qiqi.android.container.accompany

import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout

/**
 * Tab 联动的页面切换回调
 *
 * 监听 ViewPager2 滑动状态，按滑动偏移在起始值与结束值之间插值更新 Tab
 */
class TabPageChangeCallback(
    private val startAlpha: Float,
    private val endAlpha: Float,
    private val fragment: AccompanyTingFragment,
    private val layout: TabLayout
) : ViewPager2.OnPageChangeCallback() {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // 当前 tab 从起始值过渡到结束值
        val currentAlpha = startAlpha + (endAlpha - startAlpha) * positionOffset
        // Example: with start 1.0, end 0.8 and offset 0.25, the current tab gets 0.95 and the next
        // tab gets 0.85.
        fragment.scaleTabTitles(layout, position, currentAlpha)
        // 下一个 tab 从结束值过渡到起始值
        if (position + 1 < layout.tabCount) {
            // The bound check skips the last tab, which has no next tab to blend.
            val nextAlpha = endAlpha + (startAlpha - endAlpha) * positionOffset
            fragment.scaleTabTitles(layout, position + 1, nextAlpha)
        }
    }

    override fun onPageSelected(position: Int) {
        // Lets the fragment set every tab's scale for the selected position.
        fragment.updateTabScales(layout, position, startAlpha, endAlpha)
    }
}
