/*
 * Shows its text with a strike-through line drawn across it.
 */
package com.talreto.common.android.lib.widget

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

//中划线
class DelTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    
    override
    /**
     * Set on attach, so the flag is applied again each time the view joins a window.
     */
    fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Adding the strike-through flag keeps every other paint flag set.
        paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
    }
}
