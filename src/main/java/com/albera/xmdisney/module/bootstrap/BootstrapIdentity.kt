package com.albera.xmdisney.module.bootstrap

import androidx.annotation.Keep

/**
 * 帐户范围的身份：仅包含用户 ID 摘要和环境。
 */
@Keep
internal data class BootstrapIdentity(
    val userIdHash: String,
    val environmentId: Int
)
