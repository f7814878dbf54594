/*
 * Holds the per-descriptor record of one file session from open to close: the path, the opening
 * thread, and counters for operation count, bytes, timings and file size that are filled in as
 * reads, writes and the close are observed. The Throwable is captured when the session opens.
 */
package com.ximalaya.ting.android.iomonitor.proxy

import com.ximalaya.ting.android.monitor.util.StackTraceUtil

internal data class IOInfo(
    val path: String,
    val stackGen: Throwable,
    val threadName: String,
    val threadId: Long,
    var isMainThread: Boolean,
    val startTime: Long = currentTime(),
    var optionCount: Int = 0,
    var optionSize: Long = 0,
    var bufferSize: Long = 0,
    var readWriteCost: Long = 0,
    var maxContinualReadWriteCost: Long = 0,
    var maxOnceReadWriteCost: Long = 0,
    var currentContinualReadWriteCost: Long = 0,
    var lastReadWriteCost: Long = 0,
    var fileSize: Long = 0,
    var totalCost: Long = 0,
    var optionType: Int = 0 // 0 : none, 1 : read, 2 : write
) {
    /**
     * Formatted only on first access, so sessions whose stack is never read skip the cost of
     * formatting it.
     */
    val stack by lazy {
        StackTraceUtil.getStackTrace(stackGen)
    }
}
