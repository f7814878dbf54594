/*
 * Record for one user hash and environment pair, with expiry time and stored response size.
 */
package com.albera.xmdisney.module.bootstrap

import androidx.annotation.Keep

@Keep
internal data class BootstrapSettingsIndex(
    val userIdHash: String,
    val environmentId: Int,
    val expiresAt: Long,
    val responseBytes: Long,
    val updatedAt: Long = 0L
)
