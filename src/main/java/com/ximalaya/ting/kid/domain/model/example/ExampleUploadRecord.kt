/*
 * Mutable holder for one upload record's fields; every property is nullable and starts as null, so
 * callers set only the values they have.
 */
package com.ximalaya.ting.kid.domain.model.example

import com.ximalaya.ting.kid.domain.model.upload.WrongWord

class ExampleUploadRecord {
    var babyId: Long? = null
    var wrongWord: WrongWord? = null
    var uploadId: Long? = null
    var readSetId: Long? = null
    var duration: Long? = null
    var readType: Int? = null
    var practiceType: Int? = null
    var readSetType: Int? = null
    var readSetRecordId: Long? = null
    var title: String? = null

    var ugcType: Int? = null

    var scoreInfo: String? = null
}
