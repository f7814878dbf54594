package com.talreto.common.android.lib.exception

/**
 * An API error that asks the caller to try the request again.
 */
class WKApiRetryException(errorCode: Int?, message: String?) : WKApiException(errorCode, message)
