/*
 * Upload result with status, message, record URL, duration, size, upload id and filename, all
 * nullable.
 */
package com.ximalaya.ting.kid.domain.model.tellstory

import androidx.annotation.Keep

@Keep
data class TellStoryUploadResponseBean(
    val status: Int?,
    val message: String?,
    val recordUrl: String?,
    val duration: Int?,
    val fileSize: Long?,
    val uploadId: Long?,
    val filename: String?
)
