package com.ximalaya.qiqi.android.tool

import android.os.SystemClock
import android.text.style.ClickableSpan
import android.view.View

/**
 * A ClickableSpan that passes a click on to [onClickListener] unless it comes within
 * [MIN_INTERVAL] ms of the last click it passed on (a double tap on policy text opens one page).
 */
class ThrottledClickableSpan(private val onClickListener: View.OnClickListener) : ClickableSpan() {

    private var lastClickTime = 0L

    override fun onClick(widget: View) {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < MIN_INTERVAL) return
        lastClickTime = now
        onClickListener.onClick(widget)
    }

    private companion object {
        const val MIN_INTERVAL = 500L
    }
}
