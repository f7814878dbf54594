/*
 * Data record for one study entry; only completed and firstSmallClassInUnit can be reassigned
 * after construction.
 */
package com.ximalaya.ting.kid.domain.model.example

data class ExampleStudyRecord(
        val albumId: Long,
        val no: Int,
        val unitTitle: String,
        val classTitle: String,
        var completed: Boolean,
        var firstSmallClassInUnit: ExampleSmallClass
)
