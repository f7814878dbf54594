/*
 * Response wrapper holding a list of LessonResPackageInfo; every field may be null.
 */
package com.albera.xmdisney.module

import androidx.annotation.Keep

@Keep
data class LessonResPackageResponse(
        val ret: Int? = null,
        val code: Int? = null,
        val message: String? = null,
        val data: List<LessonResPackageInfo>? = null
)
