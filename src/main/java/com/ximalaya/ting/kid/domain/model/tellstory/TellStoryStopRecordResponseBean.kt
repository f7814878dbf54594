/*
 * Same four nullable fields as the start-record model, used for a stop-record result.
 */
package com.ximalaya.ting.kid.domain.model.tellstory

import androidx.annotation.Keep

@Keep
data class TellStoryStopRecordResponseBean(

    val resultType: Int?,
    val event: String?,
    val duration: Int?,
    val fileSize: Long?
)
