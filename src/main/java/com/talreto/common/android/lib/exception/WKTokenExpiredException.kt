package com.talreto.common.android.lib.exception

/**
 * The login token is no longer accepted (HTTP 401 or the not-logged-in business code).
 */
class WKTokenExpiredException(errorCode: Int?, message: String?) : WKApiException(errorCode, message)
