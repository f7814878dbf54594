package com.ximalaya.ting.kid.data.web.internal.wrapper.example

import com.ximalaya.ting.kid.domain.model.example.ExampleUploadResult

/**
 * Same envelope shape for an ExampleUploadResult; data has no default, so construction requires it.
 */
internal data class ExamplePostWrapper(
    val msg: String = "",
    val ret: Long = 0,
    val data: ExampleUploadResult
)
