/*
 * Clickable text span that calls the given handler on tap; with underline on it keeps the default
 * look but recolours the text from a colour resource, otherwise it only turns off underlining.
 */
package com.talreto.common.android.lib.util

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import androidx.annotation.ColorRes

class ClickHandler(
    private val handler:()->Unit,
    private val drawUnderline:Boolean,
    @ColorRes private val clickTextColor:Int,
):ClickableSpan() {
    override fun onClick(widget: View) {
        handler()
    }

    override fun updateDrawState(ds: TextPaint) {
        if (drawUnderline) {
            super.updateDrawState(ds)
            ds.color = UtilResource.getColor(clickTextColor)
        } else {
            ds.isUnderlineText = false
        }
    }
}
