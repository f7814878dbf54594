/*
 * Holds immutable counts of request outcomes, split by HTTP client and by IP version, plus
 * resource-type warnings and a timeout flag; every count defaults to zero.
 */
package com.ximalaya.qiqi.android.container.navigation.mine

data class ResourceDiagnosticsSummary(
    val httpUrlConnectionSuccessCount: Int = 0,
    val httpUrlConnectionFailureCount: Int = 0,
    val okHttpSuccessCount: Int = 0,
    val okHttpFailureCount: Int = 0,
    val ipv4SuccessCount: Int = 0,
    val ipv4FailureCount: Int = 0,
    val ipv6SuccessCount: Int = 0,
    val ipv6FailureCount: Int = 0,
    val resourceTypeWarningCount: Int = 0,
    val timedOut: Boolean = false
) {
    /**
     * Only the HTTP client counts are summed. A summary with only IPv4 or IPv6 counts still
     * reports false.
     */
    val hasAnyConnectionCount: Boolean
        get() =
            httpUrlConnectionSuccessCount + httpUrlConnectionFailureCount +
                okHttpSuccessCount + okHttpFailureCount > 0
}
