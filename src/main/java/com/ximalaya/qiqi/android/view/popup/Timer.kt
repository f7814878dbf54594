package com.ximalaya.qiqi.android.view.popup

/**
 * One sleep-timer choice: 1 to 3 are counts of tracks, any other value is seconds. Two timers with
 * the same value are the same choice.
 */
data class Timer(val value: Int)
