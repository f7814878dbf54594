/*
 * Pairs a record ID with an upload ID, both defaulting to 0.
 */
package com.ximalaya.ting.kid.domain.model.example

data class ExampleReadResult(
    var recordId: Long = 0L,
    var uploadId: Long = 0L
)
