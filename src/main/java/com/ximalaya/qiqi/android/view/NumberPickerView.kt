package com.ximalaya.qiqi.android.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView

/**
 * Scroll wheel for picking a number (year/month pickers); the displayed values, range, value and
 * value-change listener come from [NumberPicker].
 */
class NumberPickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : NumberPicker(context, attrs) {

    /** Draws the picker's content text in [typeface] (null keeps the current one). */
    fun setContentTextTypeface(typeface: Typeface?) {
        if (typeface == null) return
        applyTypeface(this, typeface)
    }

    private fun applyTypeface(group: ViewGroup, typeface: Typeface) {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is TextView) {
                child.typeface = typeface
            } else if (child is ViewGroup) {
                applyTypeface(child, typeface)
            }
        }
    }
}
