/*
 * Same listener shape as TabSelectionTracker, but it reports selection through trackTabClick
 * instead of trackTabTap, plus trackTabView. Reselect and unselect do nothing.
 */
package com.ximalaya.qiqi.android.container.accompany

import com.google.android.material.tabs.TabLayout
import com.ximalaya.qiqi.android.track.RadioListTracker

// Tab选择事件跟踪器替代实现
class TabSelectionTrackerAlt() : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // orEmpty sends an empty string when the tab or its text is null.
        RadioListTracker.trackTabClick(tab?.text?.toString().orEmpty())
        RadioListTracker.trackTabView(tab?.text?.toString().orEmpty())
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }
}
