package com.ximalaya.ting.android.xmtrace

/**
 * Addresses the tracking module talks to. ServerUrlConfig fills them for the chosen environment;
 * events are posted to collectorUrl. Until it is set nothing is posted.
 */
object TraceConfig {
    @JvmStatic var collectorUrl: String = ""
    @JvmStatic var traceUatCollectorUrl: String = ""
    @JvmStatic var trackCdnUrl: String = ""
    @JvmStatic var debugTrackNameUrl: String = ""
    @JvmStatic var debugTracksUrl: String = ""
    @JvmStatic var cdnFdfsUrl: String = ""
}
