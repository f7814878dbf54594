/*
 * Holds Volcano DNS settings. Every field has a default, so it can be built without arguments.
 * Unlike TencentDNS, ttl defaults to 1000 and HTTP DNS preference defaults to true.
 */
package com.ximalaya.qiqi.android.startup

import androidx.annotation.Keep

@Keep
data class VolcanoDNS(
    val enable: Boolean? = false,
    val enableUseExpiredIp: Boolean? = false,
    val enableCachedIp: Boolean? = false,
    val enableHttpDnsPrefer: Boolean? = true,
    val enableHttps: Boolean? = false,

    val id: String? = "",
    val key: String? = "",

    val preDomains: List<String>? = emptyList(),
    val name: String = "Volcano",

    val ttl: Int? = 1000
)
