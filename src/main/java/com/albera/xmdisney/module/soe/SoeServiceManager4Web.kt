/*
 * Runs one shared oral-evaluation engine in two flows. In the streaming flow audio is recorded
 * live, and partial results, final results and recording events are pushed to a stream listener as
 * maps tagged with the CODE_* values. In the one-shot flow a stored audio file is scored and the
 * outcome goes to a result listener. A three-value state machine (IDLE, RECORDING, STOPPED) gates
 * every entry point and callback. A main-looper Handler runs delayed stops and an 8-second timeout
 * that puts the state back to IDLE if no final result arrives, and every step is also sent as a
 * trace event with the current state.
 */
package com.albera.xmdisney.module.soe

import android.os.Handler
import android.os.Looper
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.base64Decode
import com.talreto.common.android.lib.util.xorStr
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.galtefen.android.recorder.LameNative
import com.tencent.taisdk.TAIError
import com.tencent.taisdk.TAIOralEvaluation
import com.tencent.taisdk.TAIOralEvaluationData
import com.tencent.taisdk.TAIOralEvaluationListener
import com.tencent.taisdk.TAIOralEvaluationParam
import com.tencent.taisdk.TAIOralEvaluationRet
import com.tencent.taisdk.TAIRecorderParam
import com.ximalaya.ting.android.xmtrace.XmTrace
import com.ximalaya.ting.kid.cocos.ORT
import java.io.FileInputStream
import java.io.IOException
import java.util.UUID

/**
 * Soe-交互相关实现
 * 一套录音ltk编程双路返回输出到业务层
 * 1.录音中 record
 * 2.评分结果 stop
 */
object SoeServiceManager4Web {
    private const val TAG = "SoeServiceManager4Web"

    /**
     * Set only by the streaming start, so it is non-null only for streaming sessions;
     * stopRecorderSuccess reports CODE_SOE_RECORD_FINISH only while it is set, and only the start
     * method's catch clears it.
     */
    private var audioPath: String? = null

    /**
     * Set by the one-shot call and notified by the engine's final-data and error callbacks;
     * release clears it. The stream listener below is replaced on every streaming start.
     */
    private var soeResultListener: SoeResultListener? = null
    private var soeStreamListener: StreamSoeRecordWebListener? = null

    /**
     * One engine instance serves both flows, so a one-shot evaluation and a streaming session
     * share its listener and its recording state.
     */
    private val oral = TAIOralEvaluation()
    private val APP_ID = "YOUR_APP_ID"
    /**
     * Time allowed after a stop request before the session is failed with ERROR_CODE_SOE_TIMEOUT:
     * 8000 ms.
     */
    private const val SOE_TIMEOUT_TIME = 8 * 1000L
    private const val MINIMUM_RECORD_DURATION = 1000L // 总共的录音时长最小于1秒
    private const val ERROR_CODE_SOE_TIMEOUT = -2
    private const val SOE_APP_ID = "YOUR_SOE_APP_ID"

    /**
     * Delayed work posted here runs on the main thread. Once release sets it to null, every later
     * postDelayed or removeCallbacks through ?. is skipped.
     */
    private var timeoutHandler: Handler? = Handler(Looper.getMainLooper())

    /**
     * Written when a streaming session starts and read by the stop method to enforce
     * MINIMUM_RECORD_DURATION; it stays -1 until the first start.
     */
    @Volatile
    private var lastStartSoeTimestamp = -1L
    /**
     * A value of 0 means no run of quiet volume callbacks is in progress; otherwise it holds the
     * time of the first quiet callback.
     */
    private var lastLowVolumeTimestamp = 0L

    /**
     * Written only through updateSoeState; it is read from engine callbacks and handler blocks, so
     * it is volatile.
     */
    @Volatile
    var currentSoeState = SoeState.IDLE
        private set

