/*
 * String values for the status field of tracked events; SoeServiceManager passes STATUS_FAILED on
 * errors and STATUS_SUCCESS on final data.
 */
package com.albera.xmdisney.module.soe

class TrackState {
    companion object {
        // 执行状态
        const val STATUS_UNKNOWN = "unknown" // 未知状态
        const val STATUS_RETRY = "retry"   // 重试
        const val STATUS_START = "start" // 开始执行
        const val STATUS_SUCCESS = "success" // 执行成功
        const val STATUS_FAILED = "failed"  // 执行失败
    }
}
