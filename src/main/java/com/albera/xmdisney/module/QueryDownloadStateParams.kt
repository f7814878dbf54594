/*
 * Parameters for querying a lesson's download state; bundleName defaults to "QMEnglish" when it is
 * omitted.
 */
package com.albera.xmdisney.module

import androidx.annotation.Keep

@Keep
data class QueryDownloadStateParams(
    val lessonId: Long,
    val bundleName: String = "QMEnglish"
)
