package com.ximalaya.qiqi.android.track

import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.ting.android.xmtrace.o_2.m

/**
 * Holds DNS records in memory only; entries stay until clearDnsInfo() is called, and nothing here
 * trims them.
 */
object TrackHttpDnsReporter {
    private var dnsInfoList: MutableList<TrackHttpDnsInfo> = mutableListOf()

    fun addDnsInfo(trackHttpDnsInfo: TrackHttpDnsInfo) {
        this.dnsInfoList.add(trackHttpDnsInfo)
    }

    fun clearDnsInfo() {
        this.dnsInfoList.clear()
    }

    /**
     * Returns the backing list itself, not a snapshot, so later add or clear calls show through to
     * holders of this reference.
     */
    fun getDnsInfoList(): List<TrackHttpDnsInfo> = dnsInfoList

    fun trackDns(step: String, status: String?, message: String?, type: String?) {
        UtilLog.d("TrackHttpDns", "trackDns: $step $status $message")
        m()
            .t(61463)
            .u("others")
            .q("c_step", step)
            .q("c_status", status.toString())
            .q("c_message", message.toString())
            .q("c_type", type.toString())
            .f()
    }
}
