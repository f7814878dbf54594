// Stand-in for the live SDK UI's (com.baijiayun) question states: bit flags that the question list
// combines (15 = all four; 6 = replied and published).
package com.baijiayun.liveuibase.toolbox.questionanswer

enum class QuestionStatus(val status: Int) {
    QuestionUnReplied(1),
    QuestionReplied(2),
    QuestionPublished(4),
    QuestionUnPublished(8),
}
