package com.ximalaya.qiqi.android.model.info

import androidx.annotation.Keep

/**
 * 等级码检查实体
 */
@Keep
data class LevelCodeCheckResult(
    /**
     * 码是否有效
     */
    val codeIsEffective: Boolean = false,
    /**
     * 警告文案
     */
    val warningDesc: String? = null,
    /**
     * 提示文案
     */
    val tipDesc: String? = null
)
