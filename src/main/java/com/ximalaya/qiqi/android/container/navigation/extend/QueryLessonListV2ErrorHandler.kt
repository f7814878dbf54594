/*
 * Logs the error, forwards it to onError, and then hands it to the shared HTTP exception handler.
 */
package com.ximalaya.qiqi.android.container.navigation.extend

import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.tool.HttpExceptionHandler

internal class QueryLessonListV2ErrorHandler(
private val onError: (Throwable?) -> Unit
) : (Throwable?) -> Unit {
override fun invoke(e: Throwable?) {
UtilLog.e("BreakThroughViewModel", "----onError $e")
onError(e)
// Runs after onError, so the callback sees the error before the shared handling.
HttpExceptionHandler.handleHttpException(e!!)
}
}
