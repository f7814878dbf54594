/*
 * Holds DNS settings: two optional provider configs, an A/B flag defaulting to true, local
 * host-to-IP entries and hosts excluded from HTTP DNS.
 */
package com.ximalaya.qiqi.android.startup

import androidx.annotation.Keep

@Keep
data class DNSConfig(
    val tencentDNS: TencentDNS?,
    val volcanoDNS: VolcanoDNS?,
    val abTest: Boolean? = true,
    val localDNSList: List<LocalDNSBean>? = emptyList(),
    val httpDnsBlackHost: List<String>? = emptyList()
) {
    companion object {
        const val DNS_NAME_TENCENT = "Tencent"
        const val DNS_NAME_VOLCANO = "Volcano"
    }
}
