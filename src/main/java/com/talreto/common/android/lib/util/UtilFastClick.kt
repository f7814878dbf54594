package com.talreto.common.android.lib.util

import android.os.SystemClock

/**
 * Guards clicks: a click within [MIN_INTERVAL] ms after the last accepted one is a fast click (a
 * clock that reads earlier than that click, as a restarted one does, counts as no recent click).
 */
object UtilFastClick {

    private const val MIN_INTERVAL = 500L

    private var lastClickTime = 0L

    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime in 0 until MIN_INTERVAL) return true
        lastClickTime = now
        return false
    }
}
