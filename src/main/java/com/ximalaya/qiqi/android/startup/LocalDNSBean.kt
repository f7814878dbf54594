/*
 * One local DNS entry pairing a host with its IP address.
 */
package com.ximalaya.qiqi.android.startup

import androidx.annotation.Keep

@Keep
data class LocalDNSBean(
    val host: String,
    val ip: String,
)