    /**
     * Values sent under the "code" key of the maps given to the stream listener.
     */
    const val CODE_SOE_FINISH = 202 // 评分结束
    const val CODE_SOE_SUCCESS = 201 // 评分成功 (评分结果)
    const val CODE_SOE_READY = 200 //  录音准备开始
    const val CODE_SOE_INTERRUPT = 302 // 录音被打断
    const val CODE_SOE_RECORDING = 301 // 录音中
    const val CODE_SOE_RECORD_FINISH = 203 // 录音结束
    const val CODE_SOE_PERMISSION_FAIL = 400 // 录音权限限制
    const val CODE_SOE_TAI_FAIL = 406 // 评测失败or评测结果为空


    enum class SoeState {
        IDLE, // 空闲未启动
        RECORDING, // 录音中
        STOPPED; // 停止录音(录音准备停止了，但是还没有收到评测结果回调)
    }

    init {
        oral.listener = object : TAIOralEvaluationListener {
            // Partial results are forwarded only when pronAccuracy is above zero, and a null
            // result counts as 0.0, so empty partials never reach the stream listener.
            override fun onEvaluationData(data: TAIOralEvaluationData?, result: TAIOralEvaluationRet?) {
                UtilLog.d(TAG, "onEvaluationData data:${data?.seqId} result:$result  resultSize: ${result?.sentenceInfoSet?.size} resultPron : ${result?.sentenceInfoSet?.joinToString(transform = { " |" })}")
                result?.words?.let {
                    if (it.isNotEmpty()) {
                        it.forEach { wd ->
                            UtilLog.d(TAG, "onEvaluationData word:${wd.word} pron:${wd.pronFluency} score:${wd.pronAccuracy} ${wd.phoneInfos?.joinToString(separator = " |", transform = { inf -> inf.phone })}")
                        }
                    }
                }

                if ((result?.pronAccuracy ?: 0.0) > 0.0) {
                    // 流式录音
                    soeStreamListener?.onSoeStreamSuccess(
                        mapOf(
                            "message" to result, "code" to CODE_SOE_SUCCESS,
                            "soeVersion" to 1
                        )
                    )
                }
            }

            // The result is acted on only in STOPPED. In any other state the callback just logs
            // and traces, so a final result never ends a session that is still recording.
            override fun onFinalEvaluationData(data: TAIOralEvaluationData?, result: TAIOralEvaluationRet?) {
                UtilLog.d(TAG, "onFinalEvaluationData data:${data?.seqId} result:$result resultSize: ${result?.sentenceInfoSet?.size} resultPron : ${result?.words?.size} ")
                result?.words?.let {
                    if (it.isNotEmpty()) {
                        it.forEach { wd ->
                            UtilLog.d(TAG, "onFinalEvaluationData word:${wd.word} pron:${wd.pronFluency} score:${wd.pronAccuracy} ${wd.phoneInfos?.joinToString(transform = { " |" })}")
                        }
                    }
                }
                trackSoeEvent("success", "onFinalEvaluationData")

                if (currentSoeState == SoeState.STOPPED) {
                    // Moving to IDLE first makes the pending timeout's STOPPED check fail.
                    // Clearing the handler also drops that timeout and any delayed short-recording
                    // stop.
                    updateSoeState(SoeState.IDLE)
                    timeoutHandler?.removeCallbacksAndMessages(null)
                    // 普通评测
                    soeResultListener?.onSoeSuccess(result)
                    // A result with a requestId reports 202 (finish). A null result, or one
                    // without a requestId, reports 406 instead.
                    var soeResultCode = CODE_SOE_FINISH
                    if (result?.requestId == null) {
                        soeResultCode = CODE_SOE_TAI_FAIL
                    }
                    // 流式录音
                    soeStreamListener?.onSoeStreamSuccess(
                        mapOf(
                            "message" to result, "code" to soeResultCode,
                            "soeVersion" to 1
                        )
                    )
                    // stopRecorder(true) does nothing if the engine has already stopped; otherwise
                    // it stops the engine 2000 ms later and reports the finish.
                    // stopRecorderSuccess reports CODE_SOE_RECORD_FINISH right away, but only if
                    // the engine is no longer recording.
                    stopRecorder(true)
                    stopRecorderSuccess()
                }
            }

            // Silence detection: the first callback below 10 records a start time, and any louder
            // callback resets it. For example, quiet callbacks at t=0, t=3000 and t=5200 trigger a
            // stop at 5200, because 5200 − 0 > 5000. The stop resets the timer, and later calls in
            // STOPPED only hit the stop method's state check.
            override fun onVolumeChanged(volume: Int) {
                UtilLog.d(TAG, "onVolumeChanged volume:$volume")
                val currentTimestamp = System.currentTimeMillis()
                if (volume < 10) {
                    if (lastLowVolumeTimestamp == 0L) {
                        // 首次音量小于10
                        lastLowVolumeTimestamp = currentTimestamp
                    } else {
                        // 音量持续小于10时间超过5秒主动停止录音
                        if (currentTimestamp - lastLowVolumeTimestamp > 5 * 1000L) {
                            UtilLog.d(TAG, "onVolumeChanged stopSoeRecordForStream")
                            stopSoeRecordForStream()
                        }
                    }
                } else {
                    lastLowVolumeTimestamp = 0L
                }
            }

            override fun onEndOfSpeech(isSpeak: Boolean) {
                UtilLog.d(TAG, "onEndOfSpeech isSpeak:$isSpeak")
            }

            // The stream listener is told about every error whatever the state. The result
            // listener is notified, and a recorder stop is scheduled, only while STOPPED. Because
            // error.toString() is used, a null error gives the message "null".
            override fun onEvaluationError(data: TAIOralEvaluationData?, error: TAIError?) {
                UtilLog.d(TAG, "onEvaluationError:${error?.code}:${error?.desc}")
                trackSoeEvent("failed","onEvaluationError:${error?.code}:${error?.desc}")
                soeStreamListener?.onSoeFail(
                    "${error?.code}:${error?.desc}",
                    mapFiledData(error.toString(), CODE_SOE_TAI_FAIL)
                )
                if (currentSoeState == SoeState.STOPPED) {
                    updateSoeState(SoeState.IDLE)
                    timeoutHandler?.removeCallbacksAndMessages(null)

                    soeResultListener?.onSoeFail(null, "${error?.code}:${error?.desc}")
                    // 流式录音
                    stopRecorder(true)
                }
            }
        }

    }

