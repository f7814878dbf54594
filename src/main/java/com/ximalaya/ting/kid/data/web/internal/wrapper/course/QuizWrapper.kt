/*
 * Turns a quiz response into a domain Quiz: ids come from the first item, and each item converts
 * itself into a question, parsing its selections JSON into options. Only question type 1 is
 * handled, with cover type 0 giving a plain question and 1 an image question. Any other type
 * throws HigherVersionNeeded.
 */
package com.ximalaya.ting.kid.data.web.internal.wrapper.course

import com.google.gson.reflect.TypeToken
import com.ximalaya.ting.kid.data.web.internal.util.JsonUtils
import com.ximalaya.ting.kid.data.web.internal.wrapper.BaseWrapper
import com.ximalaya.ting.kid.data.web.internal.wrapper.Convertible
import com.ximalaya.ting.kid.domain.model.ResId
import com.ximalaya.ting.kid.domain.model.course.Quiz

data class QuizWrapper(
    val msg: String = "",
    val ret: Long = 0L,
    val data: List<Item> = emptyList()) : Convertible<Quiz?> {

    override fun convert(): Quiz? {
        // An empty data list yields null rather than a Quiz; otherwise test, album and unit ids
        // are read only from data[0], so those ids on later items are ignored.
        return if (data.isEmpty()) null
        else Quiz(
            ResId(
                3,
                data[0].testId,
                data[0].albumId,
                data[0].unitId
            ),
            BaseWrapper.bulkConvert(data)
        )
    }

    data class Item(
        val testId: Long = 0L,
        val albumId: Long = 0L,
        val unitId: Long = 0L,
        private val sortIndex: Long = 0L,
        private val coverType: Long = 0L,
        private val questionType: Long = 0L,
        private val coverContent: String = "",
        private val question: String = "",
        private val answerDesc: String = "",
        private val selections: String = "") : Convertible<Quiz.Question> {

        override fun convert(): Quiz.Question {
            // Parses the selections string, a JSON array, into Selection objects with Gson; from
            // here the local shadows the property of the same name.
            val selections = JsonUtils.gson.fromJson<List<Selection>>(
                selections,
                object : TypeToken<List<Selection>>() {}.type
            )
            // For example, questionType 1 with coverType 1 yields an ImageQuestion showing
            // coverContent, while questionType 2 throws before any cover check.
            return when (questionType) {
                1L -> {
                    when (coverType) {
                        0L -> Quiz.SimpleQuestion(
                            sortIndex,
                            question,
                            BaseWrapper.bulkConvert(selections),
                            answerDesc
                        )

                        1L -> Quiz.ImageQuestion(
                            sortIndex,
                            coverContent,
                            question,
                            BaseWrapper.bulkConvert(selections),
                            answerDesc
                        )

                        else -> throw com.ximalaya.ting.kid.domain.exception.HigherVersionNeeded()
                    }
                }
                else -> {
                    throw com.ximalaya.ting.kid.domain.exception.HigherVersionNeeded()
                }
            }
        }
    }

    data class Selection(
        private val sort: String = "",
        val info: String = "",
        val right: Boolean = false) : Convertible<Quiz.Question.Option> {

        /**
         * Passes sort, info and right through unchanged as the option's fields.
         */
        override fun convert(): Quiz.Question.Option {
            return Quiz.Question.Option(sort, info, right)
        }
    }
}
