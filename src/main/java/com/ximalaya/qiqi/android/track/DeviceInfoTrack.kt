/*
 * Logs a device-information string locally, then sends it as c_message in one XmTrace click event
 * with id 42238.
 */
package com.ximalaya.qiqi.android.track

import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.ting.android.xmtrace.XmTrace

object DeviceInfoTrack {

fun trackDeviceInfo(deviceInfo: String) {
    UtilLog.d("sss","----deviceInfo $deviceInfo")
    XmTrace.TraceBuilder()
        .click(42238)
        .eventType("others")
        .put("c_message", deviceInfo)// 设备信息
        .send()
}
}
