/*
 * Carries the inputs for an authorization call: the app credentials, the user and client IP, the
 * auth URL and the warrant lifetime in seconds.
 */
package com.albera.xmdisney.module.soe.ali

data class AliSoeAuthorizeRequest(
    val appKey: String,
    val secretKey: String,
    val userId: String,
    val userClientIp: String,
    val authUrl: String,
    val warrantAvailableSeconds: Int
)
