/*
 * Reports each tab selection to RadioListTracker as a tap event and a view event using the tab's
 * text. Unselect and reselect are ignored.
 */
package com.ximalaya.qiqi.android.container.accompany

import com.google.android.material.tabs.TabLayout
import com.ximalaya.qiqi.android.track.RadioListTracker

class TabSelectionTracker() : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // A null tab or null text is sent as an empty string.
        RadioListTracker.trackTabTap(tab?.text?.toString() ?: "")
        RadioListTracker.trackTabView(tab?.text?.toString() ?: "")
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }
}
