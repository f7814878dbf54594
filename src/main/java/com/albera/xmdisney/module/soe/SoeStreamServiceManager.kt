/*
 * Runs spoken-answer evaluation through the TAI oral evaluation SDK in two modes: a streamed
 * session that records from the microphone, and a one-shot evaluation of an audio file read fully
 * into memory. A stream start stores the listener and file names in the object's fields, builds a
 * TAIConfig from a JSON parameter string, and starts a TAIOralController with two listeners. The
 * TAIListener forwards messages and the final result, while the state listener writes PCM chunks
 * to a file on one executor thread and turns the file into a WAV when recording stops. Results
 * reach the web listener as maps whose "code" entry holds one of the constants at the end, plus a
 * parsed "message". The final result is kept in finishMsg so that the stop task can send it again
 * with the WAV path under code 203.
 */
package com.albera.xmdisney.module.soe

import android.content.Context
import app.cache.CacheDirManager
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.base64Decode
import com.talreto.common.android.lib.util.xorStr
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.galtefen.android.recorder.LameNative
import com.tencent.cloud.soe.TAIOralController
import com.tencent.cloud.soe.audio.data.TAIDataSource
import com.tencent.cloud.soe.audio.utils.PcmToWav
import com.tencent.cloud.soe.audio.utils.WavCache
import com.tencent.cloud.soe.entity.ClientException
import com.tencent.cloud.soe.entity.OralEvaluationRequest
import com.tencent.cloud.soe.entity.ServerException
import com.tencent.cloud.soe.entity.TAIConfig
import com.tencent.cloud.soe.listener.OralEvaluationStateListener
import com.tencent.cloud.soe.listener.TAIListener
import com.tencent.taisdk.TAIOralEvaluationParam
import com.ximalaya.ting.android.xmtrace.XmTrace
import java.io.DataOutputStream
import java.io.FileInputStream
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 评测服务：流式评测与单次文件评测，录音状态由状态机管理
 */
object SoeStreamServiceManager {
    private const val APP_ID = "0000000000"
    private const val SOE_APP_ID = "soe_0000000"

    /**
     * Folder and PCM file name of the current stream recording; each startSoeRecordForStream sets
     * both, and onStartRecord copies them when it opens the file.
     */
    private var streamSoeAudioPath: String? = null
    private var audioName: String? = null
    /**
     * Full WAV path, built as the folder string followed directly by the timestamp name and ".wav"
     * with no separator added; for example, folder "/a/b/" and name "123" give "/a/b/123.wav".
     */
    internal var pathName: String? = null
    private const val TAG = "SoeServiceManager"
    private var context: Context? = null

    /**
     * Last final result from the stream's onFinish; the stop task reads it and clears it after
     * sending, so a later recording does not send it again.
     */
    private var finishMsg: String? = null

    /**
     * Controller of the running evaluation; a stream start cancels and replaces it,
     * soeRecordForOnce overwrites it, and stopSoeRecordForStream acts on whichever was set last.
     */
    private var taiOralController: TAIOralController? = null

    //关闭-->启动之间，录音文件的生成
    private var oralEvaluationStateListener: OralEvaluationStateListener =
        object : OralEvaluationStateListener {
            // Created by the first onStartRecord and reused by every later recording, so all PCM
            // writes, closes and conversions run on one thread.
            private var mExecutorService: ExecutorService? = null

            // PCM stream of the recording in progress; it is null before any start, and
            // onStopRecord sets it back to null.
            private var mDataOutputStream: DataOutputStream? = null

            // Folder, PCM name and .wav path of the recording mDataOutputStream writes.
            private var mRecordFile = Triple<String?, String?, String?>(null, null, null)

            override fun onAudioData(audioData: ShortArray?, readBufferLength: Int) {
                UtilLog.d(
                    TAG,
                    "OralEvaluationState onAudioData audioData $audioData readBufferLength $readBufferLength"
                )
                // The single-thread executor keeps PCM writes in arrival order, and the close task
                // from onStopRecord queues behind them. Audio that arrives before onStartRecord
                // creates the executor is dropped. The stream is taken on arrival, so a write still
                // queued when the next recording starts lands in its own file.
                val dataOutputStream = mDataOutputStream
                mExecutorService?.execute {
                    WavCache.savePcmData(dataOutputStream, audioData, readBufferLength)
                }

            }

