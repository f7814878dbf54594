/*
 * Handles a crash by sleeping the calling thread for three seconds; an interrupt just ends the
 * wait early.
 */
package com.ximalaya.qiqi.android

import com.talreto.common.android.lib.exception.AbsCrashHandler

object DefaultCrashHandler : AbsCrashHandler() {

    override fun handleException(threadName: String, ex: Throwable) {
        try {
            Thread.sleep(3000);
        } catch (e: InterruptedException) {
        }
    }
}
