/*
 * Holds a process-wide list of TrackHttpDnsInfo entries that callers add to and clear, and
 * separately sends HTTP DNS step events; trackDns never reads the list.
 */
package com.ximalaya.qiqi.android.track

import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.ting.android.xmtrace.XmTrace

object TrackHttpDnsReporter {
    private var dnsInfoList: MutableList<TrackHttpDnsInfo> = mutableListOf()

    fun addDnsInfo(trackHttpDnsInfo: TrackHttpDnsInfo) {
        this.dnsInfoList.add(trackHttpDnsInfo)
    }

    fun clearDnsInfo() {
        this.dnsInfoList.clear()
    }

    /**
     * Returns the stored list itself, not a copy, so later addDnsInfo or clearDnsInfo calls show
     * through a list already handed out.
     */
    fun getDnsInfoList(): List<TrackHttpDnsInfo> = dnsInfoList

    fun trackDns(step: String, status: String?, message: String?, type: String?) {
        UtilLog.d("TrackHttpDns", "trackDns: $step $status $message")
        XmTrace.TraceBuilder()
            .setMetaId(61463)
            .setServiceId("others")
            .put("c_step", step)
            .put("c_status", status.toString())
            .put("c_message", message.toString())
            .put("c_type", type.toString())
            .send()
    }
}
