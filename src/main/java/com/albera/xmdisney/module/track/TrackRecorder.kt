/*
 * Reports recorder outcomes as trace events. traceFailed, traceSuccess and traceUnknown each pass
 * a TrackState status to trace, which logs and sends the event.
 */
package com.albera.xmdisney.module.track

import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.ting.android.xmtrace.XmTrace

object TrackRecorder {
    private const val TAG = "RecorderTrace"
    fun trace(status: String, s: String?) {
        // A null or blank message is dropped before logging, so nothing is sent for it.
        if (s.isNullOrBlank()) return
        UtilLog.d(TAG, "status = $status , message = $s")
        try {
            XmTrace.TraceBuilder()
                .setEventId(32634)
                .setCategory("others")
                .put("c_status", status)
                .put("c_message", s)
                .send()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun traceFailed(s: String?) {
        trace(TrackState.STATUS_FAILED, s)
    }

    fun traceSuccess(s: String?) {
        trace(TrackState.STATUS_SUCCESS, s)
    }

    fun traceUnknown(s: String?) {
        trace(TrackState.STATUS_UNKNOWN, s)
    }
}
