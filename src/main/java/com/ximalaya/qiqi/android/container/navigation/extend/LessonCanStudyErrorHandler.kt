/*
 * Logs the throwable at error level, then calls onApiError without forwarding the exception.
 */
package com.ximalaya.qiqi.android.container.navigation.extend

import com.talreto.common.android.lib.util.UtilLog

internal class LessonCanStudyErrorHandler(
private val onApiError: () -> Unit
) : (Throwable) -> Unit {
override fun invoke(e: Throwable) {
UtilLog.e("BreakThroughViewModel", e)
onApiError()
}
}
