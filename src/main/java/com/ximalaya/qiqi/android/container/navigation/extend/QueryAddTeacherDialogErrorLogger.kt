/*
 * Logs a failed request's throwable at debug level under a fixed tag and message, and nothing
 * else.
 */
package com.ximalaya.qiqi.android.container.navigation.extend

import com.talreto.common.android.lib.util.UtilLog

internal object QueryAddTeacherDialogErrorLogger : (Throwable) -> Unit {
override fun invoke(e: Throwable) {
UtilLog.d("BreakThroughViewModel", "queryAddTeacherDialog $e")
}
}
