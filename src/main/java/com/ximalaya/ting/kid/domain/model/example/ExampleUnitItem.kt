/*
 * Open, mutable item model whose numeric codes drive the helper checks: type picks video or audio,
 * and finishStatus marks completion.
 */
package com.ximalaya.ting.kid.domain.model.example

open class ExampleUnitItem{
    /**
     * 课程Id
     */
    var id: Long = 0
    /**
     * 学科id
     */
    var subjectId: Long = 0
    var albumId: Long = 0
    var unitId: Long = 0
    var instructionId: Long = 0
    var title: String? = null
    /**
     * Defaults to 0, which neither isVideo nor isAudio accepts.
     */
    var type: Int = 0
    var coverPath: String? = null
    var stars: Int = 0
    var finishStatus: Int = 0
    var read: ExampleReadRecord? = null
    var recordId: Long = 0
    var exercises: List<ExampleQuestion>? = null
    var ugcInfo: ExampleUgcInfo? = null

    /**
     * Leaves out read and ugcInfo, so log output shows neither.
     */
    override fun toString(): String {
        return "ExampleUnitItem(id=$id, subjectId=$subjectId, albumId=$albumId, unitId=$unitId, instructionId=$instructionId, title=$title, type=$type, coverPath=$coverPath, stars=$stars, finishStatus=$finishStatus, recordId=$recordId, exercises=$exercises)"
    }

    /**
     * 是否为视频课程
     */
    fun isVideo() = type == 2

    /**
     * 是否为音频课程
     */
    fun isAudio() = type == 1

    /**
     * Only status 1 counts as finished; the default 0 and any other value count as unfinished.
     */
    fun isFinished() = finishStatus == 1
}
