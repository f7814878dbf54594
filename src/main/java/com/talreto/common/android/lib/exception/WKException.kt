package com.talreto.common.android.lib.exception

/**
 * A failed service call; [errorCode] is the HTTP status or the status in the answer.
 */
open class WKException(val errorCode: Int? = null, message: String? = null) : RuntimeException(message)
