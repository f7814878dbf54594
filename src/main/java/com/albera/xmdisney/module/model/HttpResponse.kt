/*
 * Pairs an HTTP status code with its response body string.
 */
package com.albera.xmdisney.module.model

data class HttpResponse(
    val statusCode: Int,
    val responseData: String
)
