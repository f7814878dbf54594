package com.talreto.common.android.lib.util

/** Told about every error that a flow of UtilFlow catches (see setErrorHandler). */
interface FlowErrorHandler {

    fun handleError(e: Throwable)
}