            override fun onStartRecord(request: OralEvaluationRequest?) {
                UtilLog.d(TAG, "OralEvaluationState onStartRecord request $request")
                // RECORDING and code 200 are sent before the PCM file is opened, so the caller
                // hears ready even when no file gets created.
                updateSoeState(SoeState.RECORDING)
                soeResultListener?.onSoeStreamSuccess(mapOf("code" to CODE_SOE_READY))
                //开始录音，任务队列创建
                if (mExecutorService == null) {
                    mExecutorService = Executors.newSingleThreadExecutor()
                }
                // Both values come from the latest startSoeRecordForStream; if either is empty, no
                // stream is opened and the writes receive a null stream.
                if (!streamSoeAudioPath.isNullOrEmpty() && !audioName.isNullOrEmpty()) {
                    mDataOutputStream = WavCache.creatPmcFileByPath(streamSoeAudioPath, audioName)
                }
                // Snapshot of the names for this recording, read later by onStopRecord.
                mRecordFile = Triple(streamSoeAudioPath, audioName, pathName)
            }

            override fun onStopRecord(request: OralEvaluationRequest?) {
                UtilLog.d(TAG, "OralEvaluationState onStopRecord request $request")
                // STOPPED is set at once, while the close and the conversion wait behind any
                // writes still queued.
                updateSoeState(SoeState.STOPPED)
                // The stream is taken and the field cleared here, so the close task below cannot
                // close the stream of a recording started before it runs. Its file names are taken
                // too, as a new start replaces the manager's before this recording stops.
                val dataOutputStream = mDataOutputStream
                val (recordPath, recordName, wavPath) = mRecordFile
                mDataOutputStream = null
                //停止录音，进行数据处理
                mExecutorService?.execute {
                    //关闭文件流
                    //pcm转成wav
                    WavCache.closeDataOutputStream(dataOutputStream)
                    WavCache.makePCMFileToWAVFile(recordPath, recordName)
                    // If flush or close throws, the failure is only logged.
                    runCatching {
                        //flush关闭刷新缓存
                        dataOutputStream?.flush()
                        dataOutputStream?.close()
                    }.onFailure {
                        UtilLog.d(TAG, "OralEvaluationState onStopRecord flush error $it")
                    }
                    // mapData(null) gives null, so code 203 with the WAV path is sent only when
                    // the stream's onFinish stored a result before this task ran; otherwise this
                    // task sends nothing.
                    val data = mapData(getFinishMsg())
                    if (data != null) {
                        UtilLog.d(
                            TAG, "onStopRecord code $CODE_SOE_RECORD_FINISH" +
                                    " filePath $wavPath"
                        )
                        // soeVersion 2 also tags the stream's onMessage and onFinish maps.
                        val tempData = mapOf(
                            "message" to data,
                            "filePath" to wavPath,
                            "code" to CODE_SOE_RECORD_FINISH,
                            "soeVersion" to 2
                        )
                        soeResultListener?.onSoeStreamSuccess(tempData)
                        setFinishMsg(null)
                    }
                }
            }
        }

    /**
     * Receiver of stream results; startSoeRecordForStream replaces it and release clears it. The
     * stream TAIListener uses the listener it captured at start, while the state listener reads
     * this field when it runs.
     */
    private var soeResultListener: StreamSoeRecordWebListener? = null

    enum class SoeState {
        IDLE, RECORDING, STOPPED
    }

    @Volatile
    private var currentSoeState: SoeState = SoeState.IDLE

    @Synchronized
    private fun updateSoeState(state: SoeState) {
        // Setting the state it already has is a no-op.
        if (currentSoeState == state) return
        currentSoeState = state
    }

