/*
 * Record for one snapshot, keyed by user hash, environment, camp and lesson, with protocol
 * version, expiry and size.
 */
package com.albera.xmdisney.module.bootstrap

import androidx.annotation.Keep

@Keep
internal data class BootstrapSnapshotIndex(
    val snapshotId: String,
    val userIdHash: String,
    val environmentId: Int,
    val campId: Long,
    val lessonId: Long,
    val protocolVersion: Int,
    val expiresAt: Long,
    val snapshotBytes: Long,
    val updatedAt: Long = 0L
)
