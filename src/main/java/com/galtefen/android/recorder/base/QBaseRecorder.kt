/*
 * Base for AudioRecord-based recorders: it builds the AudioRecord, tracks a Status lifecycle and
 * runs a subclass's readAudioData on an IO coroutine aimed at recordFile. The expected order is
 * initAudioRecord (to READY), then start (to START, which launches the job), then stop, which
 * cancels the job and releases, leaving RELEASE. Failures are routed through reportError to
 * recordListener.onError as a QRecorderException rather than thrown to the caller. Subclasses pass
 * each read result to handleReadResult, which keeps the zero-read and invalid-operation counters.
 */
package com.galtefen.android.recorder.base

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Build
import android.util.Log
import com.galtefen.android.recorder.QRecorderException
import com.galtefen.android.recorder.Status
import app.cache.AudioDataListener
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class QBaseRecorder(outputPath: String) {
    var audioRecord: AudioRecord? = null
    var bufferSize: Int = 0
    var recordFile: File
    var audioSource: Int = MediaRecorder.AudioSource.MIC
    /**
     * The source, rate, channel and encoding defaults (mic, 16000 Hz, mono, 16-bit PCM) are read
     * only in initAudioRecord, so any change must come before it.
     */
    var sampleRate: Int = 16000
    var channelConfig: Int = AudioFormat.CHANNEL_IN_MONO
    var audioFormat: Int = AudioFormat.ENCODING_PCM_16BIT
    var status: Status = Status.STATUS_NO_READY
    /**
     * These counters only grow here; nothing in this class resets them.
     */
    var zeroReadCount: Int = 0
    var invalidOperationCount: Int = 0
    /**
     * Kept so that stop can cancel the read coroutine.
     */
    var recordJob: Job? = null
    var recordListener: AudioDataListener? = null

    init {
        recordFile = File(outputPath)
    }

    @Throws(IOException::class)
    private fun ensureFileExists() {
        // An existing file is kept as is, and a null parent reports and returns without creating
        // anything. An IOException from createNewFile propagates to start's job, which reports it.
        if (recordFile.exists()) return

        val destFileDir = recordFile.parentFile
        if (destFileDir == null) {
            reportError("doReadData error: 文件目录为空")
            return
        }

        if (!destFileDir.exists()) {
            reportError("doReadData error: 文件目录不存在")
            destFileDir.mkdirs()
        }
        if (!recordFile.createNewFile()) {
            reportError("doReadData error: 创建文件失败")
        }
    }

    fun getRecordFilePath(): String = recordFile.absolutePath

    open fun isRecording(): Boolean = status == Status.STATUS_START

    fun reportError(message: String) {
        recordListener?.onError(QRecorderException(message))
    }

    open fun initAudioRecord() {
        // An instance that failed to initialize is dropped and rebuilt; an initialized one is left
        // alone and only reported.
        if (audioRecord != null && audioRecord!!.getState() == AudioRecord.STATE_UNINITIALIZED) {
            audioRecord = null
        } else if (audioRecord != null && audioRecord!!.getState() == AudioRecord.STATE_INITIALIZED) {
            reportError("The AudioRecord has been initialed yet.There is no need to re-init again.")
            return
        }

        try {
            // The minimum size for the current rate, channel and format becomes the record buffer.
            // On an error value, status stays unchanged.
            bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat)
            if (bufferSize == AudioRecord.ERROR || bufferSize == AudioRecord.ERROR_BAD_VALUE) {
                reportError("Get AudioRecord buffer size error")
                return
            }

            val format = AudioFormat.Builder()
                .setEncoding(audioFormat)
                .setSampleRate(sampleRate)
                .setChannelMask(channelConfig)
                .build()

            audioRecord = AudioRecord.Builder()
                .setAudioSource(audioSource)
                .setAudioFormat(format)
                .setBufferSizeInBytes(bufferSize)
                .build()
        } catch (e: Exception) {
            // After a builder exception audioRecord is null, so the check below also reports and
            // releases again.
            releaseAudioRecord()
            reportError("Init AudioRecord Error : ${e.message} stackTrace ${e.stackTraceToString()}")
        }

        // Success is judged only by the final state; any failure ends with status RELEASE through
        // releaseAudioRecord.
        if (audioRecord?.state != AudioRecord.STATE_INITIALIZED) {
            reportError("Init AudioRecord Error")
            releaseAudioRecord()
            return
        } else {
            status = Status.STATUS_READY
            Log.i("BaseRecorder", "output path:${recordFile.absolutePath}")
        }
    }

    open fun releaseAudioRecord() {
        try {
            // Status becomes RELEASE even if release throws, so start is rejected until
            // initAudioRecord succeeds again.
            status = Status.STATUS_RELEASE
            audioRecord?.release()
            audioRecord = null
        } catch (e: Exception) {
            reportError("recorder release error : ${e.message}")
        }
    }

    /**
     * Counts empty reads; repeated ERROR_INVALID_OPERATION results are reported with device info.
     */
    fun handleReadResult(read: Int) {
        when {
            read < 0 -> {
                when {
                    read == AudioRecord.ERROR_INVALID_OPERATION -> {
                        // The first two invalid-operation reads release the recorder without a
                        // report. From the third on, each one is reported with device details:
                        // counts 1 and 2 release, count 3 reports.
                        invalidOperationCount++
                        if (invalidOperationCount < 3) {
                            releaseAudioRecord()
                        } else {
                            reportError("AudioRecord.read 返回小于0! read == AudioRecord.ERROR_INVALID_OPERATION. msg:" +
                                "\n手机型号:${Build.MANUFACTURER} ${Build.MODEL}" +
                                "\n系统版本:${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT})"
                                )
                        }
                    }

                    else -> {
                        reportError("reportError: read error : $read")
                    }
                }
            }

            // Positive reads need no handling; zero reads are only counted.
            read == 0 -> {
                zeroReadCount++
            }
        }
    }

    @Throws(IOException::class)
    abstract fun readAudioData()

    open fun start() {
        // Only READY is accepted. If startRecording throws, status falls back to READY and no
        // read job is launched.
        if (status != Status.STATUS_READY) {
            var msg = "start: status = $status"
            reportError(msg)
            return
        } else {
            status = try {
                Log.d("BaseRecorder", "start record")
                audioRecord?.startRecording()
                Status.STATUS_START
            } catch (e: Exception) {
                reportError("start record problems")
                Status.STATUS_READY
            }
            if (status != Status.STATUS_START) return

            // GlobalScope ties the job to no lifecycle, so only stop's cancel ends it from
            // outside. The file is ensured on the IO thread just before subclass reading starts.
            recordJob = GlobalScope.launch(Dispatchers.IO) {
                try {
                    ensureFileExists()
                    readAudioData()
                } catch (e: Exception) {
                    reportError("doReadData error: ${e.message}")
                } finally {
                    Log.d("BaseRecorder", "doReadData: ok")
                }
            }
        }
    }

    open fun stop() {
        if (status == Status.STATUS_STOP) {
            reportError("stop: recorder has stop")
        } else {
            try {
                Log.d("BaseRecorder", "stop record")
                // Status is set before the AudioRecord is stopped, so isRecording already returns
                // false.
                status = Status.STATUS_STOP
                audioRecord?.stop()
                recordJob?.cancel()
            } catch (e: Exception) {
                reportError("stop record problems ${e.message}")
            } finally {
                // Runs after any outcome, so a stopped recorder always ends released with status
                // RELEASE.
                releaseAudioRecord()
            }
        }
    }

    companion object
}
