package com.ximalaya.qiqi.android.model.info

/** A step before or after a live lesson (preview, practice), or the lesson's own live step. */
data class LiveLessonStepBean(
    val stepId: String? = "",
    val stepName: String? = "",
    val stepCoverUrl: String? = "",
    val timeInfo: String? = "",
    val packageId: String? = "",
    val businessType: String? = "",
    val canClick: Boolean = false,
    val clickToast: String? = "",
)
