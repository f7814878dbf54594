package com.ximalaya.qiqi.android.tool

import android.text.style.ClickableSpan
import android.view.View

/**
 * Adapts a View.OnClickListener to a ClickableSpan and passes the clicked widget through.
 */
class SimpleClickableSpan(private val onClickListener: View.OnClickListener) : ClickableSpan() {
    override fun onClick(widget: View) {
        onClickListener.onClick(widget)
    }
}

/** The same span under the name the policy text uses. */
typealias ClickSpan = SimpleClickableSpan
