/*
 * Mutable holder for a recording's details; every field starts null, so readers must treat null as
 * "not set".
 */
package com.ximalaya.ting.kid.domain.model.example

import com.ximalaya.ting.kid.domain.model.upload.ScoreInfo

class ExampleUgcInfo {

    var readType: Int? = null
    var recordId: Long? = null
    var scoreInfo: ScoreInfo? = null
    var duration: Long? = null

    /**
     * 正课答题结果
     */
    var wrongWord: List<Int>? = null

    /**
     * 装入录音时的练习类型
     */
    var practiceType: Int? = null

    /**
     * 单元巩固 仅保存读题的标题
     */
    var readTitle: String? = null
}
