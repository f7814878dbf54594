/*
 * Copy of an ExampleUnitItem for upload: it copies the source item's fields and adds answer, play
 * time, practice type and read record, which stay null until set.
 */
package com.ximalaya.ting.kid.domain.model.example

class ExampleUploadUnitItem(item: ExampleUnitItem) : ExampleUnitItem() {
    init {
        albumId = item.albumId
        subjectId = item.subjectId
        unitId = item.unitId
        instructionId = item.instructionId
        type = item.type
    }

    var answer: String? = null

    /**
     * The init block does not copy id, so this property keeps the source item's id.
     */
    var itemId: Long? = item.id

    var readRecord: ExampleUploadRecord? = null

    var playTime: Long? = null

    var practiceType: Int? = null

    /**
     * Only answer and itemId appear in the output.
     */
    override fun toString(): String {
        return "ExampleUploadUnitItem(answer=$answer, itemId=$itemId)"
    }
}
