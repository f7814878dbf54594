/*
 * Holds one answer option of an exercise, flagged right or not.
 */
package com.ximalaya.ting.kid.domain.model.example

data class ExampleChoice(
        val sortIndex: Int,
        val picture: String,
        val audio: Long,
        val text: String,
        val right: Boolean,
        val selection: String
)
