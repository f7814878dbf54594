package com.ximalaya.qiqi.android.model.info

/**
 * The environment noise check as it is answered to the story-telling page: the check's state, its
 * progress and the measured decibels (null until known).
 */
data class TellStoryEnvironNoiseResponseBean(
    val state: Int,
    val process: Int?,
    val minDecibel: Int?,
    val maxDecibel: Int?,
    val averageDecibel: Int?,
)
