package com.talreto.common.android.lib.util

/** Top-level form of [UtilFastClick.isFastClick]: true for a click too soon after the last accepted one. */
fun isFastClick(): Boolean = UtilFastClick.isFastClick()

/** The same guard, called with the screen that takes the click; all screens share one clock. */
@Suppress("UNUSED_PARAMETER")
fun isFastClick(owner: Any?): Boolean = UtilFastClick.isFastClick()
