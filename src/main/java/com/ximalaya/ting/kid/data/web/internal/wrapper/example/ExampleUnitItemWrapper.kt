/*
 * Turns a JSON response for one unit item into domain objects. The outer wrapper holds the
 * response envelope, and ItemInfo.convert builds an ExampleUnitItem, handing its exercises, read
 * record and UGC info to the nested wrappers' own convert methods. Some fields arrive as JSON text
 * inside the JSON and are parsed a second time with JsonUtils.gson only when convert runs. As a
 * result, malformed inner text makes Gson throw during conversion rather than when the outer
 * response is read.
 */
package com.ximalaya.ting.kid.data.web.internal.wrapper.example

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.ximalaya.ting.kid.data.web.internal.util.JsonUtils
import com.ximalaya.ting.kid.data.web.internal.wrapper.BaseWrapper
import com.ximalaya.ting.kid.data.web.internal.wrapper.Convertible
import com.ximalaya.ting.kid.domain.model.example.ExampleChoice
import com.ximalaya.ting.kid.domain.model.example.ExampleUnitItem
import com.ximalaya.ting.kid.domain.model.example.ExampleQuestion
import com.ximalaya.ting.kid.domain.model.example.ExampleTopic
import com.ximalaya.ting.kid.domain.model.example.ExampleReadRecord
import com.ximalaya.ting.kid.domain.model.example.ExampleUgcInfo
import com.ximalaya.ting.kid.domain.model.upload.ScoreInfo
import com.ximalaya.ting.kid.domain.model.upload.WrongWord

/**
 * The response envelope: ret and msg sit beside data. The envelope has no convert of its own, so
 * callers reach the domain model through data.itemInfo.
 */
data class ExampleUnitItemWrapper(val msg: String = "",
                                  val ret: Long = 0,
                                  val data: Data) {

    /**
     * errorCode travels with itemInfo but is not read by any conversion in this file.
     */
    data class Data(val itemInfo: ItemInfo,
                    val errorCode: Int = 0)

    /**
     * Scalar fields are copied one to one. exercises, read and ugcInfo stay as wrapper types until
     * convert runs.
     */
    data class ItemInfo(val id: Long = 0,
                        val subjectId: Long = 0,
                        val albumId: Long = 0,
                        val unitId: Long = 0,
                        val instructionId: Long = 0,
                        val title: String? = null,
                        val type: Int = 0,
                        val coverPath: String? = null,
                        val stars: Int = 0,
                        val finishStatus: Int = 0,
                        val recordId: Long = 0,
                        val exercises: List<QuestionWrapper>? = null,
                        val read: ReadRecordWrapper? = null,
                        val ugcInfo: UgcInfoWrapper? = null) : Convertible<ExampleUnitItem> {
        /**
         * This builds a new ExampleUnitItem on each call. The exercises go through bulkConvert, and
         * read and ugcInfo are converted only when present, so a missing one stays null.
         */
        override fun convert(): ExampleUnitItem {
            return ExampleUnitItem().also {
                it.id = id
                it.subjectId = subjectId
                it.albumId = albumId
                it.unitId = unitId
                it.instructionId = instructionId
                it.title = title
                it.type = type
                it.coverPath = coverPath
                it.stars = stars
                it.finishStatus = finishStatus
                it.recordId = recordId
                // Each QuestionWrapper in the list has its own convert. How a null or empty
                // exercises list comes out is up to bulkConvert.
                it.exercises = BaseWrapper.bulkConvert(exercises)
                it.read = read?.convert()
                it.ugcInfo = ugcInfo?.convert()
            }
        }
    }

    /**
     * Most fields are plain copies. question and answer hold JSON text that is only parsed inside
     * convert.
     */
    data class QuestionWrapper(val id: Long = 0,
                               val type: Int = 0,
                               val coverPath: String? = null,
                               val playPoint: Long = 0,
                               val questionType: Int = 0,
                               val sortIndex: Int = 0,
                               val answerType: Int = 0,
                               val question: String? = null,
                               val gradeType: Int = 0,
                               val answer: String? = null) : Convertible<ExampleQuestion> {

        override fun convert(): ExampleQuestion {
            return ExampleQuestion().also {
                it.id = id
                it.type = this.type
                it.coverPath = coverPath
                it.playPoint = playPoint
                it.questionType = questionType
                it.answerType = answerType
                it.sortIndex = sortIndex
                it.gradeType = gradeType

                // question and answer arrive as JSON strings
                val topicType = object : TypeToken<ExampleTopic>() {}.type
                // The question string is parsed as a JSON object into ExampleTopic. Gson
                // returns null for a null string, so a missing question gives a null question.
                it.question = JsonUtils.gson.fromJson<ExampleTopic>(question,topicType)

                // TextUtils.isEmpty treats null and "" alike. In either case parsing is skipped,
                // and it.answer is never assigned in this call.
                if (!TextUtils.isEmpty(answer)) {
                    // The answer string is parsed as a JSON array of ExampleChoice, so a single
                    // object here would fail to parse.
                    val choiceType = object : TypeToken<List<ExampleChoice>>() {}.type
                    // The TypeToken keeps the List element type that erasure would otherwise drop,
                    // so Gson builds ExampleChoice elements instead of generic maps.
                    it.answer = JsonUtils.gson.fromJson(answer, choiceType)
                }
            }
        }

    }

    /**
     * Only plain field copies happen here, with no JSON parsing. Each call returns a fresh
     * ExampleReadRecord.
     */
    data class ReadRecordWrapper(val setId: Long = 0,
                                 val recordId: Long = 0,
                                 val readText: String? = null,
                                 val readTitle: String? = null,
                                 val author: String? = null,
                                 val readType: Int = 0,
                                 val gradeType: Int = 0,
                                 val no: Int = 0) : Convertible<ExampleReadRecord> {

        override fun convert(): ExampleReadRecord {
            return ExampleReadRecord().also {
                it. setId = setId
                it.recordId = recordId
                it.readText = readText
                it.readTitle = readTitle
                it.author = author
                it.readType = readType
                it.gradeType = gradeType
                it.no = no
            }
        }
    }

    /**
     * wrongWord and scoreInfo are JSON strings, not nested objects, and are parsed on every
     * convert call. Calling convert twice parses them twice.
     */
    data class UgcInfoWrapper(val recordId: Long = 0,
                              val readType: Int = 0,
                              val wrongWord: String? = null,
                              val scoreInfo: String? = null,
                              val readTitle: String? = null,
                              val duration: Long = 0,
                              val practiceType: Int = 0) : Convertible<ExampleUgcInfo> {
        override fun convert(): ExampleUgcInfo {
            return ExampleUgcInfo().also {
                it.recordId = recordId
                it.readType = readType
                // The wrongWord string is parsed as a WrongWord JSON object, and only its inner
                // wrongWord field is kept on ExampleUgcInfo.
                it.wrongWord = JsonUtils.gson.fromJson(wrongWord, (WrongWord::class.java))?.wrongWord
                // Unlike wrongWord, the parsed ScoreInfo is stored whole rather than unwrapped. A
                // null scoreInfo string gives a null result, the same as the null case for
                // wrongWord, where the safe call stops before reading the inner field.
                it.scoreInfo = JsonUtils.gson.fromJson(scoreInfo, ScoreInfo::class.java)
                it.readTitle = readTitle
                it.duration = duration
                it.practiceType = practiceType
            }
        }
    }

}
