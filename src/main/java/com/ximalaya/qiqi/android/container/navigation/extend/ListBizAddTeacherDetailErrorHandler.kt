/*
 * Logs the throwable at error level, then calls the no-argument onError without passing the
 * exception along.
 */
package com.ximalaya.qiqi.android.container.navigation.extend

import com.talreto.common.android.lib.util.UtilLog

internal class ListBizAddTeacherDetailErrorHandler(
private val onError: () -> Unit
) : (Throwable) -> Unit {
override fun invoke(e: Throwable) {
UtilLog.e("BreakThroughViewModel", "----onError $e")
onError()
}
}
