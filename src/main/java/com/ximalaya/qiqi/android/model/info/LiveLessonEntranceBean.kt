package com.ximalaya.qiqi.android.model.info

/**
 * One live lesson of a package. liveStatus: 1 not started, 2 live now, 3 finished (replay).
 * liveStartTime is in epoch seconds; aheadOfTime is how many minutes before the start the room
 * may be entered.
 */
data class LiveLessonEntranceBean(
    val packageId: String? = "",
    val packageName: String? = "",
    val packageCover: String? = "",
    val packageTypeName: String? = "",
    val campId: String? = "",
    val semesterId: String? = "",
    val levelId: String? = "",
    val unitId: String? = "",
    val cmsLessonId: String? = "",
    val cmsLessonState: Int? = null,
    val liveTitle: String? = "",
    val liveTimeRange: String? = "",
    val livePrepareDesc: String? = "",
    val liveStartTime: Long = 0,
    var liveStatus: Int = 0,
    val aheadOfTime: Int = 0,
    val liveBroadcastClassType: Int = 0,
    val roomId: String? = "",
    val partnerKey: String? = "",
    val replayToken: String? = "",
    val reportUrl: String? = "",
    val wordsGuide: String? = "",
    val timeInfo: String? = "",
    val liveTeacher: String? = "",
    val teacherId: String? = "",
    val teacherTitle: String? = "",
    val teacherCoverUrl: String? = "",
    val needAddTeacher: Boolean = false,
    val liveTeacherVOList: List<LiveLessonTeacherBean>? = null,
    val liveStepVO: LiveLessonStepBean? = null,
    val previewBeforeClassStepVOList: List<LiveLessonStepBean>? = null,
    val practiceAfterClassStepVOList: List<LiveLessonStepBean>? = null,
    val taskTitle: String? = "",
    val taskImageUrl: String? = "",
    val taskLink: String? = "",
    val watchCount: Long = 0,
    val addTeacherUrl: String? = "",
) {
    /** Whether the lesson's step list is unfolded; kept on the client only. */
    var expand: Boolean = false

    /** Set on the first lesson of a package's list; kept on the client only. */
    var firstIndex: Boolean = false

    val isFirstIndex: Boolean
        get() = firstIndex

    /** Seconds until the start, from the device clock. */
    private fun secondsToStart(): Long = liveStartTime - System.currentTimeMillis() / 1000

    /**
     * A live lesson can be entered while it is on, and, before it starts, from aheadOfTime
     * minutes before the start.
     */
    fun canEnterLive(): Boolean = liveStatus == 2 || (liveStatus == 1 && secondsToStart() < aheadOfTime * 60L)

    /** A lesson that has not started and whose start lies ahead counts down. */
    fun needCountDown(): Boolean = liveStatus == 1 && secondsToStart() > 0
}
