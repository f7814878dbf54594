package com.albera.xmdisney.module.bootstrap

/**
 * What prepareLaunch decided for one course launch: the launch session (null when the launch was
 * invalid or there is no store), whether a cached business-data snapshot is provided to the
 * engine, its id, and the reason ("ready", "invalid", "missing", "book_coop", "disabled",
 * "target_unverified").
 */
data class CocosBootstrapLaunchDecision(
    val sessionId: String?,
    val provided: Boolean,
    val snapshotId: String?,
    val reason: String
)
