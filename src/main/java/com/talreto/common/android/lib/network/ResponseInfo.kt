package com.talreto.common.android.lib.network

/**
 * The envelope of the app's API answers. A set [error] or a ret of -1 marks a business failure
 * (see attemptGetResponseBody).
 */
data class ResponseInfo<T>(
    val data: T? = null,
    val ret: Int? = null,
    val code: Int? = null,
    val message: String? = null,
    val statusCode: Int = 0,
    val error: ErrorInfo? = null
) {
    data class ErrorInfo(val code: Int? = null, val message: String? = null)
}
