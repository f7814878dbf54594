/*
 * Records audio into timestamped WAV files inside the app's private files folder and reports the
 * results as NativeResponse objects. startRecord swaps the held QBaseRecorder for a new
 * WavRecorder, starts it and returns a JSON result. stopRecord stops that same recorder and sends
 * its file path and size to XMCocosBridgeActivity.runJsCallbackSafety under the given callback
 * name. newRecorder is the only state these calls share, and each outcome is also sent to
 * TrackRecorder.
 */
package com.albera.xmdisney.module.record

import android.content.Context
import app.cache.AudioDataListener
import app.recorder.WavRecorder
import com.talreto.common.android.lib.util.UtilFile
import com.talreto.common.android.lib.util.UtilLog
import com.albera.xmdisney.module.XMCocosBridgeActivity
import com.albera.xmdisney.module.model.NativeResponse
import com.albera.xmdisney.module.track.TrackRecorder
import com.galtefen.android.recorder.base.QBaseRecorder
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RecorderWrapper(val context: Context) {

    companion object {
        private val RECORD_FILE_PATH = "kid_ting${File.separator}record${File.separator}"
        private const val TAG = "RecorderWrapper"

        /**
         * 获取录音文件路径地址
         */
        fun getRecordFilePath(context: Context): String {
            return context.filesDir.absolutePath + File.separator + RECORD_FILE_PATH
        }
    }

    /**
     * 新的recorder抽象类
     */
    var newRecorder: QBaseRecorder? = null

    /**
     * 获取录音文件路径地址
     */
    private fun getRecordFilePath(): String {
        return context.filesDir.absolutePath + File.separator + RECORD_FILE_PATH
    }

    /**
     * Creates the record folder if needed, then names the file after the local time to the
     * millisecond plus the suffix, so two calls within the same millisecond give the same path.
     */
    private fun generatePath(suffix: String): String {
        val filePath = getRecordFilePath()
        val file = File(filePath)
        if (!file.exists()) {
            file.mkdirs()
        }
        val timeStamps = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS", Locale.CHINA).format(Date())
        return filePath + timeStamps + suffix;
    }

    /**
     * 删除录音文件
     */
    fun deleteRecorderFile() {
        // Empties the whole record folder rather than one file; failures are printed and
        // swallowed.
        try {
            val path = getRecordFilePath()
            val file = File(path)
            if (file.exists()) {
                UtilFile.deleteContents(File(path))
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 是否正在录音中
     */
    fun isRecording(): Boolean {
        return newRecorder?.isRecording() ?: false
    }

    /**
     * 开始录制音频
     */
    fun startRecord(params: String): String {
        // Stops the earlier recorder before its reference is overwritten and lost.
        newRecorder?.stop()
        newRecorder = WavRecorder(context, generatePath(".wav"))

        newRecorder?.run {
            // Only errors are acted on: they are printed, logged and sent to
            // TrackRecorder.traceUnknown.
            recordListener = object : AudioDataListener {
                override fun onPcmData(data: ByteArray, len: Int) {

                }

                override fun onAudioData(data: ByteArray, size: Int) {

                }

                override fun onError(e: Exception) {
                    e.printStackTrace()
                    UtilLog.e(TAG, "录音错误：${e.message}")
                    TrackRecorder.traceUnknown(e.message)
                }
            }
            initAudioRecord()
            start()
        }
        if (isRecording()) {
            TrackRecorder.traceSuccess("启动录音成功")
        } else {
            TrackRecorder.traceFailed("录音启动失败")
        }
        // The recording flag in this response comes from XMCocosBridgeActivity, not from this
        // wrapper.
        val response = NativeResponse(
            XMCocosBridgeActivity.isRecording(),
            "",
            ""
        )
        return response.toJsonString()
    }

    /**
     * 停止录音
     */
    fun stop() {
        newRecorder?.stop()
    }

    /**
     * 停止录音，并通过回调返回录音文件信息
     */
    fun stopRecord(callback: String) {
        newRecorder?.stop()
        val filePath = newRecorder?.getRecordFilePath()
        // With no recorder or no path, the callback is never invoked.
        if (filePath.isNullOrBlank()) {
            UtilLog.d(TAG, "录音文件地址为空")
            return
        }
        val recorderFile = File(filePath)
        // A missing or empty file is tracked as a failure, yet the response is still sent, with
        // fileSize 0 for a missing file.
        if (recorderFile.exists() && recorderFile.length() > 0) {
            TrackRecorder.traceSuccess("录音成功")
        } else {
            TrackRecorder.traceFailed("录音文件不存在")
        }
        val fileSize = recorderFile.length()
        val data = hashMapOf<String, Any>()
        data["filePath"] = filePath
        data["fileSize"] = fileSize
        UtilLog.d(TAG, "filePath = $filePath")
        val response = NativeResponse(
            0,
            "申请成功",
            data
        )
        XMCocosBridgeActivity.runJsCallbackSafety(callback, response)
    }

}
