/*
 * Wraps TAIOralEvaluation speech evaluation in a singleton state machine with two paths:
 * soeRecordForOnce evaluates a whole recorded file, while startSoeRecordForStream and
 * stopSoeRecordForStream record live and then evaluate. The stream path moves IDLE to RECORDING on
 * start and to STOPPED on stop, and the file path goes straight to STOPPED. State returns to IDLE
 * on a final result or an error callback, on the 8-second timeout, or on release. The SDK listener
 * delivers an outcome only while the state is STOPPED, so a late result after a timeout or release
 * is dropped. One main-looper Handler carries the delayed stops and timeouts, and clearing its
 * queue cancels every pending one.
 */
package com.albera.xmdisney.module.soe

import android.os.Handler
import android.os.Looper
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.base64Decode
import com.talreto.common.android.lib.util.xorStr
import com.albera.xmdisney.module.XMCocosBridgeActivity
import com.albera.xmdisney.module.track.trackSoeEvent
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.galtefen.android.recorder.LameNative
import com.tencent.taisdk.TAIError
import com.tencent.taisdk.TAIOralEvaluation
import com.tencent.taisdk.TAIOralEvaluationData
import com.tencent.taisdk.TAIOralEvaluationListener
import com.tencent.taisdk.TAIOralEvaluationParam
import com.tencent.taisdk.TAIOralEvaluationRet
import com.tencent.taisdk.TAIRecorderParam
import com.ximalaya.ting.kid.cocos.ORT
import java.io.FileInputStream
import java.util.UUID

/**
 * @Describe: SOE评测服务管理器
 */
object SoeServiceManager {
    private const val TAG = "SoeServiceManager"

    private const val SOE_APP_ID = "<SOE_APP_ID>"

    /**
     * soe appId
     */
    private const val APP_ID = "<TENCENT_CLOUD_APP_ID>"

    /**
     * A stream stopped sooner than this after it started has its SDK stop delayed until 1000 ms
     * have passed since the start.
     */
    private const val MINIMUM_RECORD_DURATION = 1000L //ms

    /**
     * Passed as the code to onSoeFail when no final result or error arrives in time; the other
     * failure paths pass null instead.
     */
    private const val ERROR_CODE_SOE_TIMEOUT = -2

    /**
     * Counted from the submission of a file, or from a stream stop request, regardless of any
     * minimum-duration delay.
     */
    private const val SOE_TIMEOUT_TIME = 8 * 1000L

    /**
     * Created by initOral and null until then; every ?. call on it does nothing while it is null.
     */
    private var oral: TAIOralEvaluation? = null

    /**
     * Receives the outcome of the session now in STOPPED; soeRecordForOnce and
     * stopSoeRecordForStream replace it, and release clears it.
     */
    private var soeResultListener: SoeResultListener? = null

    enum class SoeState {
        IDLE,
        RECORDING,
        STOPPED
    }

    /**
     * Volatile makes a write on one thread visible to reads on others; all writes go through the
     * synchronized updateSoeState.
     */
    @Volatile
    private var currentSoeState: SoeState = SoeState.IDLE

    /**
     * 记录上次开始soe记录time stamp
     */
    @Volatile
    private var lastStartSoeTimestamp: Long = -1L

    /**
     * soe录音超时handler
     */
    private var timeoutHandler: Handler? = null

    /**
     * Each null argument takes a default: workMode 1, evalMode 1, fileType 2, serverType 0,
     * scoreCoeff 1.0. Each call gets a new random sessionId, and audioPath is set only when it is
     * non-empty. The stream path passes workMode 0 and fileType 3, so a call with all nulls except
     * refText gives 1/1/2/0/1.0.
     */
    fun buildOralEvaluationParam(
        evalMode: Int?,
        serverType: Int?,
        scoreCoeff: Double?,
        refText: String?,
        audioPath: String? = null,
        workMode: Int? = null,
        fileType: Int? = null
    ): TAIOralEvaluationParam {
        val taiParam = TAIOralEvaluationParam()
        taiParam.context = ORT.getAppContext()
        taiParam.sessionId = UUID.randomUUID().toString()
        val lame = LameNative()
        taiParam.appId = APP_ID
        taiParam.secretId = xorStr(base64Decode(lame.getLameVersion(1)), 7)
        taiParam.secretKey = xorStr(base64Decode(lame.getLameVersion(2)), 7)
        taiParam.storageMode = 1

        //工作模式
        taiParam.workMode =
            workMode ?: 1

        taiParam.evalMode = evalMode ?: 1

        //音频编码
        taiParam.fileType = fileType ?: 2
        taiParam.serverType = serverType ?: 0
        taiParam.scoreCoeff = scoreCoeff ?: 1.0
        taiParam.refText = refText
        if (!audioPath.isNullOrEmpty()) {
            taiParam.audioPath = audioPath
        }

        return taiParam
    }

