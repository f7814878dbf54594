/*
 * Holds bootstrap defaults: a 90-minute TTL, a 2 MiB response cap (2 shl 20) and a 4 MiB snapshot
 * cap.
 */
package com.albera.xmdisney.module.bootstrap

data class BootstrapConfig(
    val enable: Boolean = true,
    val ttlMillis: Long = 90 * 60 * 1000L,
    val requestTimeoutSeconds: Long = 15,
    val maxResponseBytes: Int = 2 shl 20,
    val maxSnapshotBytes: Int = 4 shl 20
)
