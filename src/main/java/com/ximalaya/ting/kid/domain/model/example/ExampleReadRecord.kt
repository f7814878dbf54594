/*
 * Mutable record of a read-aloud item whose fields may all be null.
 */
package com.ximalaya.ting.kid.domain.model.example

class ExampleReadRecord {

    var author:String? = null

    var no:Int? = null
    var readText:String? = null
    var readType:Int? = null
    var recordId:Long? = null
    var setId:Long? = null

    var gradeType:Int? = null

    var readTitle:String? = null

    fun isEnVoiceTest(): Boolean {
        // A null gradeType compares unequal to 2, so it gives false.
        return gradeType == 2
    }
}