    /**
     * Stream recorder settings: fragmenting on with fragSize 1024, and voice activity detection on
     * with vadInterval 5000.
     */
    private fun buildRecorderParam(): TAIRecorderParam {
        val param = TAIRecorderParam()
        param.fragSize = 1024
        param.fragEnable = true
        param.vadEnable = true
        param.vadInterval = 5000
        return param
    }

    /**
     * Sends the file as one chunk, seqId 1 and marked as the end. The buffer is sized by
     * available(). A missing file throws, which soeRecordForOnce catches and reports through
     * onSoeFail.
     */
    fun buildOralEvaluationData(
        filePath: String
    ): TAIOralEvaluationData {
        val `in` = FileInputStream(filePath)
        val data = ByteArray(`in`.available())
        `in`.read(data)
        `in`.close()
        val taiData = TAIOralEvaluationData()
        taiData.seqId = 1
        taiData.bEnd = true
        taiData.audio = data //音频数据
        return taiData
    }

    /**
     * initOral is handed to XMCocosBridgeActivity.runOnUiThread instead of being called directly;
     * getCurrentSoeState calls it itself if oral is still null.
     */
    init {
        XMCocosBridgeActivity.runOnUiThread {
            initOral()
        }
    }

    /**
     * Each call replaces both the handler and the evaluator, so any delayed stops or timeouts
     * posted to the old handler can no longer be cancelled through timeoutHandler. Only the error
     * and final-data callbacks act.
     */
    private fun initOral() {
        timeoutHandler = Handler(Looper.getMainLooper())
        oral = TAIOralEvaluation()
        oral?.setListener(object : TAIOralEvaluationListener {
            override fun onVolumeChanged(i: Int) {}
            override fun onEndOfSpeech(b: Boolean) {}
            override fun onEvaluationData(
                taiOralEvaluationData: TAIOralEvaluationData?,
                taiOralEvaluationRet: TAIOralEvaluationRet?
            ) {
            }

            override fun onEvaluationError(
                taiOralEvaluationData: TAIOralEvaluationData?,
                taiError: TAIError?
            ) {
                UtilLog.d(TAG, "onEvaluationError:" + taiError?.code + ":" + taiError?.desc)
                trackSoeEvent(
                    status = TrackState.STATUS_FAILED,
                    message = "onEvaluationError:" + taiError?.code + ":" + taiError?.desc,
                    state = currentSoeState.toString()
                )

                // An error during RECORDING is only logged and tracked, and the session stays
                // RECORDING. A STOPPED session goes to IDLE, and the handler queue is cleared so
                // the pending timeout cannot also report a failure.
                if (currentSoeState == SoeState.STOPPED) {
                    updateSoeState(SoeState.IDLE)
                    timeoutHandler?.removeCallbacksAndMessages(null)
                    soeResultListener?.onSoeFail(null, taiError?.code.toString() + ":" + taiError?.desc)
                    stopRecorder(true)
                }
            }

            override fun onFinalEvaluationData(
                data: TAIOralEvaluationData?,
                ret: TAIOralEvaluationRet?
            ) {
                UtilLog.d(TAG, "onFinalEvaluationData ")
                trackSoeEvent(
                    status = TrackState.STATUS_SUCCESS,
                    message = "onFinalEvaluationData",
                    state = currentSoeState.toString()
                )
                // As with errors, only a STOPPED session is finished: IDLE first, then the timeout
                // is cancelled, the result is delivered, and a stop is requested in case recording
                // is still running.
                if (currentSoeState == SoeState.STOPPED) {
                    updateSoeState(SoeState.IDLE)
                    timeoutHandler?.removeCallbacksAndMessages(null)
                    soeResultListener?.onSoeSuccess(ret)
                    stopRecorder(true)
                }
            }
        })
    }

