package com.talreto.common.android.lib.exception

/**
 * An API answer that is an error: [code] is the HTTP status, [errorCode] the code in the body.
 */
class QApiException(code: Int?, message: String?, val errorCode: Int? = null) : QException(code, message)
