package com.talreto.common.android.lib.exception

/**
 * An API error answer: [codeRet] is the business code in the body, [tag] names the request.
 */
open class WKApiException(
    errorCode: Int? = null,
    message: String? = null,
    val codeRet: Int? = null,
    val tag: String? = null
) : WKException(errorCode, message)
