/*
 * Sends view and click events for the update dialog, each tagged with the caller's update type and
 * its own event id and metaName.
 */
package com.ximalaya.qiqi.android.track

import com.ximalaya.ting.android.xmtrace.trace.TraceBuilder

object AppUpdateDialogTrack {

fun trackDialogView(updateType: String) {
    TraceBuilder().event(35936).serviceType("dialogView").put("type", updateType).put("metaName","appupdatePopupView").send()
}

fun trackDialogClick(updateType: String) {
    TraceBuilder().event(35937).serviceType("dialogClick").put("type", updateType).put("metaName","appupdatePopupClick").send()
}
}
