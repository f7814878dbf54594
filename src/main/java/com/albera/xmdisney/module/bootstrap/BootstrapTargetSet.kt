/*
 * Lesson IDs belonging to one camp, for a user hash and environment.
 */
package com.albera.xmdisney.module.bootstrap

import androidx.annotation.Keep

@Keep
internal data class BootstrapTargetSet(
    val userIdHash: String,
    val environmentId: Int,
    val campId: Long,
    val lessonIds: List<Long>
)
