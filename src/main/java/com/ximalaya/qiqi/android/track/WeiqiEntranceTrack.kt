/*
 * Sends one click event tagged with the caller's source, which may be null, and a fixed currPage
 * value.
 */
package com.ximalaya.qiqi.android.track

import com.ximalaya.ting.android.xmtrace.trace.TraceBuilder

object WeiqiEntranceTrack {

fun trackEntranceClick(source: String?) {
    TraceBuilder()
        .click(41166)
        .put("source", source)
        .put("metaName", "weiqiEntranceClick")
        .put("currPage", "课程列表页面")
        .send()
}
}
