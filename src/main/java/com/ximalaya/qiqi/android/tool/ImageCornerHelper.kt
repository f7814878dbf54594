package com.ximalaya.qiqi.android.tool

import android.graphics.Outline
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider

/**
 * Small view helpers: rounded corners by clipping to an outline, a start margin, and a bottom
 * padding that follows the keyboard height.
 */
object ImageCornerHelper {

    /** Clips the view to a rounded rectangle with the given radius in pixels. */
    @JvmStatic
    fun setRoundCorner(view: View, radius: Float) {
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(v: View, outline: Outline) {
                outline.setRoundRect(0, 0, v.width, v.height, radius)
            }
        }
        view.clipToOutline = radius > 0
    }

    @JvmStatic
    fun setRoundCorner(view: View, radius: Int) = setRoundCorner(view, radius.toFloat())

    @JvmStatic
    fun setCornerRadius(view: View, radius: Int) = setRoundCorner(view, radius.toFloat())

    @JvmStatic
    fun applyCornerRadius(view: View, radius: Int) = setRoundCorner(view, radius.toFloat())

    /** Sets the start margin in pixels; views without margin params are left alone. */
    @JvmStatic
    fun setMarginStart(view: View, margin: Int) {
        val lp = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        lp.marginStart = margin
        view.layoutParams = lp
    }

    /** Pads the view's bottom by [inset] pixels (the keyboard height, or 0 once it hides). */
    @JvmStatic
    fun applyInset(view: View, inset: Int) {
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, inset)
    }

    @JvmStatic
    fun applyBottomInset(view: View, inset: Int) = applyInset(view, inset)
}
