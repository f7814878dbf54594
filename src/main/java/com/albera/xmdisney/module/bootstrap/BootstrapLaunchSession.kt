package com.albera.xmdisney.module.bootstrap

import androidx.annotation.Keep

/**
 * 一次 launch 的会话记录：不包含原始 account 或 token 数据。
 */
@Keep
internal data class BootstrapLaunchSession(
    val sessionId: String,
    val userIdHash: String,
    val environmentId: Int,
    val campId: Long,
    val lessonId: Long,
    val providedAtLaunch: Boolean = false,
    val exitConfirmed: Boolean = false
)
