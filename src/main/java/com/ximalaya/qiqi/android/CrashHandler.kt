/*
 * Reports uncaught exceptions through the shared utility, then holds the crashing thread briefly.
 */
package com.ximalaya.qiqi.android

import com.talreto.common.android.lib.exception.AbsCrashHandler
import com.talreto.common.android.lib.exception.UtilException

/**
 * @description 异常捕获
 */
object CrashHandler : AbsCrashHandler() {

    override fun handleException(threadName: String, ex: Throwable) {
        UtilException.handlerThrowable("CrashHandler",
            threadName,
            ex,
            null,
            false,
            null)
        try {
            // Blocks for three seconds before returning; an interrupt ends the wait early and is
            // ignored.
            Thread.sleep(3000)
        } catch (e: InterruptedException) {
        }
    }
}
