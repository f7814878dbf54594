/*
 * Declares start success and failure callbacks, plus result callbacks that carry nullable maps
 * from strings to any values.
 */
package com.albera.xmdisney.module.soe

/**
 * @Describe: stream方式soe录音监听器
 */
interface StreamSoeRecordWebListener {
    fun onStartSoeRecordSuccess()
    fun onStartSoeRecordFail(msg:String?)
    fun onSoeStreamSuccess(data:Map<String,Any?>?)
    fun onSoeFail(message:String?, filedData:Map<String,Any?>?)
}
