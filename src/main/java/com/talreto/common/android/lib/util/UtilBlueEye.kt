package com.talreto.common.android.lib.util

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Eye protection: a warm translucent layer over a screen or view that filters blue light.
 * [blueEyeOpen] is the state last applied to an activity.
 */
object UtilBlueEye {

    private const val FILTER_TAG = "blue_eye_filter"

    var blueEyeOpen = false

    /** The layer's colour: a translucent amber when [open], else transparent. */
    fun getFilterColor(open: Boolean): Int = if (open) Color.argb(0x33, 0xFF, 0xA0, 0x00) else Color.TRANSPARENT

    /** Adds the layer over [activity]'s content when [open], removes it otherwise. */
    fun handleActivityBlueEye(activity: Activity, open: Boolean) {
        blueEyeOpen = open
        val decor = activity.window?.decorView as? ViewGroup ?: return
        val layer = decor.findViewWithTag<View>(FILTER_TAG)
        if (!open) {
            layer?.let { decor.removeView(it) }
            return
        }
        if (layer != null) return
        decor.addView(View(activity).apply {
            tag = FILTER_TAG
            isClickable = false
            isFocusable = false
            setBackgroundColor(getFilterColor(true))
        }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /** Lays the filter over [view] (its foreground) when [open], clears it otherwise. */
    fun handleViewBlueEye(view: View, open: Boolean) {
        view.foreground = if (open) ColorDrawable(getFilterColor(true)) else null
    }
}
