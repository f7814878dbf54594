/*
 * Reports upload and Soe outcomes as trace events. Each function builds one XmTrace event with the
 * same event id and category, and the c_type field tells them apart. Any exception raised while
 * building or sending is printed instead of being passed to the caller.
 */
package com.albera.xmdisney.module.track

import com.ximalaya.ting.android.xmtrace.XmTrace
import org.json.JSONObject

/**
 * A null message is sent as an empty c_message, but a null bucket name or file message is passed
 * to put as null.
 */
fun trackHuaWeiCosUploadEvent(
    status: String,
    message: String?,
    bucketName: String?,
    cosFileMessage: JSONObject?
) {
    try {
        XmTrace.TraceBuilder()
            .setEventId(33342)
            .setCategory("others")
            .put("c_type","HWCos")
            .put("c_status", status)
            .put("c_message", message ?: "")
            .put("bucketName", bucketName)
            .put("cos_file_message", cosFileMessage?.toString())
            .send()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * The object storage upload counterpart of trackHuaWeiCosUploadEvent, under c_type "Cos"; the
 * upload's details (file path, storage path, access address) travel as the file message.
 */
fun trackCosUploadEvent(
    status: String,
    message: String?,
    cosFileMessage: JSONObject?
) {
    try {
        XmTrace.TraceBuilder()
            .setEventId(33342)
            .setCategory("others")
            .put("c_type","Cos")
            .put("c_status", status)
            .put("c_message", message ?: "")
            .put("cos_file_message", cosFileMessage?.toString())
            .send()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * status and state default to empty strings, so a caller can pass only the message; a null message
 * becomes an empty c_message.
 */
fun trackSoeEvent(
    status: String = "",
    message: String?,
    state: String = "",
) {
    try {
        XmTrace.TraceBuilder()
            .setEventId(33342)
            .setCategory("others")
            .put("c_type","Soe")
            .put("c_status", status)
            .put("c_state", state)
            .put("c_message", message ?: "")
            .send()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
