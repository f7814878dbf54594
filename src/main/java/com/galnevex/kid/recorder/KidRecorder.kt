/*
 * Wraps a single WavRecorder behind a process-wide instance. getInstance builds it on first use.
 * The constructor reads the record directory and builds a timestamped file path for the
 * WavRecorder, and the properties forward its state, path and size. Callers start and stop
 * recording through this wrapper. release frees the recorder and clears the instance, so the next
 * getInstance creates a fresh recorder with a new file name.
 */
package com.galnevex.kid.recorder

import android.content.Context
import app.cache.CacheDirManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class KidRecorder private constructor(context: Context) {

    private val recorder: WavRecorder
    private val outputRootPath: String
    private val outputFilePath: String

    val isRecording: Boolean
        get() = recorder.isRecording

    /**
     * True once recording has ended, either normally or by error; an idle, recording or released
     * recorder gives false.
     */
    val isStopped: Boolean
        get() = recorder.getState_2() == WavRecorder.STATE_STOP || recorder.getState_2() == WavRecorder.STATE_ERROR

    val state: Int
        get() = recorder.getState_2()

    val outputPath: String
        get() = recorder.recordFilePath

    val fileSize: Long
        get() = recorder.fileSize

    init {
        outputRootPath = CacheDirManager.getRecordDir(context, null)
        outputFilePath = generateOutputPath(context)
        recorder = WavRecorder(outputFilePath)
    }

    fun startRecord() {
        recorder.startRecord()
    }

    fun stopRecord() {
        recorder.stopRecord()
    }

    fun getOutputRoot(): String {
        return outputRootPath
    }

    fun release() {
        recorder.release()
        sInstance = null
    }

    private fun generateOutputPath(context: Context): String {
        val date = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(Date())
        return CacheDirManager.getRecordDir(context, null) + XKidRecordConst.FILE_PREFIX + date + XKidRecordConst.WAV_SUFFIX
    }

    companion object {

        private var sInstance: KidRecorder? = null

        @JvmStatic
        fun getInstance(context: Context): KidRecorder? {
            if (sInstance == null) {
                synchronized(WavRecorder::class.java) {
                    if (sInstance == null) {
                        sInstance = KidRecorder(context)
                    }
                }
            }
            return sInstance
        }
    }

}
