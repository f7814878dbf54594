/*
 * Pairs a lesson id with a bckVersion string; @Keep preserves its names under R8 shrinking.
 */
package com.albera.xmdisney.module

import androidx.annotation.Keep

@Keep
data class PredictNextLessonBean(
    val bckVersion: String,
    val lessonId: Long
)
