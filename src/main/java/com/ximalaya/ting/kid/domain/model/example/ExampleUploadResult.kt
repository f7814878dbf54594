/*
 * Upload outcome; with no arguments it reports success, zero stars and no readResult.
 */
package com.ximalaya.ting.kid.domain.model.example

data class ExampleUploadResult(
        val stars: Int = 0,
        val success: Boolean = true,
        var readResult: ExampleReadResult? = null
)
