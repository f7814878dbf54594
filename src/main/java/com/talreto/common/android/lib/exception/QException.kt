package com.talreto.common.android.lib.exception

/**
 * A failed request or call, with the HTTP or business code where there is one.
 */
open class QException(val code: Int? = null, message: String? = null) : RuntimeException(message)