    /**
     * Starts a streaming session only from IDLE. From any other state it reports failure, forces
     * an immediate recorder stop and resets to IDLE, so the next call can start.
     */
    fun startSoeRecordForStream(path: String?, params: String?, listener: StreamSoeRecordWebListener?) {
        try {
            UtilLog.d(TAG, "startSoeRecordForStream --- path: $path param: $params")
            trackSoeEvent(s = "startSoeRecordForStream")
            soeStreamListener = listener
            if (currentSoeState != SoeState.IDLE) {
                UtilLog.d(TAG, "startSoeRecord 状态机异常:$currentSoeState")
                soeStreamListener?.onStartSoeRecordFail("currentState:$currentSoeState")
                // 状态机异常---并停止录音
                stopRecorder()
                updateSoeState(SoeState.IDLE)
            } else {
                // The state moves to RECORDING before params are parsed, so the parse-failure
                // branch must reset it to IDLE before it returns.
                updateSoeState(SoeState.RECORDING)
                var jsonObject: JsonObject? = null
                if (params != null) {
                    try {
                        // Text that is not a JSON object throws here, either from the parser or
                        // from asJsonObject.
                        jsonObject = JsonParser.parseString(params).asJsonObject
                    } catch (e: Exception) {
                        UtilLog.d(TAG, "soeRecord params json解析异常")
                        trackSoeEvent(s = "startSoeRecord params json解析异常")
                        updateSoeState(SoeState.IDLE)
                        soeStreamListener?.onStartSoeRecordFail("soeRecord params json解析异常")
                        e.printStackTrace()
                        return
                    }
                }
                audioPath = path
                // A missing key gives null, and the builder then applies its default. A value that
                // cannot convert to the requested type throws into the outer catch. Here workMode
                // defaults to 0, unlike the builder's 1, and VAD is on only when vadEnable is 1.
                val refText = jsonObject?.get("refText")?.asString
                val evalMode = jsonObject?.get("evalMode")?.asInt
                val serverType = jsonObject?.get("serverType")?.asInt
                val scoreCoeff = jsonObject?.get("scoreCoeff")?.asDouble
                val workMode = jsonObject?.get("workMode")?.asInt ?: 0
                val isOpenVAD = jsonObject?.get("vadEnable")?.asInt ?: 0

                val oralEvaluationParam =
                    buildOralEvaluationParam(evalMode, serverType, scoreCoeff, refText, audioPath, workMode, 3)
                val recorderParam = buildRecorderParam(isOpenVAD)
                oral.setRecorderParam(recorderParam)
                oral.startRecordAndEvaluation(oralEvaluationParam)
                // The time is taken after the engine has started, and the stop method measures the
                // recording length from it.
                lastStartSoeTimestamp = System.currentTimeMillis()

                soeStreamListener?.onStartSoeRecordSuccess()
                soeStreamListener?.onSoeStreamSuccess(mapOf("code" to CODE_SOE_READY))
            }
        } catch (e: Exception) {
            // The outer catch notifies the listener argument directly, so the failure is still
            // reported if the exception came before the field was assigned.
            audioPath = null
            UtilLog.d(TAG, "startSoeRecordForStream异常")
            trackSoeEvent("failed","startSoeRecordForStream异常")
            updateSoeState(SoeState.IDLE)
            listener?.onStartSoeRecordFail("startSoeRecordForStream异常:${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * Accepted only while RECORDING; in any other state it only reports through the optional
     * listener. The state moves to STOPPED first so the engine's final-data callback will accept
     * the result.
     */
    fun stopSoeRecordForStream(listener: SoeResultListener? = null) {
        try {
            lastLowVolumeTimestamp = 0L
            UtilLog.d(TAG, "stopSoeRecordForStream")
            trackSoeEvent(s = "stopSoeRecordForStream")

            if (currentSoeState != SoeState.RECORDING) {
                UtilLog.d(TAG, "soeRecord 状态机异常:$currentSoeState")
                trackSoeEvent(s = "stopSoe 状态机异常")
                listener?.onSoeFail(null, "currentState:$currentSoeState")
            } else {
                updateSoeState(SoeState.STOPPED)
                val recordDuration = System.currentTimeMillis() - lastStartSoeTimestamp
                // A stop that comes too early is delayed to fill the minimum. For example, a start
                // 400 ms ago gives a stop 600 ms from now.
                if (recordDuration < MINIMUM_RECORD_DURATION) {
                    val stopRecordTime = MINIMUM_RECORD_DURATION - recordDuration
                    timeoutHandler?.postDelayed({
                        UtilLog.d(TAG, "录音时间过短:$recordDuration")
                        trackSoeEvent(s = "stopSoe 录音时间过短:$recordDuration")
                        oral.stopRecordAndEvaluation()
                    }, stopRecordTime)
                } else {
                    oral.stopRecordAndEvaluation()
                }
                // The timeout is counted from this call, not from the possibly delayed engine
                // stop. It notifies only the listener argument, so with the default null it just
                // resets the state and stops the recorder.
                timeoutHandler?.postDelayed({
                    if (currentSoeState == SoeState.STOPPED) {
                        UtilLog.d(TAG, "stopSoeRecordForStream timeout!!!")
                        trackSoeEvent(s = "stopSoeRecordForStream timeout!!!")
                        updateSoeState(SoeState.IDLE)
                        listener?.onSoeFail(ERROR_CODE_SOE_TIMEOUT, "soe timeout")
                        stopRecorder()
                    }
                }, SOE_TIMEOUT_TIME)
            }
        } catch (e: Exception) {
            UtilLog.d(TAG, "stopSoeRecordForStream异常")
            trackSoeEvent("failed","stopSoeRecordForStream异常 ${e.message}")
            updateSoeState(SoeState.IDLE)
            listener?.onSoeFail(null, "stopSoeRecordForStream异常:${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * Synchronized writes with a skip when the value is unchanged; readers rely on the field being
     * volatile.
     */
    @Synchronized
    private fun updateSoeState(state: SoeState){
        if(currentSoeState == state) return
        currentSoeState = state
    }

    /**
     * 评测一次功能
     */
    fun soeRecordForOnce(
        params: String?, soePath: String?, evalMode: Int?, serverType: Int?,
        scoreCoeff: Double?, listener: SoeResultListener?
    ) {
        try {
            // The state goes straight to STOPPED, skipping RECORDING, because the final-data
            // callback delivers results only in that state. An empty or null path fails at once
            // and leaves the state IDLE.
            soeResultListener = listener
            if (soePath.isNullOrEmpty()) {
                updateSoeState(SoeState.IDLE)
                soeResultListener?.onSoeFail(null, "录音文件路径不能为空")
            } else {
                updateSoeState(SoeState.STOPPED)
                // params is passed as the reference text. workMode and fileType are left unset, so
                // the builder defaults of 1 and 2 apply.
                val oralEvaluationParam = buildOralEvaluationParam(
                    evalMode,
                    serverType,
                    scoreCoeff,
                    params
                )
                // A missing or unreadable file throws here and is reported through this method's
                // catch.
                val oralEvaluationData = buildOralEvaluationData(soePath)
                oral.oralEvaluation(oralEvaluationParam, oralEvaluationData)
                // Like the streaming timeout, this notifies the listener argument if no final
                // result has moved the state out of STOPPED within 8000 ms.
                timeoutHandler?.postDelayed({
                    if (currentSoeState == SoeState.STOPPED) {
                        updateSoeState(SoeState.IDLE)
                        listener?.onSoeFail(ERROR_CODE_SOE_TIMEOUT, "soe timeout")
                    }
                }, SOE_TIMEOUT_TIME)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            UtilLog.d(TAG, "评测异常:${e.message}")
            updateSoeState(SoeState.IDLE)
            soeResultListener?.onSoeFail(null, "评测异常:${e.message}")
        }
    }



    /**
     * Resets the state and drops the result listener. After the handler is nulled, no timeout or
     * delayed stop can be posted through it again.
     */
    fun release() {
        try {
            // 清理资源
            updateSoeState(SoeState.IDLE)
            soeResultListener = null
            stopRecorder(true)
            timeoutHandler?.removeCallbacksAndMessages(null)
            timeoutHandler = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * With true, it returns if the engine is not recording; otherwise it stops the engine after
     * 2000 ms and then reports the recording finish. With false or null, it posts the stop with no
     * delay, so it runs on the next main-loop turn and reports nothing.
     */
    private fun stopRecorder(reportStopSuccess: Boolean? = false) {
        try {
            if (reportStopSuccess == true) {
                // 回调录音停止成功
                if (!oral.isRecording) {
                    return
                }
            }
            val delay = if (reportStopSuccess == true) {
                2 * 1000L
            } else {
                0L
            }
            timeoutHandler?.postDelayed({
                UtilLog.d(TAG, "stopRecorder")
                trackSoeEvent(s = "stopRecorder timeout")
                oral.stopRecordAndEvaluation()
                if (reportStopSuccess == true) {
                    // 回调录音停止成功
                    stopRecorderSuccess()
                }
            }, delay)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reports the finish with the saved file path only for streaming sessions, and only once the
     * engine reports it is not recording.
     */
    private fun stopRecorderSuccess() {
        if (audioPath != null) {
            // 回调录音停止成功
            if (!oral.isRecording) {
                val map = mapOf("message" to "录音结束成功", "filePath" to audioPath, "code" to CODE_SOE_RECORD_FINISH,
                    "soeVersion" to 1)
                soeStreamListener?.onSoeStreamSuccess(map)
            }
        }
    }

    /**
     * Reads the file into a byte array sized by available() and wraps it as one final chunk (seqId
     * 1, bEnd true), the shape that the one-shot oralEvaluation call takes. A missing file throws
     * FileNotFoundException, which is an IOException.
     */
    @Throws(IOException::class)
    fun buildOralEvaluationData(filePath: String): TAIOralEvaluationData {
        val fileInputStream = FileInputStream(filePath)
        val bytes = ByteArray(fileInputStream.available())
        fileInputStream.read(bytes)
        fileInputStream.close()
        return TAIOralEvaluationData().apply {
            seqId = 1
            bEnd = true
            audio = bytes
        }
    }

    /**
     * Builds a fresh parameter set with a new random sessionId on every call. Nulls fall back to
     * workMode 1, evalMode 1, fileType 2, serverType 0 and scoreCoeff 1.0, and audioPath is set
     * only when it is non-empty. The streaming start passes fileType 3 and its own workMode; the
     * one-shot call relies on the defaults.
     */
    fun buildOralEvaluationParam(
        evalMode: Int?,
        serverType: Int?,
        scoreCoeff: Double?,
        refText: String?,
        audioPath:String? = null,
        workMode: Int? = null,
        fileType: Int? = null):TAIOralEvaluationParam{
        return TAIOralEvaluationParam().apply {
            val lameNative = LameNative()
            context = ORT.getAppContext()
            sessionId = UUID.randomUUID().toString()
            appId = APP_ID
            secretId = base64Decode(lameNative.getLameVersion(1)).xorStr(7)
            secretKey = base64Decode(lameNative.getLameVersion(2)).xorStr(7)
            this.storageMode = 1
            // workMode：OralEvaluation工作模式，如单次、流式分片；
            // fileType为分片子模式；
            // evalMode 为待评估内容长度；
            // serverType 模式，例如word, sentence；
            // scoreCoeff 为 评测难易度
            this.workMode = workMode ?: 1
            this.evalMode = evalMode ?: 1
            this.fileType = fileType ?: 2
            this.serverType = serverType ?: 0
            this.scoreCoeff = scoreCoeff ?: 1.0
            this.refText = refText
            if (!audioPath.isNullOrEmpty()) {
                this.audioPath = audioPath
            }
            UtilLog.d(TAG, "-----buildOralEvaluationParam workMode: ${this.workMode} evalMode:${this.evalMode} serverType:${this.serverType} " +
                    "scoreCoeff:${this.scoreCoeff} refText:${this.refText}")
        }
    }

    /**
     * Records in 4096-size fragments. VAD is turned on only when the flag is exactly 1; any other
     * value, including the caller's default 0, leaves it off.
     */
    private fun buildRecorderParam(isOpenVAD: Int):TAIRecorderParam{
        return TAIRecorderParam().apply {
            fragSize = 4096
            fragEnable = true
            this.vadEnable = isOpenVAD == 1
            this.vadInterval = 1000  // VAD状态判断时长
            this.db = 30// VAD判断阈值DB值
        }
    }

    /**
     * Sends one trace with the given status, the current state name and the message, where a null
     * message becomes an empty string. Any exception is swallowed so that tracing cannot break a
     * recording flow.
     */
    fun trackSoeEvent(status: String = "", s: String?) {
        try {
            XmTrace.TraceBuilder()
                .setTraceId(68392)
                .setServiceId("others")
                .put("c_type", "Soe")
                .put("c_status", status)
                .put("c_state", currentSoeState.toString())
                .put("c_message", s ?: "")
                .createTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // json字符串转化为map
    fun mapData(json: String?): Map<String, Any>? {
        // Malformed JSON gives null instead of throwing. With Gson's untyped map, JSON numbers
        // come back as Double.
        return runCatching {
            Gson().fromJson<Map<String, Any>>(json, object : TypeToken<Map<String, Any>>() {}.type)
        }.getOrNull()
    }

    /**
     * Builds the two-key failure payload given to onSoeFail; the message may be null.
     */
    fun mapFiledData(message:String?, code:Int):Map<String, Any?>{
       return mapOf("message" to message,"code" to code)
    }



}
