/*
 * Holds Tencent DNS settings. Every field has a default except ttl, which each caller must pass,
 * possibly as null.
 */
package com.ximalaya.qiqi.android.startup

import androidx.annotation.Keep

@Keep
data class TencentDNS(
    val enable: Boolean? = false,
    val enableUseExpiredIp: Boolean? = false,
    val enableCachedIp: Boolean? = false,

    val id: String? = "",
    val key: String? = "",

    val preDomains: List<String>? = emptyList(),
    val name: String = "Tencent",

    val ttl: Int?
)
