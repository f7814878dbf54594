/*
 * Sends recorder status events to the analytics tracker, each tagged with a status word from
 * TraceState and a message. traceUnknown, traceSuccess and traceFailed only pick the status and
 * hand off to trace, which does the logging and the sending.
 */
package com.albera.xmdisney.module.record

import app.core.lib.analytics.api.Tracker
import com.talreto.common.android.lib.util.UtilLog

object RecorderTrace {
    private const val TAG = "RecorderTrace"
    /**
     * Starts false, so trace sends nothing until a caller sets it to true.
     */
    var useNewLib = false;

    fun trace(status: String, message: String?) {
        // A null or blank message is dropped without logging or sending.
        if (!message.isNullOrBlank() && useNewLib) {
            UtilLog.d(TAG, "status = $status , message = $message")
            // Exceptions from building or sending the event are caught and printed instead of
            // reaching the caller.
            try {
                // 埋点
                Tracker.Event().also {
                    it.setEventId(32634)
                    it.setCategory("others")
                    it.put("c_status", status)
                    it.put("c_message", message)
                    it.send()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    fun traceUnknown(message: String?) {
        trace(TraceState.STATUS_UNKNOWN, message)
    }

    fun traceSuccess(message: String?) {
        trace(TraceState.STATUS_SUCCESS, message)
    }

    fun traceFailed(message: String?) {
        trace(TraceState.STATUS_FAILED, message)
    }

}
