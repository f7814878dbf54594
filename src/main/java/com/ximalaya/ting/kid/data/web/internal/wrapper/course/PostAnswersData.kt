/*
 * Maps domain quiz answers into posting records of sort index and chosen label.
 */
package com.ximalaya.ting.kid.data.web.internal.wrapper.course

import com.ximalaya.ting.kid.domain.model.course.Quiz

data class PostAnswersData(
    val sortIndex: Long,
    val choose: String) {

    companion object {

        fun toPostAnswerData(answers: List<Quiz.Answers.Answer>): MutableList<PostAnswersData> {
            val answerDataList = mutableListOf<PostAnswersData>()
            for (answer in answers) {
                // Input order is kept, and an empty answer list gives an empty mutable list.
                answerDataList.add(PostAnswersData(answer.index, answer.label))
            }
            return answerDataList
        }
    }
}
