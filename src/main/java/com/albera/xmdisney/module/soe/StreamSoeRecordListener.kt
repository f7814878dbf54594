/*
 * Callbacks from startSoeRecordForStream: success after recording starts, or failure with a
 * reason.
 */
package com.albera.xmdisney.module.soe

/**
 * @Describe: stream方式soe录音监听器
 */
interface StreamSoeRecordListener {
    fun onStartSoeRecordSuccess()
    fun onStartSoeRecordFail(msg:String)
}
