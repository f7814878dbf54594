/*
 * Gives a smooth scroller that lines the target item up with the list's top edge and moves at a
 * fixed rate.
 */
package com.ximalaya.qiqi.android.container.mycourse

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller

class LinearTopSmoothScroller(context: Context?) : LinearSmoothScroller(context) {
    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START
    }

    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
        // At 0.01 ms per pixel, a 1000-pixel scroll takes about 10 ms, whatever the screen
        // density.
        return 0.01f //返回滑动一个pixel需要多少毫秒
    }
}
