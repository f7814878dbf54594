/*
 * Generic bridge response holding a code, message and optional data; @Keep keeps it through code
 * shrinking.
 */
package com.ximalaya.qiqi.android.model

import androidx.annotation.Keep

@Keep
data class WebBridgeResponse<T>(
    val ret: Int = 0,
    val msg: String? = "",
    val data: T? = null
)
