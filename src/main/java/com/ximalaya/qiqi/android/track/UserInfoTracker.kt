package com.ximalaya.qiqi.android.track

import com.ximalaya.ting.android.xmtrace.trace.TraceBuilder

/**
 * Events of the set-up steps (gender, name, age): a step shown, answered or skipped.
 */
object UserInfoTracker {

    fun onStepShow(step: String) = send("userInfoStepShow", step)

    fun onStepComplete(step: String) = send("userInfoStepComplete", step)

    fun onStepSkip(step: String) = send("userInfoStepSkip", step)

    private fun send(metaName: String, step: String) {
        TraceBuilder()
            .serviceType("others")
            .put("metaName", metaName)
            .put("step", step)
            .send()
    }
}
