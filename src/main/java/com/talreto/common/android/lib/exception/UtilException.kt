package com.talreto.common.android.lib.exception

import android.util.Log

/**
 * Logs a caught or uncaught throwable with the thread it happened on.
 */
object UtilException {

    @JvmStatic
    fun handlerThrowable(
        tag: String,
        threadName: String?,
        throwable: Throwable,
        message: String?,
        caught: Boolean,
        extra: Map<String, String>?
    ) {
        val text = "thread=$threadName caught=$caught" +
            (if (message != null) " $message" else "") +
            (if (extra != null) " $extra" else "")
        Log.e(tag, text, throwable)
    }
}
