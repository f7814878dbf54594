package com.ximalaya.qiqi.android.container.mycourse

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * Swaps in a top-snapping scroller with an adjustable speed whenever smooth scrolling is enabled.
 * Otherwise it falls back to the stock linear behaviour.
 */
class ScrollLinearLayoutManager protected constructor() : LinearLayoutManager(null) {

    /**
     * Starts at 0f, which gives zero milliseconds per pixel until a caller assigns it.
     */
    var speedFactor: Float = 0f
    var smoothScrollEnabled = false

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        if (smoothScrollEnabled) {
            val scroller = ScaledSpeedScroller(recyclerView.context, speedFactor)
            scroller.targetPosition = position
            startSmoothScroll(scroller)
        } else
            super.smoothScrollToPosition(recyclerView, state, position)
    }

    class ScaledSpeedScroller(context: Context?, val speedFactor: Float) : LinearSmoothScroller(context) {
        override fun getVerticalSnapPreference(): Int {
            return SNAP_TO_START
        }

        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            // Dividing by densityDpi keeps physical speed roughly constant across screens. For
            // example, speedFactor 25 at densityDpi 480 gives about 0.052 ms per pixel, so 1000
            // pixels take about 52 ms.
            return speedFactor / displayMetrics.densityDpi
        }
    }
}
