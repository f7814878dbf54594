package com.talreto.common.android.lib.util

/** Told about failed API calls by attemptGetResponseBody (see setRxJavaBusinessErrorHandler). */
interface BusinessErrorHandler {

    /** The call succeeded over HTTP but [data] (a ResponseInfo) carries a business error. */
    fun handleBusinessError(requestUrl: String, data: Any)

    /** The call failed with HTTP [httpCode]; [msg] is the error body ("null" when there is none). */
    fun handleHttpError(requestUrl: String, httpCode: Int, msg: String): String
}
