/*
 * Handles a failed lesson-list request only while it is still the latest one. Its stored requestId
 * must equal viewModel.requestCount, so an error from a superseded call is dropped silently.
 */
package com.ximalaya.qiqi.android.container.navigation.extend

import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.tool.HttpExceptionHandler

internal class QueryLessonListV31ErrorHandler(
    private val requestId: Long,
    private val viewModel: BreakThroughViewModel,
    private val onError: (Throwable) -> Unit,
) : Function1<Throwable, Unit> {

    override fun invoke(e: Throwable) {
        // Ignore results of an outdated request
        if (requestId != viewModel.requestCount) return
        UtilLog.e("BreakThroughViewModel", "----onError " + e)
        onError(e)
        // The caller's onError has already run by the time the shared HTTP exception handling sees
        // the error.
        HttpExceptionHandler.handleHttpException(e)
    }
}
