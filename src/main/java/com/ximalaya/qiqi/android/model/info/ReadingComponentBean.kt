package com.ximalaya.qiqi.android.model.info

/** A reading package card: the package, the user's level and today's lesson in it. */
data class ReadingComponentBean(
    val packageId: String? = "",
    val packageName: String? = "",
    val packageCover: String? = "",
    val levelId: String? = "",
    val levelTitle: String? = "",
    val levelSubTitle: String? = "",
    val campId: String? = "",
    val semesterId: String? = "",
    val currentUnitId: String? = "",
    val businessType: String? = "",
    val readPrepareDesc: String? = "",
    val addTeacherUrl: String? = "",
    val hasEquity: Boolean = false,
    val hasStarted: Boolean = false,
    val needAddTeacher: Boolean = false,
    val startTime: Long = 0,
    val learnLessonItemDto: ReadingLessonBean? = null,
    val parentalTaskVO: ReadingParentTaskBean? = null,
) {
    /** A parental task counts only when the server marks it with hasParentalTask 1. */
    fun hasParentTask(): Boolean = parentalTaskVO?.hasParentalTask == 1
}
