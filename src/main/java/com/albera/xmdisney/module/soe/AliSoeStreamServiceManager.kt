/*
 * Runs one streaming speech-evaluation session at a time through AliSoeEngineManager and passes
 * its events on to a StreamSoeRecordWebListener as maps tagged with a "code" value.
 * startSoeRecordForStream checks the path, the state and the JSON params, then switches the shared
 * state to RECORDING and stores the output path and listener. It then hands the engine a session
 * callback and a start-result handler. The callback turns engine events into ready, partial,
 * record-finished, finished or failed maps, and returns the state to IDLE on end, audio error or
 * VAD timeout. stopSoeRecordForStream only asks the engine to stop. The session fields are
 * volatile so their values are visible across threads.
 */
package com.albera.xmdisney.module.soe

import com.talreto.common.android.lib.util.UtilGson
import com.talreto.common.android.lib.util.UtilLog
import com.albera.xmdisney.module.soe.ali.AliSoeEngineManager
import com.albera.xmdisney.module.track.trackSoeEvent
import com.google.gson.reflect.TypeToken
import org.json.JSONObject
import java.io.File
import java.lang.reflect.Type

object AliSoeStreamServiceManager {
    private const val TAG = "AliSoeStreamService"
    private const val DEFAULT_RANK = 100

    /**
     * These values go under the "code" key of maps sent to the listener; the 4xx values come from
     * mapAliErrorCode.
     */
    const val CODE_SOE_READY = 200
    const val CODE_SOE_SUCCESS = 201
    const val CODE_SOE_FINISH = 202
    const val CODE_SOE_RECORD_FINISH = 203
    const val CODE_SOE_RECORDING = 301
    const val CODE_SOE_INTERRUPT = 302
    const val CODE_SOE_PERMISSION_FAIL = 400
    const val CODE_SOE_TAI_FAIL = 406

    /**
     * Holds the converted wav path for the running session; onRecordStop reads it to report the
     * file and its size.
     */
    @Volatile
    private var recordFilePath: String? = null

    @Volatile
    private var soeResultListener: StreamSoeRecordWebListener? = null

    /**
     * Holds the latest partial result. It is reset on each start so onRecordStop never reports a
     * previous session's result, and it stays null when no onResult has arrived.
     */
    @Volatile
    private var lastResultMap: Map<String, Any>? = null

    enum class SoeState {
        IDLE,
        RECORDING
    }

    /**
     * Start accepts only IDLE and stop acts only in RECORDING, which prevents overlapping
     * sessions.
     */
    @Volatile
    private var currentSoeState: SoeState = SoeState.IDLE

    fun isRecording(): Boolean = currentSoeState == SoeState.RECORDING

    fun startSoeRecordForStream(
        filePath: String?,
        soeJsonStr: String?,
        listener: StreamSoeRecordWebListener?
    ) {
        // Refusals below answer this listener directly; it takes the session's callbacks only once
        // the start is accepted, so a running session keeps reporting to its own caller.
        trackSoeEvent(message = "startSoeRecordForStream", state = currentSoeState.toString())
        if (filePath.isNullOrBlank()) {
            listener?.onStartSoeRecordFail("录音文件路径不能为空")
            return
        }

        if (currentSoeState != SoeState.IDLE) {
            trackSoeEvent(message = "状态机异常", state = currentSoeState.toString())
            listener?.onStartSoeRecordFail("currentState:$currentSoeState")
            return
        }

        // A null soeJsonStr becomes an empty string, which JSONObject rejects, so missing params
        // fail here the same way as malformed JSON.
        val paramsJson = runCatching {
            JSONObject(soeJsonStr.orEmpty())
        }.getOrElse {
            UtilLog.e(TAG, "startSoeRecordForStream params invalid: ${it.message}", it)
            trackSoeEvent(message = "soeRecord params json解析异常", state = currentSoeState.toString())
            listener?.onStartSoeRecordFail("soeRecord params json解析异常")
            return
        }
        // For example, "/x/rec.MP3" becomes "/x/rec.wav", and this converted path is the one
        // stored and reported.
        val normalizedAudioPath = toAliWavPath(filePath)
        val payload = buildRecordingRequest(AliSoeEvalParams.fromJson(paramsJson))
        // VAD is on only when the value is 1; a missing key counts as 0.
        val vadEnable = paramsJson.optInt("vadEnable", 0) == 1

        // The state changes before the engine is called, so a second start made meanwhile is
        // refused; the failure branch of the start handler sets it back.
        currentSoeState = SoeState.RECORDING

        recordFilePath = normalizedAudioPath
        soeResultListener = listener
        lastResultMap = null

        val callback = object : AliSoeEngineManager.EngineSessionCallback {
            override fun onBegin() {
                UtilLog.d(TAG, "Ali stream onBegin")
                soeResultListener?.onSoeStreamSuccess(mapOf("code" to CODE_SOE_READY))
            }

            override fun onResult(result: JSONObject) {
                lastResultMap = jsonToMap(result)
                soeResultListener?.onSoeStreamSuccess(
                    mapOf(
                        "message" to lastResultMap,
                        "code" to CODE_SOE_SUCCESS
                    )
                )
            }

            override fun onRecordStop() {
                // Nothing is reported when no path is stored; a file that does not exist is
                // reported with size 0.
                val targetPath = recordFilePath ?: return
                val file = File(targetPath)
                soeResultListener?.onSoeStreamSuccess(
                    mapOf(
                        "message" to lastResultMap,
                        "filePath" to targetPath,
                        "fileSize" to if (file.exists()) file.length() else 0L,
                        "code" to CODE_SOE_RECORD_FINISH
                    )
                )
            }

            // This resets the state only; the listener gets no map and the engine session is not
            // cleared.
            override fun onBackVadTimeOut() {
                currentSoeState = SoeState.IDLE
            }

            override fun onAudioError(errCode: Int) {
                trackSoeEvent("failed", "onAudioError:$errCode", currentSoeState.toString())
                soeResultListener?.onSoeFail(
                    message = "Ali 录音异常:$errCode",
                    filedData = mapFiledData(data = "Ali audio error:$errCode", errCode = mapAliErrorCode(errCode))
                )
                currentSoeState = SoeState.IDLE
                AliSoeEngineManager.clearCurrentSession()
            }

            // Status 0 sends the finish map, using an empty map when data is null; any other
            // status sends a failure. Both branches then go back to IDLE and clear the session so
            // the next start is accepted.
            override fun onEnd(status: Int, message: String, data: JSONObject?) {
                val filedString = data?.let { jsonToMap(it) }
                if (status == 0) {
                    trackSoeEvent("success", "onEnd", currentSoeState.toString())
                    soeResultListener?.onSoeStreamSuccess(
                        mapOf(
                            "message" to (filedString ?: emptyMap<String, Any>()),
                            "code" to CODE_SOE_FINISH
                        )
                    )
                } else {
                    trackSoeEvent("failed", "onEnd:$status:$message", currentSoeState.toString())
                    soeResultListener?.onSoeFail(
                        message = message.ifBlank { "Ali 评测失败" },
                        filedData = mapFiledData(data = filedString ?: message, errCode = mapAliErrorCode(status))
                    )
                }
                currentSoeState = SoeState.IDLE
                AliSoeEngineManager.clearCurrentSession()
            }
        }

        AliSoeEngineManager.startRecordingEvaluation(
            wavPath = normalizedAudioPath,
            request = payload,
            vadEnable = vadEnable,
            callback
        ) { result ->
            result.onSuccess {
                listener?.onStartSoeRecordSuccess()
            }
            result.onFailure {
                trackSoeEvent("failed", "startSoeRecordForStream异常:${it.message}", currentSoeState.toString())
                currentSoeState = SoeState.IDLE
                listener?.onStartSoeRecordFail(it.message ?: "Ali 流式评测启动失败")
            }
        }
    }

