/*
 * Holds one section of a sample-chapter page: its content type, star count, progress and access
 * flags, plus optional read-along result data. The nested result class parses its overall grade
 * from the score JSON once and then caches it.
 */
package com.ximalaya.ting.kid.domain.model.example

import androidx.annotation.ColorInt
import org.json.JSONObject

/**
 * 样章页：field大节
 */
data class ExampleSection(

    val id: Long,

    /* 专辑 */
    val albumId: Long,

    /* 课程 */
    val unitId: Long,
    /* Instruction(Small Class) */
    val instructionId: Long,
    /* Subject */
    val subjectId: Long,

    val title: String,
    val coverPath: String?,

    val type: Int, //1:音频，2：视频，3：答题，4：跟读
    var stars: Int,
    var hasRead: Boolean,

    var ugcInfo: ExampleReadUgcInfo?,
    var isTryOut: Boolean,//是否试听
    var finishStatus: Int,  //	1 完成, 2进行中
    var isAuthorized: Boolean,
    @ColorInt
    var backgroundInt: Int
) {
    companion object {
        const val TYPE_AUDIO: Int = 1
        const val TYPE_VIDEO: Int = 2
        const val TYPE_QUESTION: Int = 3
        const val TYPE_READING: Int = 4

        const val FINISH_STATUS_UNDO: Int = 0
        const val FINISH_STATUS_DONE: Int = 1
        const val FINISH_STATUS_DOING: Int = 2
    }

    /**
     * A section is open when it is a try-out or the user is authorized; it is locked only when
     * both are false.
     */
    fun isAccess(): Boolean {
        return this.isTryOut || this.isAuthorized
    }

    /**
     * Any status other than 0 counts, so both done (1) and in progress (2) return true.
     */
    fun isProgress(): Boolean {
        return this.finishStatus != FINISH_STATUS_UNDO
    }

    data class ExampleReadUgcInfo(
        val recordId: Long,
        val readType: Int,
        val scoreInfo: String?,
        val wrongWord: String?,
        val readTitle: String?,
        val duration: Long,
        var _overall: Int
    ) {
        /**
         * Once this is true, `overall` stops parsing and returns `_overall` as it is stored.
         */
        var parsedJson: Boolean = false

        //成绩评级
        val overall: Int
            get() {
                if (parsedJson) {
                    return _overall
                }
                parsedJson = true
                // The first read replaces whatever `_overall` was constructed with. For example,
                // `{"overall":85}` gives 85, a missing key gives -1, and any parse exception also
                // gives -1.
                _overall = try {
                    JSONObject(scoreInfo).optInt("overall", -1)
                } catch (e: Exception) {
                    -1
                }
                return _overall
            }
    }
}
