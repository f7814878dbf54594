/*
 * Sends one trace event for a failed audio play, carrying the given message and id.
 */
package com.albera.xmdisney.module.track

import com.ximalaya.ting.android.xmtrace.XmTrace

fun trackPlayAudioFailed(message: String, id: String) {
    XmTrace.TraceBuilder()
        .setEventId(32636)
        .setCategory("others")
        .put("c_message", message)
        .put("c_id", id)
        .send()
}
