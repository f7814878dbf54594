/*
 * Handles a failed request only when requestId still equals viewModel.requestCount. A stale
 * request, for example id 3 once the count has reached 4, returns without logging or calling back.
 */
package com.ximalaya.qiqi.android.container.navigation.extend

import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.tool.HttpExceptionHandler

internal class QueryLessonListV3ErrorHandler(
    private val requestId: Long,
    private val viewModel: BreakThroughViewModel,
    private val onError: (Throwable) -> Unit,
) : Function1<Throwable, Unit> {

    override fun invoke(throwable: Throwable) {
        // Ignore results of an outdated request
        if (requestId != viewModel.requestCount) return
        UtilLog.e("BreakThroughViewModel", "----onError " + throwable)
        onError(throwable)
        // HTTP-specific handling runs after onError and receives the same throwable.
        HttpExceptionHandler.handleHttpException(throwable)
    }
}
