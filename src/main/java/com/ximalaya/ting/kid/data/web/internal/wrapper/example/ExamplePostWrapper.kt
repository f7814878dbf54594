package com.ximalaya.ting.kid.data.web.internal.wrapper.example

import com.ximalaya.ting.kid.domain.model.example.ExamplePost

/**
 * Same envelope shape for an ExamplePost; data has no default, so construction requires it.
 */
internal data class ExamplePostWrapper(
    val msg: String = "",
    val ret: Long = 0,
    val data: ExamplePost
)
