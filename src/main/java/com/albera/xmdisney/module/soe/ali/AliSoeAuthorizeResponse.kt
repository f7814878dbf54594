/*
 * Pairs a parsed warrant with the raw response text it came from.
 */
package com.albera.xmdisney.module.soe.ali

data class AliSoeAuthorizeResponse(
    val warrantInfo: AliWarrantInfo,
    val rawResponse: String
)
