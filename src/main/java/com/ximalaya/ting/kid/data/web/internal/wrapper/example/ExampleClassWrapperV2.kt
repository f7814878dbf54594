/*
 * Response envelope for an ExampleClass, where msg and ret have defaults and data must be given.
 */
package com.ximalaya.ting.kid.data.web.internal.wrapper.example

import com.ximalaya.ting.kid.domain.model.example.ExampleClass

internal data class ExampleClassWrapperV2(
    val msg: String = "",
    val ret: Long = 0,
    val data: ExampleClass
)
