/*
 * Wraps a response envelope whose data holds a star count and an answer string in JSON form.
 * getAnswers parses that string into Item entries on every call, and each Item converts to a
 * domain Quiz.Answers.Answer.
 */
package com.ximalaya.ting.kid.data.web.internal.wrapper.course

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.ximalaya.ting.kid.data.web.internal.util.JsonUtils
import com.ximalaya.ting.kid.data.web.internal.wrapper.Convertible
import com.ximalaya.ting.kid.domain.model.course.Quiz

data class AnswersWrapper(
    val msg: String = "",
    val ret: Long = 0,
    val data: Data? = null
) {
    data class Data(
        val answer: String = "",
        val stars: Int = 0
    ) {
        // The answer field holds a JSON array of Item entries
        fun getAnswers(): List<Item>? {
            // An empty answer gives null, not an empty list, so callers must check for null.
            if (TextUtils.isEmpty(answer)) {
                return null
            }
            // The anonymous TypeToken subclass keeps the generic List<Item> type, which erasure
            // would otherwise drop.
            val type = object : TypeToken<List<Item>>() {}.type
            return JsonUtils.gson.fromJson(answer, type)
        }
    }

    data class Item(
        val sortIndex: Long = 0,
        val choose: String = ""
    ) : Convertible<Quiz.Answers.Answer> {
        override fun convert(): Quiz.Answers.Answer {
            return Quiz.Answers.Answer(sortIndex, choose)
        }
    }
}