    // 事件埋点
    fun trackSoeStreamEvent(status: String = "", str: String?) {
        // Any exception while building or sending the trace is printed and swallowed, so a
        // tracking error does not reach the caller.
        try {
            XmTrace.TraceBuilder()
                .setMetaId(68392)
                .setCategory("others")
                .put("c_type", "SoeStream")
                .put("c_status", status)
                .put("c_message", str ?: "")
                .put("metaName", "xkSoeService")
                .send()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Clears only the stream listener; the controller, the executor and the state stay as they
     * are, and running stream callbacks keep the listener they captured.
     */
    fun release() {
        SoeStreamServiceManager.soeResultListener = null
    }

    fun getFinishMsg(): String? {
        return finishMsg
    }

    fun setFinishMsg(msg: String?) {
        finishMsg = msg
    }

    private fun getFilePath(): String {
        return context?.filesDir?.path ?: ""
    }

    // 未配置时返回null，由LameNative中的值兜底
    private fun getTaiConfig(key: String): String? {
        return null
    }

    /**
     * A null or empty folder or name only logs an error. Otherwise the method returns at once and
     * converts on a new single-thread executor; the completion log is the only signal, since no
     * result goes back to the caller.
     */
    fun convertPcmToWav(audioPath: String?, audioName: String?) {
        if (audioPath.isNullOrEmpty() || audioName.isNullOrEmpty()) {
            UtilLog.e(
                TAG,
                "convertPcmToWav: audioPath or audioName is null or empty"
            )
            return
        }
        val executorService = Executors.newSingleThreadExecutor()
        executorService.execute {
            PcmToWav.makePCMFileToWAVFile(
                audioPath,
                audioName, false
            )
            UtilLog.d(
                TAG,
                "convertPcmToWav: PCM to WAV conversion completed, path=$audioPath, name=$audioName"
            )
        }
    }

    /**
     * 构建流式评测参数
     */
    private fun buildTaiConfigForStream(
        params: String?,
        listener: StreamSoeRecordWebListener?
    ): TAIConfig? {
        // Null params leave every field at its default, and so does a field that is JSON null.
        // Malformed JSON, or JSON that is not an object, reports 406, resets the state to IDLE and
        // returns null.
        val jsonObj: JsonObject? = try {
            if (params!=null) JsonParser.parseString(params).asJsonObject
                .apply { entrySet().removeAll { it.value.isJsonNull } } else null
        } catch (e: Exception) {
            UtilLog.d(TAG, "soeRecord params json解析异常")
            trackSoeStreamEvent(str = "soeRecord params json解析异常")
            updateSoeState(SoeState.IDLE)
            listener?.onSoeFail(null, mapFiledData("soeRecord params json解析异常", CODE_SOE_TAI_FAIL))
            e.printStackTrace()
            return null
        }
        // Example: {"refText":"hi","evalMode":7,"serverType":0} gives ref_text "hi", eval_mode 0,
        // server_engine_type "16k_en", text_mode 0 and sentence_info_enabled 0; any serverType
        // other than 0, or none, selects "16k_zh".
        val refText = jsonObj?.get("refText")?.asString ?: ""
        val evalMode = jsonObj?.get("evalMode")?.asInt ?: 1
        val serverType = jsonObj?.get("serverType")?.asInt
        // scoreCoeff stays nullable, so a missing value reaches apiParams as the text "null"
        // through toString().
        val scoreCoeff = jsonObj?.get("scoreCoeff")?.asDouble
        val textMode = jsonObj?.get("textMode")?.asInt ?: 0
        val sentenceInfoEnable = jsonObj?.get("sentenceInfoEnable")?.asInt ?: 0
        val vadEnable = jsonObj?.get("vadEnable")?.asInt ?: 0
        // voice_format is 0 here, while the file mode sends 1.
        val apiParams = mapOf(
            "server_engine_type" to if (serverType == 0) "16k_en" else "16k_zh",
            "ref_text" to refText,
            "eval_mode" to if (evalMode == 7) 0 else evalMode, // eval_mode 7 按0处理
            "score_coeff" to scoreCoeff.toString(),
            "text_mode" to textMode,
            "sentence_info_enabled" to sentenceInfoEnable,
            "voice_format" to 0
        )
        val nativeLame = LameNative()
        UtilLog.d(TAG, "----buildTaiConfigForStream apiParams:$apiParams ")
        // Secret ID and key come from getTaiConfig when it returns a value, else from
        // LameNative.getLameVersion(1) and (2), each passed through base64Decode and xorStr(7).
        // Every config gets a new random UUID token. With vadEnable 1, VAD is on and evaluation
        // stops when it triggers; the 1500 interval and 20 threshold are set either way.
        val taiConfig = TAIConfig.Builder()
            .appID(APP_ID.toInt())
            .secretID(
                getTaiConfig("id") ?: nativeLame.getLameVersion(1).base64Decode()
                    .xorStr(7)
            )
            .secretKey(
                getTaiConfig("key") ?: nativeLame.getLameVersion(2).base64Decode()
                    .xorStr(7)
            )
            .token(UUID.randomUUID().toString())
            .apiParams(apiParams)
            .enableVAD(vadEnable == 1)
            .vadInterval(1500)
            .vadDBThreshold(20)
            .stopOnVadDetected(vadEnable == 1)
            .dataSource(
                TAIDataSource(
                    true
                )
            )
            .build()
        return taiConfig
    }

    /**
     * 构建单次评测参数
     */
    private fun buildOralEvaluationParam(
        evalMode: Int?,
        serverType: Int?,
        coeff: Double?,
        refText: String?,
        textMode: Int?
    ): TAIOralEvaluationParam {
        val taiOralEvaluationParam = TAIOralEvaluationParam()
        val nativeLame = LameNative()
        taiOralEvaluationParam.context = context
        // 用户Session标识，随机生成
        taiOralEvaluationParam.sessionId = UUID.randomUUID().toString()

        taiOralEvaluationParam.appId = APP_ID
        taiOralEvaluationParam.soeAppId = SOE_APP_ID
        taiOralEvaluationParam.secretId = getTaiConfig("id") ?: nativeLame.getLameVersion(1).base64Decode()
            .xorStr(7)
        taiOralEvaluationParam.secretKey = getTaiConfig("key") ?: nativeLame.getLameVersion(2).base64Decode()
            .xorStr(7)
        taiOralEvaluationParam.workMode = 1          // 设置模式
        taiOralEvaluationParam.evalMode = evalMode?:1
        taiOralEvaluationParam.fileType = 2
        taiOralEvaluationParam.serverType = serverType?:0
        taiOralEvaluationParam.scoreCoeff = coeff?:1.0         // 打分宽容度
        taiOralEvaluationParam.refText = refText                    // 评测参考文本
        taiOralEvaluationParam.textMode = textMode?:0
        return taiOralEvaluationParam
    }

    /**
     * 启动评测-用文件的方式
     */
    fun soeRecordForOnce(
        refText: String?,
        filePath: String?,
        serverType: Int?,
        evalMode: Int?,
        scoreCoeff: Double?,
        textMode: Int?,
        soeResultListener: SoeResultListener?
    ) {
        UtilLog.d(
            TAG,
            "===>soeRecordForOnce " +
                    "filePath = $filePath" +
                    " refText=" + refText +
                    " serverType=" + serverType +
                    " evalMode=" + evalMode +
                    " scoreCoeff=" + scoreCoeff +
                    " textMode=" + textMode
        )
        // A file that cannot be opened leaves audioData null and ends in onSoeFail with 406.
        // Otherwise the file is loaded with a single read into a buffer sized by available().
        var audioData: ByteArray? = null
        try {
            val fis = FileInputStream(filePath)
            audioData = ByteArray(fis.available())
            fis.read(audioData)
            fis.close()
        } catch (e: Throwable) {
            UtilLog.d(TAG, "===>soeRecordForOnce error: $e")
        }
        if (audioData == null) {
            UtilLog.d(TAG, "===>soeRecordForOnce audioData is null")
            soeResultListener?.onSoeFail(CODE_SOE_TAI_FAIL, "音频数据为空")
            return
        }
        UtilLog.d(
            TAG,
            "===>startRecordFileOralEvaluation audioData.length = ${audioData.size}"
        )
        // sortedMapOf keeps the keys in alphabetical order. Unlike stream mode, it always sends
        // sentence_info_enabled 0, voice_format 1 and rec_mode 1. A null serverType selects
        // "16k_zh", and a null scoreCoeff becomes the text "null".
        val apiParams = sortedMapOf(
            "server_engine_type" to if (serverType == 0) "16k_en" else "16k_zh",
            "eval_mode" to (evalMode ?: 1),
            "text_mode" to (textMode ?: 0),
            "score_coeff" to scoreCoeff.toString(),
            "sentence_info_enabled" to 0,
            "voice_format" to 1,
            "ref_text" to (refText ?: ""),
            "rec_mode" to 1
        )
        val nativeLame = LameNative()
        // Uses the same credential source as the stream config, but hands over the whole audio
        // through recordAudioData instead of a recording data source.
        val taiConfig = TAIConfig.Builder().appID(APP_ID.toInt()).secretID(
            getTaiConfig("id") ?: nativeLame.getLameVersion(1).base64Decode()
                .xorStr(7)
        ).secretKey(
            getTaiConfig("key") ?: nativeLame.getLameVersion(2).base64Decode()
                .xorStr(7)
        ).token(UUID.randomUUID().toString()).apiParams(apiParams)
            .recordAudioData(audioData).build()
        taiOralController = TAIOralController(taiConfig)
        taiOralController?.startOralEvaluation(object : TAIListener {
            override fun onError(
                oralEvaluationRequest: OralEvaluationRequest?,
                clientException: ClientException?,
                serverException: ServerException?,
                msg: String?
            ) {
                // Builds "client | server" followed by msg and two newlines; a null msg appends
                // the text "null".
                var errorMsg = clientException?.let { "$it | " } ?: ""
                errorMsg += serverException?.let { "$it" } ?: ""
                errorMsg += msg
                errorMsg += "\n\n"
                UtilLog.d(TAG, "===>onError: $errorMsg")
                soeResultListener?.onSoeFail(CODE_SOE_TAI_FAIL, errorMsg)
            }

            // The raw result string goes out unparsed under code 201 through onNewSoeSuccess; this
            // mode never uses 202.
            override fun onFinish(result: String?) {
                UtilLog.d(TAG, "===>onFinish: $result")
                val tempData = mapOf("message" to result, "code" to CODE_SOE_SUCCESS)
                soeResultListener?.onNewSoeSuccess(tempData)
            }

            // Intermediate messages are only logged in this mode.
            override fun onMessage(oralEvaluationData: String?) {
                UtilLog.d(TAG, "===>onMessage: $oralEvaluationData")
            }

            override fun onVad() {}
            override fun onVolumeDb(volumeDb: Float) {}
        })
    }

    /**
     * 启动评测
     */
    fun startSoeRecordForStream(
        audioPath: String?,
        params: String?,
        listener: StreamSoeRecordWebListener?
    ) {
        // The listener is stored before the path check, so a stop task still pending from an
        // earlier recording sends its 203 result to this new listener.
        soeResultListener = listener
        // One timestamp name is shared by the PCM name and the WAV path, so the two files match.
        val preName = CacheDirManager.timestampName(null)
        streamSoeAudioPath = audioPath
        audioName = "$preName.pcm"
        if (streamSoeAudioPath.isNullOrEmpty()) {
            trackSoeStreamEvent("failed", "录音文件路径不能为空")
            soeResultListener?.onSoeFail(null, mapFiledData("录音文件路径不能为空", CODE_SOE_TAI_FAIL))
            return
        }
        pathName = streamSoeAudioPath+preName+".wav"
        // A running recording is stopped before the old controller is cancelled below.
        if (currentSoeState == SoeState.RECORDING) taiOralController?.stopOralEvaluation()
        // The state is forced to IDLE whatever it was, including STOPPED.
        updateSoeState(SoeState.IDLE)
        trackSoeStreamEvent("start", "startSoeRecordForStream")
        if (currentSoeState != SoeState.IDLE) {
            trackSoeStreamEvent("failed", "状态机异常")
            return
        }
        // The previous controller is cancelled and dropped, so every start builds a fresh config
        // and controller.
        taiOralController?.cancelOralEvaluation()
        taiOralController = null

        // RECORDING is set before the config is built; if parsing fails, the builder puts the
        // state back to IDLE and has already sent 406 to the listener.
        updateSoeState(SoeState.RECORDING)
        if (taiOralController == null) {
            val taiConfig = buildTaiConfigForStream(params, listener)
            if (taiConfig == null) {
                trackSoeStreamEvent("failed", "taiConfig is null")
                return
            }
            taiOralController = TAIOralController(taiConfig)
        }
        // The state listener is passed along with the TAIListener, so PCM capture and the WAV
        // conversion run alongside the evaluation.
        taiOralController?.startOralEvaluation(object : TAIListener {
            override fun onError(
                oralEvaluationRequest: OralEvaluationRequest?,
                clientException: ClientException?,
                serverException: ServerException?,
                msg: String?
            ) {
                // A ClientException with code -107 is only logged; every other error reaches
                // onSoeFail with 406 and is tracked.
                if (clientException == null || clientException.code != -107) {
                    val error =
                        "$msg client:$clientException server:$serverException"
                    listener?.onSoeFail(error, mapFiledData(msg, CODE_SOE_TAI_FAIL))
                    trackSoeStreamEvent("failed", error)
                }
                UtilLog.d(
                    TAG,
                    "onError clientException $clientException serverException $serverException response $msg"
                )
            }

            override fun onVolumeDb(volumeDb: Float) {
                //当前音量
                UtilLog.d(TAG, "onVolumeDb volumeDb $volumeDb")
            }

            override fun onVad() {
                //vad检测到语音
                UtilLog.d(TAG, "onVad")
            }

            override fun onFinish(result: String?) {
                //最终评测结果
                UtilLog.d(TAG, "onFinish msg $result")
                // Stored for the stop task, which sends it again with the file path under code
                // 203.
                setFinishMsg(result)
                val data = mapData(result)
                val code = data?.get("code")
                UtilLog.d(TAG, "onFinish codeRet ${code as? Int}")
                // An unparsable result is sent with code 406 instead of 202, still through
                // onSoeStreamSuccess, with a null message.
                val resultCode = if (data == null) CODE_SOE_TAI_FAIL else CODE_SOE_FINISH
                UtilLog.d(TAG, "onFinish code $resultCode" + " filePath $pathName")
                val tempData = mapOf("message" to data, "code" to resultCode, "soeVersion" to 2)
                listener?.onSoeStreamSuccess(tempData)
                trackSoeStreamEvent("success", "onFinish")
            }

            // Each intermediate message goes out parsed under code 201; a message that does not
            // parse is sent with a null message.
            override fun onMessage(msg: String?) {
                UtilLog.d(TAG, "onMessage msg $msg")
                val tempData =
                    mapOf(
                        "message" to mapData(msg),
                        "code" to CODE_SOE_SUCCESS,
                        "soeVersion" to 2
                    )
                listener?.onSoeStreamSuccess(tempData)
            }
        }, oralEvaluationStateListener)
    }

    /**
     * 停止评测
     * @param listener
     */
    fun stopSoeRecordForStream(listener: StreamSoeRecordWebListener? = null) {
        // With no controller, the state returns to IDLE; otherwise the state is left for
        // onStopRecord to set. In both cases the listener gets an empty map at once, before any
        // stop result.
        if (taiOralController == null) {
            updateSoeState(SoeState.IDLE)
            listener?.onSoeStreamSuccess(emptyMap<String, Any>())
        } else {
            taiOralController?.stopOralEvaluation()
            listener?.onSoeStreamSuccess(emptyMap<String, Any>())
        }
    }

    /**
     * 将json解析为Map，失败时返回null
     */
    fun mapData(json: String?): Map<String, Any>? {
        // Null input, or text Gson cannot read as an object, gives null; runCatching keeps any
        // parse error from escaping.
        val initMap = runCatching {
            Gson().fromJson<Map<String, Any>>(json, object : TypeToken<Map<String, Any>>() {}.type)
        }.getOrNull()
        return initMap
    }

    /**
     * Builds the failure payload passed to onSoeFail: a message plus a code.
     */
    fun mapFiledData(message: String?, code: Int): Map<String, Any?> {
        return mapOf("message" to message, "code" to code)
    }

    /**
     * These values are sent in the "code" entry of the maps that go to the listeners.
     */
    const val CODE_SOE_READY = 200 // 已准备好录音
    const val CODE_SOE_SUCCESS = 201 // 评测SDK正常回调
    const val CODE_SOE_FINISH = 202 // 评测SDK评测完成并正常返回结果
    const val CODE_SOE_RECORD_FINISH = 203 // 评测SDK录音完成并正常返回文件路径
    const val CODE_SOE_PERMISSION_FAIL = 400 // 未获取录音权限
    const val CODE_SOE_TAI_FAIL = 406 // 评测异常，请重试
    const val CODE_SOE_RECORDING = 301 // 评测录音中
    const val CODE_SOE_INTERRUPT = 302 // 评测中断，请重试
}
