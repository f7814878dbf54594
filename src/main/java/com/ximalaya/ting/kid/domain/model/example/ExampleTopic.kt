/*
 * Data class, so equality and copies compare all four fields by value.
 */
package com.ximalaya.ting.kid.domain.model.example

data class ExampleTopic(
        val text: String,
        val audio: Long,
        val picture: String,
        val readDuration: Long
)
