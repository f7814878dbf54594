/*
 * Holds a resource-claim success flag, devMsg text and jump link, each defaulted when absent.
 */
package com.ximalaya.qiqi.android.model.info

import androidx.annotation.Keep

@Keep
data class LevelCodeBindResult(
    /**
     * 是否领取资源成功
     */
    val obtainRes: Boolean = false,
    val devMsg: String? = null,
    /**
     * 跳转链接
     */
    val skipUrl: String? = null
)
