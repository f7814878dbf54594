package com.talreto.common.android.lib.exception

/**
 * An uncaught-exception handler: [handleException] runs first, then the handler that was the
 * default when this one was made (the system's, which ends the process).
 */
abstract class AbsCrashHandler : Thread.UncaughtExceptionHandler {

    private val previous: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    abstract fun handleException(threadName: String, ex: Throwable)

    override fun uncaughtException(t: Thread, e: Throwable) {
        try {
            handleException(t.name, e)
        } finally {
            previous?.uncaughtException(t, e)
        }
    }
}
