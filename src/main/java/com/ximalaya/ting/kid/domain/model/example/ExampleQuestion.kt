/*
 * Mutable holder for one exercise question with its choices and the play position it is tied to.
 */
package com.ximalaya.ting.kid.domain.model.example

class ExampleQuestion {
    var id: Long = 0L
    var type: Int = 0
    //  关联的图片封面
    var coverPath: String? = null
    var playPoint: Long = 0L
    //题目类型
    var questionType: Int = 0
    //内容类型
    var answerType: Int = 0
    //题目
    var question: ExampleTopic? = null
    //答案
    var answer: List<ExampleChoice>? = null
    var gradeType:Int = 0
    //序号
    var sortIndex = 0


    /**
     * Leaves gradeType and sortIndex out of this text.
     */
    override fun toString(): String {
        return "ExampleQuestion(id=$id, type=$type, coverPath=$coverPath, playPoint=$playPoint, questionType=$questionType, answerType=$answerType, question=$question, answer=$answer)"
    }

    /**
     * Only gradeType 2 gives true; ExampleReadRecord makes the same check.
     */
    fun isEnVoiceTest(): Boolean {
        return gradeType == 2
    }
}
