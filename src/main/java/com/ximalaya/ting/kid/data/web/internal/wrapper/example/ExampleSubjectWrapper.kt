/*
 * Response envelope whose data nests a required ExampleSubject together with a success flag.
 */
package com.ximalaya.ting.kid.data.web.internal.wrapper.example

import com.ximalaya.ting.kid.domain.model.example.ExampleSubject

internal data class ExampleSubjectWrapper(
    val msg: String = "",
    val ret: Long = 0L,
    val data: Data
) {
    /**
     * success defaults to true when not given.
     */
    data class Data(
        val subject: ExampleSubject,
        val success: Boolean = true
    )
}
