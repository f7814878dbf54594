package com.ximalaya.qiqi.android.model.info

/** A step row of the live lesson list together with the lesson it belongs to. */
data class LiveLessonCommonStepInfo(
    val lesson: LiveLessonEntranceBean?,
    val step: LiveLessonStepBean?,
)
