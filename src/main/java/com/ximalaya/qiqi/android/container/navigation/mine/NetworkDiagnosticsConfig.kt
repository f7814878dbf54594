package com.ximalaya.qiqi.android.container.navigation.mine

/**
 * Domains and download URLs to test; both default to empty, but can be null.
 */
data class NetworkDiagnosticsConfig(
    val domainList: List<String>? = emptyList(),
    val downloadUrlList: List<String>? = emptyList()
)
