/*
 * Logs the error, passes it to onError, and then passes it to the shared HTTP exception handler.
 * Unlike the V3 and V31 handlers, it has no request-id check, so every error is forwarded.
 */
package com.ximalaya.qiqi.android.container.navigation.extend

import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.tool.HttpExceptionHandler

internal class QueryLessonListV4ErrorHandler(
    private val onError: (Throwable) -> Unit,
) : Function1<Throwable, Unit> {

    override fun invoke(e: Throwable) {
        UtilLog.e("BreakThroughViewModel", "----onError " + e)
        onError(e)
        HttpExceptionHandler.handleHttpException(e)
    }
}
