package com.talreto.common.android.lib.util

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Eye-protection mode: a translucent warm layer laid over a screen or a view while it is on.
 */
object UtilBlueEye {
    private const val OVERLAY_TAG = "blue_eye_overlay"

    fun getFilterColor(open: Boolean): Int = if (open) Color.argb(0x33, 0xFF, 0xB0, 0x3B) else Color.TRANSPARENT

    fun handleActivityBlueEye(activity: Activity, open: Boolean) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        handleViewBlueEye(content, open)
    }

    fun handleViewBlueEye(view: View, open: Boolean) {
        val group = view as? ViewGroup ?: return
        val overlay = group.findViewWithTag<View>(OVERLAY_TAG)
        if (!open) {
            if (overlay != null) group.removeView(overlay)
            return
        }
        if (overlay != null) return
        val layer = View(group.context).apply {
            tag = OVERLAY_TAG
            isClickable = false
            setBackgroundColor(getFilterColor(true))
        }
        group.addView(layer, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }
}
