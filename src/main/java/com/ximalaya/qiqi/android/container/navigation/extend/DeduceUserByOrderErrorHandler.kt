/*
 * Logs the throwable at error level, then runs the no-argument onError callback without passing
 * the exception.
 */
package com.ximalaya.qiqi.android.container.navigation.extend

import com.talreto.common.android.lib.util.UtilLog

internal class DeduceUserByOrderErrorHandler(
private val onError: () -> Unit
) : (Throwable) -> Unit {
override fun invoke(e: Throwable) {
UtilLog.e("BreakThroughViewModel", "----onError $e")
onError()
}
}
