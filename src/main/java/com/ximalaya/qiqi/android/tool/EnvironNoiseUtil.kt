/*
 * Measures ambient noise from the microphone for a fixed number of seconds and reports minimum,
 * maximum and average decibel levels to a listener. measureNoise prepares the recorder and resets
 * the instance's counters on the caller's thread, then starts a background thread running
 * sampleNoise. That thread reads PCM chunks, turns each into a level, updates the shared fields,
 * calls the listener and releases the recorder. The recording flag keeps a second measurement from
 * starting while one is still running.
 */
package com.ximalaya.qiqi.android.tool

import android.Manifest
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import androidx.annotation.RequiresPermission
import com.talreto.common.android.lib.util.UtilLog
import kotlin.math.log10

/**
 * 测量环境噪音工具类
 */

class EnvironNoiseUtil(private var durationSeconds: Int) {

    private var recorder: AudioRecord? = null

    private var recording = false

    private var minDecibel = 0.0

    private var maxDecibel = 0.0

    private var averageDecibel = 0.0

    /**
     * True until the first positive reading, which then seeds both minDecibel and maxDecibel.
     */
    private var isFirst = true

    companion object{
        private const val TAG = "EnvironNoiseUtil"
        private const val SAMPLE_RATE = 8000
        /**
         * Minimum buffer size for 8 kHz 16-bit capture, used both as the recorder's buffer size
         * and as the length of every read.
         */
        private val BUFFER_SIZE = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT)

        @JvmStatic
        private fun sampleNoise(
            noise: EnvironNoiseUtil,
            noiseListener: TellStoryWebViewInterface.NoiseListener
        ) {
            try {
                var totalSamples = 0
                noise.recorder!!.startRecording()
                val buffer  = ShortArray(BUFFER_SIZE)
                //设置音量总和
                var volumeSum = 0.0
                //采样的音量点数
                var volumeCount = 0
                // For example, with durationSeconds = 3 the loop stops once at least 3 * 8000
                // = 24000 shorts have been read.
                while(totalSamples < noise.durationSeconds * SAMPLE_RATE){
                    val read = noise.recorder!!.read(buffer, 0, BUFFER_SIZE)
                    totalSamples += read

                    //计算当前平均音量
                    var sum = 0L
                    for (i in 0 until BUFFER_SIZE) {
                        sum += (buffer [i] * buffer [i]).toLong()
                    }
                    // Level of a chunk as 10·log10 of the mean squared sample: squares summed over
                    // the whole buffer, divided by the count just read. E.g. 800 samples all of
                    // value 100 give 10·log10(10000) = 40 dB.
                    val db = 10 * log10(sum / read.toDouble())
                    UtilLog.d(TAG,"db value:$db")
                    //记录音量数据
                    if (noise.isFirst && db > 0.0) {
                        noise.isFirst = false
                        noise.minDecibel = db
                        noise.maxDecibel = db
                    } else {
                        if (db > noise.maxDecibel) {
                            noise.maxDecibel = db
                        }
                        if (db < noise.minDecibel) {
                            noise.minDecibel = db
                        }
                    }
                    // Only positive levels feed the average, so chunks at 0 dB or below are left
                    // out of both sum and count.
                    if(db > 0.0) {
                        volumeCount ++
                        volumeSum += db
                    }
                    UtilLog.d(TAG,"minDecibel value:${noise.minDecibel}")
                    UtilLog.d(TAG,"maxDecibel value:${noise.maxDecibel}")
                }
                //平均音量
                noise.averageDecibel = volumeSum/(volumeCount.toDouble())
                UtilLog.d(TAG,"volumeSum value:$volumeSum")
                UtilLog.d(TAG,"volumeCount value:$volumeCount")
                UtilLog.d(TAG,"averageDecibel value:${noise.averageDecibel}")
                //结束采样
                noiseListener.onNoiseLevel(noise.minDecibel,noise.maxDecibel,noise.averageDecibel)
                //采样停止
                noise.recording = false
                //资源释放
                noise.recorder!!.stop()
                noise.recorder!!.release()
                // Nulled so the next measureNoise builds a fresh recorder.
                noise.recorder = null
            }catch (e : Exception){
                UtilLog.e(TAG, e.message)
                // On any error the listener is never called; the recorder is freed and the flag
                // cleared so a new measurement can start.
                noise.recorder?.release()
                noise.recorder = null
                noise.recording = false
            }

        }
    }


    @RequiresPermission(Manifest.permission.RECORD_AUDIO)
    fun measureNoise(noiseListener: TellStoryWebViewInterface.NoiseListener){
        //当前正在采样中
        if(recording) return

        // Reused only if still present; sampleNoise nulls it at the end of every run.
        if(recorder == null) {
            recorder = AudioRecord(
                MediaRecorder.AudioSource.MIC,
                SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                BUFFER_SIZE
            )
        }
        recording = true
        // Reset before the thread starts; averageDecibel is overwritten when sampling ends.
        isFirst = true
        minDecibel = 0.0
        maxDecibel = 0.0
        //线程启动
        Thread { sampleNoise(this, noiseListener) }.start()
    }


}
