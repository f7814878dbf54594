/*
 * Answer payload built from a type code, optionally filled in from an ExampleChoice.
 */
package com.ximalaya.ting.kid.domain.model.example

class ExampleUploadAnswer(type: Int) {

    var type: Int? = null
    var exerciseId: Long? = null
    var text: String? = null
    var userReadUploadId: Long? = null
    var questionReadRecordId: Long? = null
    var duration: Long? = null
    var score: Int? = null

    /**
     * 是否正确
     */
    var right: Boolean = false
    var choose: String? = null

    @Transient
    var path: String? = null

    var sortIndex: Int = 0

    /**
     * Copies the constructor argument into the nullable property, so every newly built answer has
     * type set.
     */
    init {
        this.type = type
    }

    /**
     * Runs the primary constructor first, so type is set before the choice's sortIndex, right and
     * selection are copied.
     */
    constructor(type: Int, choice: ExampleChoice) : this(type) {
        this.sortIndex = choice.sortIndex
        this.right = choice.right
        this.choose = choice.selection
    }
}
