/*
 * Holds the status strings sent as c_status by RecorderTrace.
 */
package com.albera.xmdisney.module.record

class TraceState {
    companion object {
        const val STATUS_START = "start"
        const val STATUS_SUCCESS = "success"
        const val STATUS_FAILED = "failed"
        const val STATUS_UNKNOWN = "unknown"
    }

}
