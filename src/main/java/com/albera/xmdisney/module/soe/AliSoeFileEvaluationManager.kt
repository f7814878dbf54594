/*
 * Scores a recorded audio file. evaluateFile first prepares the audio: PCM or RAW input is
 * converted to a WAV file on a new thread, and other files are used as they are. It then builds
 * the request JSON and starts an engine session. The session callback keeps the latest partial
 * result, reports success or failure once the session ends, turns the JSON report into plain maps
 * and lists, and clears the engine's current session. Because of the conversion thread, the
 * caller's callback can run off the calling thread.
 */
package com.albera.xmdisney.module.soe

import com.constraint.AudioTypeForEvaEnum
import com.talreto.common.android.lib.util.UtilLog
import com.albera.xmdisney.module.soe.ali.AliSoeEngineManager
import com.albera.xmdisney.module.track.trackSoeEvent
import org.json.JSONArray
import org.json.JSONObject
import com.xs.record.AudioFormatConvertUtil
import java.io.File

/**
 * SOE file evaluation manager.
 */
object AliSoeFileEvaluationManager {
    private const val TAG = "AliSoeFileEval"

    fun evaluateFile(filePath: String, params: AliSoeEvalParams, callback: (Boolean, Map<String, Any?>?, String?) -> Unit) {
        prepareAudioFile(
            filePath = filePath,
            callback = callback
        ) { evalPath, audioType ->
            val requestParams = buildEvalRequest(params)

            AliSoeEngineManager.startFileEvaluation(
                filePath = evalPath,
                request = requestParams,
                audioTypeForEva = audioType,
                sessionCallback = object : AliSoeEngineManager.EngineSessionCallback {
                    // Each evaluateFile call creates its own callback object, so this latest
                    // result belongs to that session only.
                    private var finalResult: JSONObject? = null

                    override fun onResult(result: JSONObject) {
                        finalResult = result
                    }

                    override fun onAudioError(errId: Int) {
                        trackSoeEvent("failed", "onAudioError:$errId")
                        callback(false, null, "录音异常:$errId")
                        AliSoeEngineManager.clearCurrentSession()
                    }

                    override fun onEnd(errId: Int, message: String, result: JSONObject?) {
                        // A result passed to onEnd takes priority, and the last onResult value is
                        // used only when that result is null.
                        val report = result ?: finalResult
                        if (errId == 0 && report != null) {
                            trackSoeEvent("success", "onEnd")
                            callback(true, report.jsonToMap(), null)
                        } else {
                            trackSoeEvent("failed", "onEnd:$errId:$message")
                            // A blank engine message is replaced by a generic failure text.
                            callback(false, null, message.ifBlank { "评测失败" })
                        }
                        AliSoeEngineManager.clearCurrentSession()
                    }
                },
                callback = { token ->
                    token.onFailure { e ->
                        UtilLog.e(TAG, "evaluateFile start failed: ${e.message}", e)
                        // Only a failure to start is reported here, and a successful start is left
                        // to the session callbacks.
                        trackSoeEvent("failed", "evaluateFile start failed:${e.message}")
                        callback(false, null, e.message ?: "评测启动失败")
                    }
                }
            )
        }
    }


    private fun prepareAudioFile(
        filePath: String,
        callback: (Boolean, Map<String, Any?>?, String?) -> Unit,
        onReady: (String, AudioTypeForEvaEnum) -> Unit
    ) {
        // The extension check ignores case, so "rec.PCM" is converted too.
        if (!filePath.endsWith(".pcm", ignoreCase = true) &&
            !filePath.endsWith(".raw", ignoreCase = true)
        ) {
            onReady(filePath, toAliAudioType(filePath))
            return
        }

        // For example, "/x/rec.pcm" becomes "/x/rec_eval.wav" next to the source file.
        val wavPath = "${filePath.substringBeforeLast(".")}_eval.wav"
        // On success, onReady, and so the engine start, runs on this new thread.
        Thread {
            runCatching { AudioFormatConvertUtil.pcmToWav(File(filePath), File(wavPath), false) }
                .onSuccess {
                    UtilLog.d(TAG, "pcm->wav ok: $wavPath")
                    onReady(wavPath, AudioTypeForEvaEnum.WAV)
                }
                .onFailure { e ->
                    UtilLog.e(TAG, "pcm->wav failed: ${e.message}", e)
                    callback(false, null, "PCM 转换失败: ${e.message}")
                }
        }.start()
    }

    /**
     * Only ".mp3" maps to MP3, and any other extension, such as ".m4a", is sent as WAV.
     */
    private fun toAliAudioType(filePath: String): AudioTypeForEvaEnum {
        val lower = filePath.lowercase()
        return when {
            lower.endsWith(".mp3") -> AudioTypeForEvaEnum.MP3
            else -> AudioTypeForEvaEnum.WAV
        }
    }

    /**
     * workMode is not put in the request.
     */
    private fun buildEvalRequest(params: AliSoeEvalParams): JSONObject = JSONObject().apply {
        put("coreType", params.oralType.coreType)
        put("refText", params.refText)
        put("rank", 100)
        put("precision", params.precision)
        put("attachAudioUrl", params.attachAudioUrl)
        put("typeThres", params.typeThres)
    }

    /**
     * LinkedHashMap keeps the keys in the order the JSONObject iterates them.
     */
    private fun JSONObject.jsonToMap(): Map<String, Any?> {
        val map = LinkedHashMap<String, Any?>()
        keys().forEach { key ->
            map[key] = toBasicValue(get(key))
        }
        return map
    }

    /**
     * Nested objects become maps and arrays become lists by recursion, while other values,
     * including JSONObject.NULL, pass through unchanged.
     */
    private fun toBasicValue(value: Any?): Any? = when (value) {
        is JSONObject -> value.jsonToMap()
        is JSONArray -> (0 until value.length()).map { idx -> toBasicValue(value.get(idx)) }
        else -> value
    }
}