    fun stopSoeRecordForStream(listener: StreamSoeRecordWebListener? = null) {
        // A non-null listener replaces the stored one even when the state check below rejects the
        // stop, so later session callbacks go to this caller.
        listener?.let { soeResultListener = it }
        trackSoeEvent(message = "stopSoeRecordForStream", state = currentSoeState.toString())
        if (currentSoeState != SoeState.RECORDING) {
            UtilLog.d(TAG, "stopSoeRecordForStream ignored, currentState:$currentSoeState")
            trackSoeEvent(message = "状态机异常", state = currentSoeState.toString())
            return
        }
        // The state stays RECORDING until the final result arrives through onEnd, which then
        // resets it and clears the session, so no new start is taken before that.
        AliSoeEngineManager.stopCurrentEvaluation()
    }

    /**
     * Rank is fixed at DEFAULT_RANK. Feedback is 1 only when workMode is 0, so workMode 2 gives
     * feedback 0.
     */
    private fun buildRecordingRequest(params: AliSoeEvalParams): JSONObject {
        return JSONObject().apply {
            put("coreType", params.oralType.coreType)
            put("refText", params.refText)
            put("rank", DEFAULT_RANK)
            put("precision", params.precision)
            put("attachAudioUrl", params.attachAudioUrl)
            put("feedback", if (params.workMode == 0) 1 else 0)
            put("typeThres", params.typeThres)
        }
    }

    private fun jsonToMap(json: JSONObject): Map<String, Any> {
        val type: Type = object : TypeToken<HashMap<String, Any>>() {}.type
        // When parsing yields null, an empty map is returned instead.
        val map: HashMap<String, Any>? = UtilGson.fromJson(json.toString(), type)
        return map ?: emptyMap()
    }

    /**
     * errCode 70006 becomes CODE_SOE_PERMISSION_FAIL (400); any other value, for example 1,
     * becomes CODE_SOE_TAI_FAIL (406).
     */
    private fun mapAliErrorCode(errCode: Int): Int {
        if (errCode == 70006) {
            return  CODE_SOE_PERMISSION_FAIL
        }
        return CODE_SOE_TAI_FAIL
    }

    private fun mapFiledData(data:Any?, errCode:Int): Map<String, Any?> {
        return mapOf("message" to data, "code" to errCode)
    }

    private fun toAliWavPath(filePath: String): String {
        // Only the text after the last dot is replaced, so "a.b.pcm" becomes "a.b.wav"; other
        // extensions pass through unchanged.
        if (filePath.endsWith(".mp3", ignoreCase = true) || filePath.endsWith(".pcm", ignoreCase = true)) {
            val baseName = filePath.substringBeforeLast(".")
            return "$baseName.wav"
        }
        return filePath
    }
}
