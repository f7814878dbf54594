/*
 * Records microphone audio into a WAV file. The constructor builds an AudioRecord and starts the
 * worker thread, and startRecord switches the state to recording and wakes that thread. doRealWork
 * then streams raw PCM into the file behind a 44-byte gap. stopRecord moves the state away from
 * recording, which ends the read loop, and writeWavHeader then fills the gap using the file's
 * final length. The volatile state field is the signal shared between callers and the loop, and
 * release sets it before the base class tears down.
 */
package com.galnevex.kid.recorder

import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Build
import android.util.Log
import com.galnevex.kid.recorder.XKidRecordConst.Companion.RECORD_SAMPLE_RATE_16000
import com.galnevex.kid.recorder.base.RecordThread
import app.cache.CacheDirManager
import com.galnevex.kid.recorder.utils.FileUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class WavRecorder(outputPath: String) : RecordThread("WavRecorder") {
    /**
     * Written by prepare, startRecord, stopRecord and release, and read by the loop in doRealWork;
     * volatile so that a change made by a caller is seen by the loop.
     */
    @Volatile
    private var state = STATE_IDLE
    private val recordFile: File
    private var readInvalidCount: Int = 0
    private var readZeroCount: Int = 0
    private var recorder: AudioRecord? = null
    private var bufferSize: Int = 0
    /**
     * These are the settings last passed to prepare, reused when the loop rebuilds the AudioRecord
     * and when the header is written.
     */
    private var curSampleRate = RECORD_SAMPLE_RATE_16000
    private var curChannel = AudioFormat.CHANNEL_IN_MONO
    private var curFormat = AudioFormat.ENCODING_PCM_16BIT

    val isRecording: Boolean
        get() = state == STATE_RECORDING

    val recordFilePath: String
        get() = recordFile.getAbsolutePath()

    val fileSize: Long
        get() = recordFile.length()

    init {
        recordFile = File(outputPath)
        prepare()
    }

    fun getState_2(): Int {
        return state
    }

    /**
     * Builds the AudioRecord only when none is usable: an uninitialized one is dropped and
     * rebuilt, while an initialized one is kept and the call returns. If the minimum buffer size
     * query fails, it returns with recorder still null, so startRecord later only logs. A
     * constructor exception, or an AudioRecord that does not reach STATE_INITIALIZED, sets
     * STATE_ERROR and frees the recorder.
     */
    private fun prepare(sampleRate: Int = RECORD_SAMPLE_RATE_16000, channel: Int = AudioFormat.CHANNEL_IN_MONO,
                        audioFormat: Int = AudioFormat.ENCODING_PCM_16BIT) {
        if (recorder != null && recorder!!.state == AudioRecord.STATE_UNINITIALIZED) {
            recorder = null
        } else if (recorder != null && recorder!!.state == AudioRecord.STATE_INITIALIZED) {
            Log.e(WavRecorder.TAG, "The AudioRecord has been initialed yet.There is no need to re-init again.")
            return
        }
        curSampleRate = sampleRate
        curChannel = channel
        curFormat = audioFormat
        try {
            bufferSize = AudioRecord.getMinBufferSize(sampleRate, channel, audioFormat)
            if (bufferSize == AudioRecord.ERROR || bufferSize == AudioRecord.ERROR_BAD_VALUE) {
                Log.e(WavRecorder.TAG, "Get AudioRecord buffer size error")
                return
            }
            state = STATE_IDLE
            recorder = AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channel, audioFormat, bufferSize)
        } catch (e: IllegalArgumentException) {
            state = STATE_ERROR
            releaseRecorder()
        }

        if (recorder != null && recorder!!.state == AudioRecord.STATE_INITIALIZED) {
            Log.i(WavRecorder.TAG, "output path:" + recordFile.getAbsolutePath())
            start()
        } else {
            Log.e(WavRecorder.TAG, "Init AudioRecord Error")
            state = STATE_ERROR
            releaseRecorder()
        }
    }

    private fun releaseRecorder() {
        if (recorder != null) {
            recorder!!.release()
        }
        recorder = null
    }

    /**
     * Acts only from STATE_IDLE with an initialized recorder, so a second call while recording, or
     * a call after stop, is ignored with a log.
     */
    fun startRecord() {
        if (recorder != null && recorder!!.state == AudioRecord.STATE_INITIALIZED) {
            if (state != STATE_IDLE) {
                Log.d(WavRecorder.TAG, "should be IDLE when starting record,cur state is $state ")
                return
            }
            // State is set before startRecording and wakeThread so the loop sees STATE_RECORDING
            // as soon as it runs; if startRecording throws, STATE_ERROR replaces it.
            state = STATE_RECORDING
            try {
                Log.d(WavRecorder.TAG, "start record")
                recorder?.startRecording()
                wakeThread()
            } catch (e: IllegalStateException) {
                Log.d(WavRecorder.TAG, "start record problems")
                state = STATE_ERROR
            }

        } else {
            Log.e(WavRecorder.TAG, "Please init before staring record")
        }
    }


    /**
     * Acts only while recording. The state leaves STATE_RECORDING before the AudioRecord stops,
     * which lets the loop in doRealWork exit and write the header.
     */
    fun stopRecord() {
        if (recorder != null && recorder!!.state == AudioRecord.STATE_INITIALIZED) {
            if (state != STATE_RECORDING) {
                Log.d(WavRecorder.TAG, "should be RECORDING when stopping record,cur state is $state")
                return
            }
            try {
                Log.d(WavRecorder.TAG, "stop record")
                pauseThread()
                state = STATE_STOP
                recorder?.stop()
            } catch (e: IllegalStateException) {
                Log.d(WavRecorder.TAG, "stop record problems")
                state = STATE_ERROR
            }

        } else {
            Log.e(WavRecorder.TAG, "Please init before stopping record")
        }
    }


    /**
     * Runs on the worker thread. It reserves 44 bytes, then appends each chunk read while the
     * state stays STATE_RECORDING. A zero read is counted and retried. ERROR_INVALID_OPERATION
     * rebuilds the AudioRecord twice and reports an error on the third time, and any other
     * negative value reports an error at once. Both error exits return from inside use, which
     * closes the file but skips writeWavHeader.
     */
    override fun doRealWork() {
        FileOutputStream(recordFile).use { os ->
            // Space for the WAV header, filled in by writeWavHeader.
            os.write(ByteArray(44))
            val data = ByteArray(bufferSize)
            while (state == STATE_RECORDING) {
                val readsize = recorder!!.read(data, 0, data.size)
                if (readsize > 0) {
                    readZeroCount = 0
                    os.write(data, 0, readsize)
                    os.flush()
                } else if (readsize == 0) {
                    readZeroCount++
                } else if (readsize == AudioRecord.ERROR_INVALID_OPERATION) {
                    readInvalidCount++
                    if (readInvalidCount >= 3) {
                        onError("AudioRecord.read \u8fd4\u56de\u5c0f\u4e8e0! read == AudioRecord.ERROR_INVALID_OPERATION. msg:" +
                                "\n\u624b\u673a\u578b\u53f7:" + Build.MANUFACTURER + " " + Build.MODEL +
                                "\n\u7cfb\u7edf\u7248\u672c:" + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")", null)
                        return
                    } else {
                        releaseRecorder()
                        // Rebuilt with the settings saved by prepare; recording restarts only when
                        // the new AudioRecord initializes.
                        val bufferSize = AudioRecord.getMinBufferSize(curSampleRate, curChannel, curFormat)
                        recorder = AudioRecord(MediaRecorder.AudioSource.MIC, curSampleRate, curChannel, curFormat, bufferSize)
                        if (recorder!!.state == AudioRecord.STATE_INITIALIZED) {
                            recorder!!.startRecording()
                        }
                    }
                } else {
                    onError("AudioRecord.read error: $readsize", null)
                    return
                }
            }
            os.flush()
        }

        writeWavHeader()
    }

    @Throws(IOException::class)
    private fun writeWavHeader() {
        val sampleRate = curSampleRate.toLong()
        val channels = if (curChannel == AudioFormat.CHANNEL_IN_MONO) 1 else 2

        if (!recordFile.exists()) {
            Log.e(WavRecorder.TAG, recordFile!!.absolutePath + " not exist")
            return
        }
        if (!recordFile!!.isFile) {
            Log.e(WavRecorder.TAG, recordFile!!.absolutePath + " is a directory")
            return
        }

        var tempRandomAccessFile: RandomAccessFile? = null
        try {
            val fullData = recordFile!!.length() - 44
            // Example: 64000 bytes of audio gives 64036.
            val dataSize = fullData + 36
            // Assumes 16 bits per sample: at 16000 Hz mono this is 16 * 16000 * 1 / 8 = 32000
            // bytes per second.
            val byteRate = 16 * sampleRate * channels / 8

            tempRandomAccessFile = RandomAccessFile(recordFile, "rw")
            // The header fills the space reserved at the start of the file.
            tempRandomAccessFile!!.seek(0)

            val bytes = FileUtils.generateWavHeader(fullData, dataSize, sampleRate, channels, byteRate)
            tempRandomAccessFile!!.write(bytes)
        } finally {
            tempRandomAccessFile?.close()
        }
    }

    private fun generateOutputPath(context: Context): String {
        val date = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(Date())
        return CacheDirManager.getRecordDir(context, null) + XKidRecordConst.FILE_PREFIX + date + XKidRecordConst.WAV_SUFFIX
    }

    /**
     * Sets STATE_RELEASE first so a running loop stops before the base class releases; doRelease
     * is the hook that frees the AudioRecord.
     */
    override fun release() {
        state = STATE_RELEASE
        super.release()
    }

    override fun doRelease() {
        releaseRecorder()
    }

    companion object {
        /**
         * The loop runs only in STATE_RECORDING; STOP, ERROR and RELEASE all end it.
         */
        const val STATE_IDLE = 0
        const val STATE_RECORDING = 1
        const val STATE_PAUSE = 2
        const val STATE_STOP = 4
        const val STATE_ERROR = 8
        const val STATE_RELEASE = 16
        const val TAG = "WavRecorder"
    }
}
