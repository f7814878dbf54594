package com.ximalaya.qiqi.android.model.info

/** A live package with its teachers, its parental task and its lessons. */
data class LiveLessonListInfo(
    val packageName: String? = "",
    val timeInfo: String? = "",
    val liveTeacherVOList: List<LiveLessonTeacherBean>? = null,
    val parentalTaskVO: ParentTaskBean? = null,
    val liveInfoVOList: List<LiveLessonEntranceBean>? = null,
)