    /**
     * With isError true it returns if the evaluator exists and is not recording; otherwise it
     * posts the stop 2000 ms later. With false or null it posts the stop with no delay. Because
     * the stop is posted, clearing the handler queue cancels it.
     */
    internal fun stopRecorder(isError: Boolean? = false) {
        try {
            if (isError == true && oral != null && oral?.isRecording() == false) {
                return
            }
            timeoutHandler?.postDelayed(
                {
                    UtilLog.d(TAG, "stopRecorder")
                    trackSoeEvent(message = "stopRecorder", state = currentSoeState.toString())
                    oral?.stopRecordAndEvaluation()
                },
                if (isError == true) 2000 else 0
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Writes the new state without checking transitions; each caller checks the current state
     * itself.
     */
    @Synchronized
    internal fun updateSoeState(newState: SoeState) {
        if (currentSoeState == newState) {
            return
        }
        currentSoeState = newState
    }

    fun getCurrentSoeState(): SoeState {
        if (null == oral) {
            initOral()
        }
        return currentSoeState
    }

    /**
     * 取消评测
     */
    fun release() {
        // IDLE comes first, so late SDK callbacks and any still-queued timeout, which all check
        // for STOPPED, do nothing.
        try {
            updateSoeState(SoeState.IDLE)
            soeResultListener = null
            timeoutHandler?.removeCallbacksAndMessages(null)
            // A fresh handler takes the old one's place, so later stops and timeouts are still
            // posted.
            timeoutHandler = Handler(Looper.getMainLooper())
            stopRecorder(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does not check the current state and moves any state to STOPPED, so it can take over a
     * running stream session.
     */
    fun soeRecordForOnce(
        refText: String?,
        filePath: String?,
        serverType: Int?,
        evalMode: Int?,
        scoreCoeff: Double?,
        soeResultListener: SoeResultListener?
    ) {
        try {
            this.soeResultListener = soeResultListener
            if (filePath.isNullOrEmpty()) {
                updateSoeState(SoeState.IDLE)
                this.soeResultListener?.onSoeFail(null,"录音文件路径不能为空")
                return
            }
            // Set before submitting, so the listener accepts a result even if it arrives right
            // away.
            updateSoeState(SoeState.STOPPED)
            val param = buildOralEvaluationParam(evalMode, serverType, scoreCoeff, refText)
            val data = buildOralEvaluationData(filePath)
            oral?.oralEvaluation(param, data)
            // This lambda uses the parameter listener, not the field. After 8000 ms it reports a
            // timeout only if no callback has already moved the state to IDLE.
            timeoutHandler?.postDelayed(
                {
                    if (currentSoeState == SoeState.STOPPED) {
                        updateSoeState(SoeState.IDLE)
                        soeResultListener?.onSoeFail(
                            ERROR_CODE_SOE_TIMEOUT,
                            "soe timeout",
                        )
                    }
                },
                SOE_TIMEOUT_TIME
            )
        } catch (e: Exception) {
            e.printStackTrace()
            UtilLog.d(TAG, "评测异常:" + e.message)
            updateSoeState(SoeState.IDLE)
            this.soeResultListener?.onSoeFail(null, "评测异常:" + e.message)
        }
    }

    /**
     * Refuses unless IDLE. The optional JSON keys refText, evalMode, serverType and scoreCoeff are
     * read from params, and a missing key takes the builder default. For example, {"evalMode":0}
     * gives evalMode 0, serverType 0, scoreCoeff 1.0 and refText null. Malformed JSON, a
     * non-object, or a value of the wrong type fails the start and returns the state to IDLE.
     */
    fun startSoeRecordForStream(
        path: String?,
        params: String?,
        listener: StreamSoeRecordListener?
    ) {
        try {
            UtilLog.d(TAG, "startSoeRecordForStream --- path: $path param: $params")
            trackSoeEvent(message = "startSoeRecordForStream", state = currentSoeState.toString())
            if (currentSoeState != SoeState.IDLE) {
                UtilLog.d(TAG, "soeRecord 状态机异常:$currentSoeState")
                trackSoeEvent(message = "状态机异常", state = currentSoeState.toString())
                listener?.onStartSoeRecordFail("currentState:$currentSoeState")
                return
            }
            // RECORDING is set before anything else, so a second start arriving meanwhile sees a
            // non-IDLE state and is refused.
            updateSoeState(SoeState.RECORDING)
            // Delayed stops and timeouts left from an earlier session must not reach this one; a
            // recording that the removed stop was to end is stopped now.
            timeoutHandler?.removeCallbacksAndMessages(null)
            if (oral?.isRecording() == true) {
                oral?.stopRecordAndEvaluation()
            }
            var paramsJson: JsonObject? = null
            if (params != null) {
                try {
                    paramsJson = JsonParser.parseString(params).asJsonObject
                } catch (e: Exception) {
                    UtilLog.d(TAG, "soeRecord params json解析异常")
                    trackSoeEvent(message = "soeRecord params json解析异常", state = currentSoeState.toString())
                    updateSoeState(SoeState.IDLE)
                    listener?.onStartSoeRecordFail("soeRecord params json解析异常")
                    e.printStackTrace()
                    return
                }
            }
            val refText = paramsJson?.get("refText")?.asString
            val evalMode = paramsJson?.get("evalMode")?.asInt
            val serverType = paramsJson?.get("serverType")?.asInt
            val scoreCoeff = paramsJson?.get("scoreCoeff")?.asDouble
            val param = buildOralEvaluationParam(
                evalMode,
                serverType,
                scoreCoeff,
                refText,
                path,
                0,
                3
            )
            val recorderParam = buildRecorderParam()
            oral?.setRecorderParam(recorderParam)
            oral?.startRecordAndEvaluation(param)
            // Taken after the recording starts; stopSoeRecordForStream measures the minimum
            // duration from here.
            lastStartSoeTimestamp = System.currentTimeMillis()
            listener?.onStartSoeRecordSuccess()
        } catch (e: Exception) {
            UtilLog.d(TAG, "startSoeRecordForStream异常")
            trackSoeEvent(message = "startSoeRecordForStream异常", state = currentSoeState.toString())
            updateSoeState(SoeState.IDLE)
            listener?.onStartSoeRecordFail("startSoeRecordForStream异常:" + e.message)
            e.printStackTrace()
        }
    }

    /**
     * Acts only from RECORDING. A stop 300 ms after the start gives a timeDelta of 300, so the SDK
     * stop is posted 700 ms later; a stop at 1200 ms stops at once. The 8000 ms timeout is posted
     * either way.
     */
    fun stopSoeRecordForStream(soeResultListener: SoeResultListener?) {
        try {
            UtilLog.d(TAG, "stopSoeRecordForStream")
            trackSoeEvent(message = "stopSoeRecordForStream", state = currentSoeState.toString())
            if (currentSoeState != SoeState.RECORDING) {
                UtilLog.d(TAG, "soeRecord 状态机异常:$currentSoeState")
                trackSoeEvent(message = "状态机异常", state = currentSoeState.toString())
                soeResultListener?.onSoeFail(null, "currentState:$currentSoeState")
                return
            }
            updateSoeState(SoeState.STOPPED)
            // Replaced only after the state check passes, so a refused stop leaves the earlier
            // listener in place.
            this.soeResultListener = soeResultListener
            val timeDelta = System.currentTimeMillis() - lastStartSoeTimestamp
            if (timeDelta < MINIMUM_RECORD_DURATION) {
                val delayTime = MINIMUM_RECORD_DURATION - timeDelta
                timeoutHandler?.postDelayed({
                    UtilLog.d(TAG, "录音时间过短:$timeDelta")
                    trackSoeEvent(message = "录音时间过短:$timeDelta", state = currentSoeState.toString())
                    oral?.stopRecordAndEvaluation()
                }, delayTime)
            } else {
                oral?.stopRecordAndEvaluation()
            }
            timeoutHandler?.postDelayed(
                {
                    // Still STOPPED means neither a final result nor an error arrived, since both
                    // of those clear this queue.
                    if (currentSoeState == SoeState.STOPPED) {
                        UtilLog.d(TAG, "stopSoeRecordForStream timeout!!!")
                        trackSoeEvent(message = "stopSoeRecordForStream timeout!!!", state = currentSoeState.toString())
                        updateSoeState(SoeState.IDLE)
                        soeResultListener?.onSoeFail(
                            ERROR_CODE_SOE_TIMEOUT,
                            "soe timeout",
                        )
                        // The default isError false posts an immediate stop, which runs even if
                        // the evaluator is not recording.
                        stopRecorder()
                    }
                },
                SOE_TIMEOUT_TIME
            )
        } catch (e: Exception) {
            UtilLog.d(TAG, "stopSoeRecordForStream异常")
            trackSoeEvent(message = "stopSoeRecordForStream异常", state = currentSoeState.toString())
            updateSoeState(SoeState.IDLE)
            soeResultListener?.onSoeFail(null, "stopSoeRecordForStream异常:" + e.message)
            e.printStackTrace()
        }
    }
}
