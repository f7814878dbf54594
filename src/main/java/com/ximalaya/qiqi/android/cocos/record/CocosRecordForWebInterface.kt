/*
 * Bridges JSON calls from a web page or Cocos scene to native audio work: WAV recording, ExoPlayer
 * playback, upload, Base64 export, and several speech evaluation and recognition services.
 * dispatchJsCall reads "action", "callback" and "param", then routes to one private handler per
 * action. Most handlers answer through dispatchResponse or sendSuccess, which wrap a code, message
 * and data in a WebBridgeResponse, serialize it with Gson and pass it to webCallback under the
 * caller's callback name. Shared state is the recorder, the player trio (player, playing,
 * currentPath), soeVersion and the per-session file paths. Handlers that read local files are
 * limited by isInRecordDir, and the activity's ON_DESTROY releases the player.
 */
package com.ximalaya.qiqi.android.cocos.record

import android.annotation.SuppressLint
import android.net.Uri
import android.util.Base64
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.cache.AudioDataListener
import app.recorder.WavRecorder
import com.talreto.common.android.lib.util.UtilGson
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.hasPermission
import com.talreto.common.android.lib.util.isGrantAll
import com.talreto.common.android.lib.util.requestPermission
import com.talreto.common.android.lib.util.versionScore
import com.albera.xmdisney.module.cos.HuaWeiCosManager
import com.albera.xmdisney.module.cos.UploadResultListener
import com.albera.xmdisney.module.record.RecorderWrapper
import com.albera.xmdisney.module.soe.AliSoeStreamServiceManager
import com.albera.xmdisney.module.soe.SoeResultListener
import com.albera.xmdisney.module.soe.SoeServiceManager
import com.albera.xmdisney.module.soe.SoeServiceManager4Web
import com.albera.xmdisney.module.soe.SoeStreamServiceManager
import com.albera.xmdisney.module.soe.StreamSoeRecordWebListener
import com.albera.xmdisney.module.soe.ali.AliSoeEngineManager
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.gson.reflect.TypeToken
import com.galtefen.android.recorder.base.QBaseRecorder
import com.tencent.cloud.qcloudasrsdk.filerecognize.QCloudFlashRecognizer
import com.tencent.cloud.qcloudasrsdk.filerecognize.param.QCloudFlashRecognitionParams
import com.tencent.taisdk.TAIOralEvaluationRet
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.model.WebBridgeResponse
import com.ximalaya.qiqi.android.tool.PermissionTipsHelper
import com.ximalaya.ting.android.xmtrace.XmTrace
import config.ConfigStore
import app.webvideo.BridgeCallback
import org.json.JSONObject
import java.io.File
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 录音能力， 支持Cocos与WebView
 */
class CocosRecordForWebInterface(@JvmField val webCallback: BridgeCallback?, @JvmField val activity: FragmentActivity) {

    companion object {
        private const val TAG = "CocosRecordForWebHelper"
    }


    /**
     * Set on every stream evaluation start. A value of 1 or 2 forces the old or new service. Any
     * other value defers to the remote config, including the 0 that optInt returns when the key is
     * absent. It persists afterwards, so it also steers stopSoeRecordForStream and the version
     * labels.
     */
    private var soeVersion: Int? = null // 记录当前使用的SOE版本
    /**
     * Millisecond-resolution pattern for record file names. Two files created within the same
     * millisecond with the same suffix would get the same name.
     */
    private val DATE_FORMAT_LOCAL = "yyyy-MM-dd-HH-mm-ss-SSS"
    /**
     * Created anew by each startRecord and kept after stopRecord, so the stopped recorder can
     * still report its file path. The next start replaces it.
     */
    private var recorder: QBaseRecorder?=null   // 录音器

    /*是否正在录音*/
    private fun isRecording(): Boolean {
        // False until the first startRecord creates a recorder. After that it reflects the
        // recorder's own state.
        return recorder != null && recorder!!.isRecording()
    }

    /**
     * Lives from a successful playAudio until the next playAudio or the activity's ON_DESTROY.
     * stopAudio stops it but keeps the instance.
     */
    private var player: ExoPlayer? = null
    /**
     * Set true only when the player reaches READY while actually playing, or by resumeAudio.
     * Cleared by pause, stop, end, error and release.
     */
    private var playing = false
    /**
     * The path of the file currently playing. It is reported by sendPlayingState and cleared on
     * end, error or release.
     */
    private var currentPath: String? = null
    /**
     * Kept so releasePlayer can detach exactly the listener that playAudio attached.
     */
    private var playerListener: Player.Listener? = null

    // 方法名
    class JsAction {
        /**
         * The string values are compared against the "action" field in dispatchJsCall. Both
         * ACTION_AUTHORIZED_FOR_RECORD_STATUS and ACTION_IS_AUTHORIZED_FOR_RECORD return the same
         * status.
         */
        companion object {
            const val ACTION_SOE = "soeRecord" // 开始评测

            const val ACTION_SOE_FILE = "soeFile" // 开始评测文件

            const val ACTION_START_RECORD = "startRecord" // 开始录音

            const val ACTION_STOP_RECORD = "stopRecord" // 停止录音

            const val ACTION_UPLOAD_FILE = "uploadFile" // 上传录音

            const val ACTION_REQUEST_AUTHORIZED_FOR_RECORD = "requestAuthorizedForRecord" // 申请录音权限

            const val ACTION_IS_AUTHORIZED_FOR_RECORD = "isAuthorizedForRecord" // 是否有录音权限

            const val ACTION_AUTHORIZED_FOR_RECORD_STATUS = "authorizedForRecordStatus" // 是否有录音权限

            const val ACTION_PLAY_AUDIO = "playAudio" // 播放音频

            const val ACTION_STOP_AUDIO = "stopAudio" // 停止播放

            const val ACTION_PAUSE_AUDIO = "pauseAudio" // 暂停播放

            const val ACTION_RESUME_AUDIO = "resumeAudio" // 恢复播放

            const val IS_AUDIO_PLAYING = "isAudioPlaying" // 是否正在播放音频

            const val IS_RECORDING = "isRecording" // 是否正在录音

            const val START_SOE_RECORD_FOR_STREAM = "startSoeRecordForStream" // 流式评测

            const val STOP_SOE_RECORD_FOR_STREAM = "stopSoeRecordForStream" // 停止流式评测

            const val START_SING_SOUND_RECORD_FOR_STREAM = "startSingSoundRecordForStream" // 先声流式评测

            const val STOP_SING_SOUND_RECORD_FOR_STREAM = "stopSingSoundRecordForStream" // 停止先声流式评测

            const val IS_SING_SOUND_RECORDING= "isSingSoundRecording" // 是否正在录音

            // 转Base64
            const val ACTION_FILE_TO_BASE64 = "fileToBase64"

            // 文件评估
            const val EVALUATION_FILE = "evaluationFile"
        }

    }


    init {
        // Runs once per instance at construction, with an empty completion lambda.
        AliSoeEngineManager.prepare {

        }
        // Only ON_DESTROY is acted on. It tears down the ExoPlayer so it does not outlive the
        // activity that built it.
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                releasePlayer()
            }
        })
    }

    /**
     * Set by startRecord and read later by the recorder's onError, so errors reach the callback
     * that started recording. stopRecord resets it to an empty string.
     */
    var callbackName = ""
        private set

    /**
     * The error path. The code defaults to -1 and the message defaults to an empty string. The
     * response is dropped silently when webCallback is null.
     */
    private fun dispatchResponse(callback: String, code: Int = -1, message: String? = "", data: Any? = null) {
        val dataStr = UtilGson.toJson(WebBridgeResponse(code, message, data))
        webCallback?.onCallback(callback, dataStr)
    }


    /**
     * The success path, always with code 0 and message "成功". It logs the serialized payload before
     * delivering it.
     */
    private fun sendSuccess(callback: String, data: Any? = null) {
        val response = WebBridgeResponse(0, "成功", data)
        val dataStr = UtilGson.toJson(response)

        UtilLog.d(TAG, "onSuccess callback = $callback , data = $dataStr")
        webCallback?.onCallback(callback, dataStr)
    }

    // 释放播放器
    @SuppressLint("UnsafeOptInUsageError")
    private fun releasePlayer() {
        // Every step is null-guarded, so this can run with no player. The listener is removed
        // before release so the old callback gets no further state events.
        playerListener?.let { player?.removeListener(it) }
        player?.release()
        player = null
        playerListener = null
        playing = false
        currentPath = null
    }

    /*是否有录音权限*/
    private fun hasRecordPermission(): Boolean {
        // Checks against the application context, so the result does not depend on which activity
        // hosts the bridge.
        return hasPermission(MainApplication.getInstance(), "android.permission.RECORD_AUDIO")
    }

    /*设置权限请求*/
    private fun requestRecordAuthorization(callback: String) {

        fun onSuccess() {
            sendSuccess(callback = callback)
        }

        fun onError() {
            dispatchResponse(callback, message = "用户拒绝权限")
            reportTrackState("失败", "用户拒绝权限")

        }

        // If permission is already granted, this replies at once with no dialog and no system
        // prompt.
        if (hasRecordPermission()) {
            onSuccess()
            return
        }

        // The tips dialog, which may be null, is shown alongside the system request and dismissed
        // in the result callback whether the user grants or denies.
        val dialog = PermissionTipsHelper.createPermissionDialog(activity, activity.supportFragmentManager, "android.permission.RECORD_AUDIO")
        requestPermission(activity, arrayOf("android.permission.RECORD_AUDIO")) { result ->
            dialog?.dismissAllowingStateLoss()
            if (result.isGrantAll()) {
                onSuccess()
            } else {
                onError()
            }
        }

    }


    // 是否使用新版评测服务：soeVersion为1或2时以其为准，否则按配置的最低版本判断
    private fun isNewSoeService(): Boolean {
        // An explicit soeVersion wins: 2 selects the new service and 1 the old. Anything else,
        // such as null or 0, falls through to the config lookup below.
        if (soeVersion == 1 || soeVersion == 2) {
            UtilLog.d(TAG, "shouldUseNewSoeService: 使用新版本SOE服务 $soeVersion")
            return soeVersion == 2
        }
        val minVersion = ConfigStore.getInstance().getString("AppVersion", "SoeServiceNewSDKMinVersion", "")
        // The config minimum version is compared by versionScore with the fixed 4.7.9. For
        // example, a minimum of "4.7.0" selects the new service, while an empty or missing value
        // keeps the old one.
        val useNewService = minVersion != null && minVersion.isNotEmpty() && minVersion.versionScore() <= "4.7.9".versionScore()
        UtilLog.d(TAG, "shouldUseNewSoeService: $minVersion, current version: 4.7.9, should use new SOE service: $useNewService")
        return useNewService
    }

    /**
     * Both branches yield RECORD_ERROR_CODE_400, so the result is 400 whichever service is chosen.
     */
    private fun getDefaultCode(): Int {
        return when (isNewSoeService()) {
            true -> RECORD_ERROR_CODE_400 // 新版错误码
            false -> RECORD_ERROR_CODE_400 // 老版错误码
        }
    }

    /**
     * A label for track messages only. It re-evaluates isNewSoeService on each call, so it changes
     * if soeVersion changes.
     */
    private fun getSoeVersionLabel(): String {
        return when (isNewSoeService()) {
            true -> "新版"
            false -> "老版"
        }
    }


    // 智聆文件评测(新版)
    private fun evalFile(callback: String, data: JSONObject?) {
        // 新版评测文件接口，一次性对录音文件进行评测
        try {
            // Each validation failure replies with the default code -1 and reports a failed track
            // state before returning.
            if (data == null) {
                dispatchResponse(callback, message = "评测参数为空")
                reportTrackState("失败", "智聆文件评测(新版)：参数为空")
                return
            }

            // optString returns an empty string for a missing key, so an absent "audioPath" is
            // caught by the blank check.
            val filePath = data.optString("audioPath")
            if (filePath.isNullOrBlank()) {
                dispatchResponse(callback, message = "文件路径为空")
                reportTrackState("失败", "智聆文件评测(新版)：文件路径为空")
                return
            }

            // 从data中获取评测参数
            val refText = data.optString("refText", "") // 评测文本
            if (refText.isNullOrBlank()) {
                dispatchResponse(callback, message = "评测文本为空")
                reportTrackState("失败", "智聆文件评测(新版)：评测文本为空")
                return
            }

            // If a field is absent, evalMode defaults to 1, serverType and textMode to 0, and
            // scoreCoeff to 1.0.
            val evalMode = data.optInt("evalMode", 1) // 评测模式
            val serverType = data.optInt("serverType", 0) // 服务器类型
            val textMode = data.optInt("textMode", 0) // 文本模式
            val scoreCoeff = data.optDouble("scoreCoeff", 1.0) // 分数系数

            // 在主线程中启动评测
            activity.runOnUiThread {
                // The logging and the soeRecordForOnce call run inside runOnUiThread, so the
                // listener is registered from the main thread.
                UtilLog.d(TAG, "开始智聆文件评测(新版): refText=$refText, filePath=$filePath, serverType=$serverType, evalMode=$evalMode, scoreCoeff=$scoreCoeff")

                // 调用SoeStreamServiceManager的soeRecordForOnce方法
                SoeStreamServiceManager.soeRecordForOnce(refText, filePath, serverType, evalMode, scoreCoeff, textMode, object : com.albera.xmdisney.module.soe.SoeResultListener {
                    // A null result is a failure. Otherwise the reply carries the result's
                    // "message" entry.
                    override fun onNewSoeSuccess(result: Map<String, Any?>?) {
                        if (result == null) {
                            dispatchResponse(callback, message = "评测结果为空")
                            reportTrackState("失败", "智聆文件评测(新版)：评测结果为空")
                            return
                        }

                        // 构建结果Map
                        val file = File(filePath)
                        val resultMap = LinkedHashMap<String?, Any?>()
                        resultMap["filePath"] = filePath
                        resultMap["fileSize"] = file.length()
                        resultMap["soeResult"] = result
                        resultMap["soeVersion"] = SOE_VERSION_2

                        // A non-empty String message is parsed as a JSON object into a map. For
                        // example, "{\"score\":90}" becomes a map in which score is 90.0, because
                        // Gson's untyped maps hold numbers as Double. If parsing throws, the raw
                        // string is sent. A missing message sends an empty string, and a
                        // non-String value is sent as it is.
                        val message = result["message"] ?: ""
                        if (message is String && message.isNotEmpty()) {
                            try {
                                // 尝试将message解析为Map
                                val type = object : TypeToken<HashMap<String?, Any?>?>() {}.type
                                val parsedMessage: MutableMap<String?, Any?>? = UtilGson.fromJson(message, type)
                                sendSuccess(callback, parsedMessage)
                            } catch (e: Exception) {
                                // 解析失败则保持原始字符串
                                sendSuccess(callback, message)
                            }
                        } else {
                            sendSuccess(callback, message)
                        }
                        reportTrackState("成功", "智聆文件评测(新版)：评测成功")
                        UtilLog.d(TAG, "智聆文件评测(新版)：评测成功 message $message")
                        UtilLog.d(TAG, "智聆文件评测(新版)：评测成功 resultMap $resultMap")
                    }

                    // A null code falls back to -1 and a null message falls back to "评测失败".
                    override fun onSoeFail(result: Int?, msg: String?) {
                        dispatchResponse(callback, result ?: -1, msg ?: "评测失败")
                        reportTrackState("失败", "智聆文件评测(新版)：$msg")
                        UtilLog.d(TAG, "智聆文件评测(新版)：评测失败 code=$result, msg=$msg")
                    }

                    // Only logs. No response is sent on this path.
                    override fun onSoeSuccess(result: TAIOralEvaluationRet?) {
                        // 新版接口不应该调用这个方法
                        UtilLog.d(TAG, "智聆文件评测(新版)：onSoeSuccess (不应该被调用)")
                    }
                })

                // Reported right after the evaluation call is issued, not when a result arrives.
                reportTrackState("开始", "智聆文件评测(新版)：开始评测")
            }
        } catch (e: Exception) {
            // Catches exceptions from validation and scheduling and replies with the exception
            // message under code -1.
            e.printStackTrace()
            dispatchResponse(callback, message = "评测异常：${e.message}")
            reportTrackState("失败", "智聆文件评测(新版)：${e.message}")
            UtilLog.e(TAG, "智聆文件评测(新版)异常：${e.message}", e)
        }
    }

    // 智聆评测
    private fun evalSoe(callback: String, data: JSONObject?) {
        try {
            // The evaluation parameters sit in a nested "data" object, while "filePath" is read
            // from the outer object. Both must be present.
            val soeData = data?.optJSONObject("data")
            if (data == null || soeData == null) {
                dispatchResponse(callback, message = "评测参数为空")
                reportTrackState("失败", "智聆评测：参数为空")
                return
            }

            val filePath = data.optString("filePath")
            // Unlike evalFile, this path requires the file to exist before evaluation starts.
            if (filePath.isNullOrBlank() || !File(filePath).exists()) {
                dispatchResponse(callback, message = "录音文件不存在")
                reportTrackState("失败", "智聆评测：录音文件不存在")
                return
            }

            // 从data中获取评测参数
            val refText = soeData.optString("RefText") // 评测文本
            // The nested keys are capitalized. EvalMode defaults to 1, ServerType to 0 and
            // ScoreCoeff to 1.0, while RefText becomes an empty string if absent.
            val evalMode = soeData.optInt("EvalMode", 1) // 评测模式
            val serverType = soeData.optInt("ServerType", 0) // 服务器类型
            val scoreCoeff = soeData.optDouble("ScoreCoeff", 1.0) // 分数系数

            // 在主线程中启动评测
            activity.runOnUiThread {
                // 获取当前状态仅用于调试
                val currentState = SoeServiceManager.getCurrentSoeState()
                // The state is read before starting and only logged. It does not gate the call.
                UtilLog.d(TAG, "开始智聆评测, 当前状态: $currentState")

                // 调用SoeServiceManager的soeRecordForOnce方法
                SoeServiceManager.soeRecordForOnce(refText, filePath, serverType, evalMode, scoreCoeff, object : SoeResultListener {
                    // Ignored on this path. Results arrive through onSoeSuccess.
                    override fun onNewSoeSuccess(result: Map<String, Any?>?) { }
                    override fun onSoeFail(code: Int?, msg: String?) {
                        dispatchResponse(callback, code ?: -1, msg ?: "评测失败")
                        reportTrackState("失败", "智聆评测：$msg")
                    }

                    // The success payload holds filePath, the file's current size and the raw
                    // TAIOralEvaluationRet, which Gson serializes field by field.
                    override fun onSoeSuccess(ret: TAIOralEvaluationRet?) {
                        if (ret == null) {
                            dispatchResponse(callback, message = "评测结果为空")
                            reportTrackState("失败", "智聆评测：评测结果为空")
                            return
                        }

                        // 创建结果Map
                        val jsResult = LinkedHashMap<String, Any>()
                        jsResult["filePath"] = filePath
                        jsResult["fileSize"] = File(filePath).length()
                        jsResult["soeResult"] = ret

                        // 发送成功回调
                        sendSuccess(callback, jsResult)
                        reportTrackState("成功", "智聆评测：评测成功 ${jsResult}")
                    }
                })

                // Marks the start of evaluation, reported as a success before any result exists.
                reportTrackState("成功", "智聆评测：开始评测")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            dispatchResponse(callback, message = "评测异常：${e.message}")
            reportTrackState("失败", "智聆评测：${e.message}")
        }
    }

    // 读取音频文件转Base64并回写
    private fun fileToBase64(callback: String, data: JSONObject?) {
        // A null param or a missing "file" key both end as an empty path and the "文件地址为空" reply.
        val path = data?.optString("file") ?: ""
        if (path.isNullOrBlank()) {
            dispatchResponse(callback, message = "文件地址为空")
            return
        }

        val file = File(path)
        // The file must resolve inside the record directory and exist. A path that climbs out
        // through ".." fails isInRecordDir.
        if (path.isBlank() || !isInRecordDir(path) || !file.exists()) {
            dispatchResponse(callback, message = "文件地址不存在")
            return
        }

        try {
            // Reads the whole file into memory. NO_WRAP keeps the Base64 text on one line for JSON
            // transport. The reply is {fileData: <base64>}.
            val fileData = mapOf("fileData" to Base64.encodeToString(file.readBytes(), Base64.NO_WRAP))
            sendSuccess(callback, fileData)
        } catch (e: Exception) {
            e.printStackTrace()
            dispatchResponse(callback, message = e.message)
        }
    }

    /*开始录音*/
    private fun startRecord(callback: String?) {

        // Stored before any check, so errors from the permission callback and from the recorder go
        // to this name.
        callbackName = callback ?: ""

        // 启动录音
        fun startRecord() {
            // A local function that shadows the member of the same name, so the calls to
            // startRecord() below run this body rather than recursing. Each run creates a new WAV
            // file path.
            recorder = WavRecorder(MainApplication.getInstance(), createRecordFilePath(RECORD_SUFFIX_WAV))
            // Only onError acts. Raw audio and PCM data are ignored here.
            recorder?.recordListener = object : AudioDataListener {
                override fun onAudioData(data: ByteArray, size: Int) {}

                override fun onError(exception: Exception) {
                    exception.printStackTrace()
                    UtilLog.e(TAG, "录音错误：" + exception.message)
                    // callbackName is read when the error fires, so after stopRecord clears it the
                    // reply goes to an empty callback name.
                    dispatchResponse(callbackName, RECORD_ERROR_CODE_101, "录音开启失败")
                    reportTrackState("失败", "录音错误：" + exception.message)

                }

                override fun onPcmData(data: ByteArray, size: Int) {

                }
            }
            // Both calls run synchronously. Any exception they throw reaches the caller's try
            // block.
            recorder?.initAudioRecord()
            recorder?.start()
            reportTrackState("成功", "开始录音")
        }

        // 判断是否有录音权限
        if (hasRecordPermission().not()) {

            // With no permission, recording begins only if the user grants it. A denial replies
            // with code 100.
            val dialog = PermissionTipsHelper.createPermissionDialog(activity, activity.supportFragmentManager, "android.permission.RECORD_AUDIO")
            requestPermission(activity, arrayOf("android.permission.RECORD_AUDIO")) { result ->
                dialog?.dismissAllowingStateLoss()
                if (result.isGrantAll()) {
                    startRecord()
                    sendSuccess(callbackName)
                } else {
                    dispatchResponse(callbackName, RECORD_ERROR_CODE_100, "用户拒绝权限")
                    reportTrackState("失败", "用户拒绝权限")
                }
            }
            // Reported immediately when the prompt is shown, before the user answers. A later
            // grant adds its own success report.
            reportTrackState("失败", "没有录音权限")
            return
        }

        // 判断是否正在录音
        if (isRecording()) {
            // A second start while recording is rejected with code 103, and the existing recorder
            // is left untouched.
            dispatchResponse(callbackName, RECORD_ERROR_CODE_103, "正在录音中")
            return
        }

        try {
            startRecord()
            sendSuccess(callbackName)
        } catch (e: Exception) {
            e.printStackTrace()
            dispatchResponse(callbackName, message = e.message)
            reportTrackState("失败", "启动录音失败：" + e.message)
        }
    }

    // 停止录音
    private fun stopRecord(callback: String) {

        // Cleared first, so recorder errors raised after this point are no longer tied to the
        // start caller.
        callbackName = ""

        try {

            // Stops the current recorder but keeps the reference, so the file path can still be
            // read below.
            pauseRecorder()

            // An empty path results when no recorder was ever created.
            val recordFilePath = recorder?.getRecordFilePath() ?: ""

            if (recordFilePath.isNullOrBlank()) {
                dispatchResponse(callback, message = "录音地址为空")
                reportTrackState("失败", "录音地址为空")
                return
            }

            val file = File(recordFilePath)
            // File.length() returns 0 for a missing file, so either check rejects absent or empty
            // recordings.
            val length = file.length()

            if (file.exists().not() || length <= 0) {
                dispatchResponse(callback, message = "录音文件不存在")
                reportTrackState("失败", "录音文件不存在")
                return
            }

            UtilLog.d(TAG, "stopRecord file = ${recordFilePath} length = ${length}")


            // The same path is sent under both "file" and "filePath", alongside the size in bytes.
            val response = mapOf<String, Any>("file" to recordFilePath, "filePath" to recordFilePath, "fileSize" to length)

            sendSuccess(callback, response)
            reportTrackState("成功", "录音结束")
        } catch (e: Exception) {
            e.printStackTrace()
            dispatchResponse(callback, message = e.message)
            reportTrackState("失败", "停止录音失败：" + e.message)
        }
    }

    // 暂停录音
    private fun pauseRecorder() {
        // Calls recorder.stop(). It does nothing when no recorder has been created.
        recorder?.stop()
    }

    // 停止播放
    @SuppressLint("UnsafeOptInUsageError")
    private fun stopAudio(callback: String) {
        // Requires only that a player exists, not that it is playing. The instance and currentPath
        // are kept; only playAudio or destroy releases them.
        try {
            if (player != null) {
                player?.stop()
                playing = false
                sendSuccess(callback)
                reportTrackState("成功", "停止音频播放")
            } else {
                dispatchResponse(callback, message = "没有正在播放的音频")
                reportTrackState("失败", "停止音频播放：没有正在播放的音频")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            dispatchResponse(callback, message = e.message)
            reportTrackState("失败", "停止音频播放：" + e.message)
        }
    }

    // 播放音频
    @SuppressLint("UnsafeOptInUsageError")
    private fun playAudio(callback: String, data: JSONObject?) {
        // Releasing first means a new play request always replaces any previous playback and
        // listener, even when the path is then rejected.
        try {
            //无论是否正在播放音频，首先都执行重置操作
            releasePlayer()

            // Unlike uploadFile and fileToBase64, this path is not limited to the record
            // directory. It only has to exist.
            val path = data?.optString("path") ?: ""
            if (path.isNullOrBlank()) {
                dispatchResponse(callback, message = "文件路径为空")
                reportTrackState("失败", "播放音频：文件路径为空")
                return
            }

            val file = File(path)
            if (file.exists().not()) {
                dispatchResponse(callback, message = "文件不存在")
                reportTrackState("失败", "播放音频：文件不存在")
                return
            }

            // 确保播放器是新创建的实例
            player = ExoPlayer.Builder(activity).build()

            // Builds a file URI from the local path for a single-item playlist.
            val mediaItem = MediaItem.fromUri(Uri.fromFile(file))
            player?.setMediaItem(mediaItem) // 使用setMediaItem而不是addMediaItem，确保清除之前的队列

            // One callback name receives several replies over one playback: "ready" with the
            // duration, then "complete", or an error.
            playerListener = object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: Int) {
                    when (playbackState) {
                        // READY is sent only if the player is actually playing. READY can recur,
                        // for example after rebuffering, and then sends "ready" again.
                        Player.STATE_READY -> if (player?.isPlaying == true) {
                            playing = true
                            currentPath = path
                            val response = mapOf("duration" to (player?.duration ?: 0L), "state" to "ready")
                            sendSuccess(callback, response)
                            reportTrackState("成功", "播放音频：开始播放")
                        }

                        // At natural end the path is cleared and playing turns false. The player
                        // itself stays alive.
                        Player.STATE_ENDED -> {
                            // 播放结束
                            playing = false
                            currentPath = null
                            val response = mapOf("state" to "complete")
                            sendSuccess(callback, response)
                            reportTrackState("成功", "播放音频：播放完成")
                        }
                    }
                }

                // Reports the error on the same callback and resets the playing state. The player
                // is not released here.
                override fun onPlayerError(error: ExoPlaybackException) {
                    playing = false
                    currentPath = null
                    val msg = "播放错误: ${error.message}"
                    dispatchResponse(callback, message = msg)
                    reportTrackState("失败", "播放音频：播放错误 ${error.message}")
                }
            }

            // The listener is attached before prepare and play, so the first state changes are
            // delivered to it.
            player?.addListener(playerListener!!)
            player?.prepare()
            player?.play()
        } catch (e: Exception) {
            e.printStackTrace()
            dispatchResponse(callback, message = e.message)
            reportTrackState("失败", "播放音频：" + e.message)
        }
    }

    // 暂停播放
    @SuppressLint("UnsafeOptInUsageError")
    private fun pauseAudio(callback: String) {
        try {
            // Because playing turns true only at READY, a pause sent before playback is ready is
            // rejected with "没有正在播放的音频".
            if (player != null && playing) {
                player?.pause()
                playing = false
                sendSuccess(callback)
                reportTrackState("成功", "暂停音频")
            } else {
                dispatchResponse(callback, message = "没有正在播放的音频")
                reportTrackState("失败", "暂停音频：没有正在播放的音频")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            dispatchResponse(callback, message = e.message)
            reportTrackState("失败", "暂停音频：" + e.message)
        }
    }

    // 恢复播放
    @SuppressLint("UnsafeOptInUsageError")
    private fun resumeAudio(callback: String) {
        try {
            // Resumes any existing player that is not marked playing, whether it was paused or
            // stopped.
            if (player != null && !playing) {
                player?.play()
                playing = true
                sendSuccess(callback)
                reportTrackState("成功", "恢复音频播放")
            } else {
                dispatchResponse(callback, message = "没有可恢复播放的音频")
                reportTrackState("失败", "恢复音频播放：没有可恢复播放的音频")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            dispatchResponse(callback, message = e.message)
            reportTrackState("失败", "恢复音频播放：" + e.message)
        }
    }

    // 返回录音权限
    private fun sendAuthorizedStatus(callback: String) {
        try {
            val hasPermission = hasRecordPermission()
            // The status is 1 when RECORD_AUDIO is granted and 2 otherwise. The prompt is never
            // triggered from here.
            val response = mapOf("authorizedForRecordStatus" to if (hasPermission) 1 else 2)
            sendSuccess(callback, response)
        } catch (e: Exception) {
            e.printStackTrace()
            dispatchResponse(callback, message = e.message)
        }
    }

    // 发送当前播放状态
    @SuppressLint("UnsafeOptInUsageError")
    private fun sendPlayingState(callback: String) {
        try {
            // If no player exists, the position and duration are reported as 0, playing is
            // reported from the flag, and an empty string stands in for the path.
            val response = mapOf(
                    "isPlaying" to playing,
                    "currentPath" to (currentPath ?: ""),
                    "currentPosition" to (player?.currentPosition ?: 0L),
                    "duration" to (player?.duration ?: 0L)
            )
            sendSuccess(callback, response)
        } catch (e: Exception) {
            e.printStackTrace()
            dispatchResponse(callback, message = e.message)
        }
    }

    /**
     * 上传文件
     *
     * @param callback 回调
     * @param data 数据
     */
    private fun uploadFile(callback: String, data: JSONObject?) {
        try {

            // "file" is tried first, and "filePath" only when that is empty.
            var path = data?.optString("file") ?: ""

            if (path.isNullOrEmpty()){
                path = data?.optString("filePath") ?: ""
            }
            // The path must be non-empty, lie inside the record directory and exist on disk before
            // the upload starts.
            if (path.isNullOrEmpty() || !isInRecordDir(path) || File(path).exists().not()) {
                dispatchResponse(callback, message = "文件地址为空或者不存在")
                reportTrackState("失败", "上传：文件地址为空或者不存在")
                return
            }


            // The upload completes asynchronously. The reply comes from whichever listener method
            // is called.
            HuaWeiCosManager.upload(path, object : UploadResultListener {
                override fun onUploadSuccess(accessUrl: String) {
                    // An empty access URL counts as a failure even though the success method was
                    // called.
                    if (accessUrl.isEmpty()) {
                        dispatchResponse(callback, message = "上传失败")
                        reportTrackState("失败", "上传：上传失败")
                        return
                    }

                    // The size is read when the upload finishes, not when it starts.
                    val sizeLong = File(path).length();

                    val response = mapOf("path" to accessUrl, "size" to sizeLong)
                    sendSuccess(callback, response)
                    reportTrackState("成功", "上传：path = ${accessUrl}")
                }

                override fun onUploadFail(error: String) {
                    UtilLog.d(TAG, "onUploadError " + error)
                    dispatchResponse(callback, message = error)
                    reportTrackState("失败", "上传：${error}")

                }

            })
        } catch (e: Exception) {
            e.printStackTrace()
            dispatchResponse(callback, message = e.message)
            reportTrackState("失败", "上传：" + e.message)
        }
    }

    /**
     * c_state	状态
     *
     * c_message	备注
     */
    private fun reportTrackState(state: String, message: String) {
        UtilLog.d(TAG, "track state = $state , message = $message")
        // Each state is logged and then sent as a trace event with a fixed click id, the given
        // state and message, and currPage "LessonList".
        XmTrace.TraceBuilder().setClickId(56098).put("c_state", state).put("c_message", message).put("currPage", "LessonList").send()
    }


    //埋点
    private fun reportRecordError(state: Int, sourcePath: String?, msg: String?) {
        // The state goes out as a string. The message is sourcePath, a space and msg, so a null
        // piece appears as the text "null".
        XmTrace.TraceBuilder()
                .setEventId(62085)
                .setServiceId("others")
                .put("state",state.toString())
                .put("errorMsg",sourcePath + " " + msg)
                .send()
    }


    /*生成存储本地的路径名称*/
    private fun createRecordFilePath(suffix: String): String {
        // The directory is created on demand. A failed mkdirs is not detected here.
        val recordPath = recordDirPath
        val dir = File(recordPath)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val fileNameBuilder = SimpleDateFormat(DATE_FORMAT_LOCAL, Locale.CHINA)
        // The timestamp and suffix are appended directly to the directory string, for example
        // recordPath + "yyyy-MM-dd-HH-mm-ss-SSS" + ".wav".
        return recordPath + fileNameBuilder.format(Date()) + suffix
    }


    /**
     * Recomputed on every access from RecorderWrapper.
     */
    private val recordDirPath: String
        get() = RecorderWrapper.getRecordFilePath(MainApplication.getInstance())

    /*判断路径是否位于录音目录下*/
    private fun isInRecordDir(path: String): Boolean {
        return try {
            // Canonical paths resolve "." and ".." segments and symbolic links before comparison.
            // Any I/O failure makes the check return false.
            val base = File(recordDirPath).canonicalFile
            val target = File(path).canonicalFile
            // The base is given exactly one trailing separator before the prefix test. With base
            // "a/rec", the path "a/rec/x.wav" passes, while "a/rec2/x.wav" and "a/rec" itself
            // fail.
            target.path.startsWith(base.path.trimEnd(File.separatorChar) + File.separator)
        } catch (e: Exception) {
            false
        }
    }

    // 开始流式评测
    private fun startSoeRecordForStream(callback: String, data: JSONObject?) {

        // Shared by the direct path and the permission-grant path.
        fun proceedWithStreamEval() {
            // A new MP3 path is generated, and the directory is created, before the null check.
            // soeVersion is then taken from the params, with optInt giving 0 when the key is
            // absent.
            soeFilePath = createRecordFilePath(RECORD_SUFFIX_MP3)
            // 获取SOE版本（可选参数）
            soeVersion = data?.optInt("soeVersion")

            // 参数为空时返回错误
            if (data == null) {
                dispatchResponse(callback, message = "评测参数为空")
                reportTrackState("失败", "智聆流式评测(${getSoeVersionLabel()})：参数为空")
                return
            }

            // The whole JSON text is URL-decoded, so percent escapes become characters and any "+"
            // becomes a space before the service sees it.
            val decodeParams: String = URLDecoder.decode(data.toString(), Charsets.UTF_8.name())

            // Built before the service choice, so its label reflects soeVersion as just set.
            val streamSoeRecordWebListener: StreamSoeRecordWebListener = createStreamListener(callback)

            // 在主线程中启动流式评测
            activity.runOnUiThread {

                // The service is chosen by isNewSoeService at this moment. Both take the same file
                // path, decoded params and listener.
                if (isNewSoeService()) {
                    SoeStreamServiceManager.startSoeRecordForStream(
                            soeFilePath,
                            decodeParams,
                            streamSoeRecordWebListener
                    )
                } else {
                    SoeServiceManager4Web.startSoeRecordForStream(
                            soeFilePath,
                            decodeParams,
                            streamSoeRecordWebListener
                    )
                }
            }
        }


        try {

            // On denial the reply carries data {method: "startRecord", code: 400} under code -1.
            if (hasRecordPermission().not()) {

                val dialog = PermissionTipsHelper.createPermissionDialog(activity, activity.supportFragmentManager, "android.permission.RECORD_AUDIO")
                requestPermission(activity, arrayOf("android.permission.RECORD_AUDIO")) { result ->
                    dialog?.dismissAllowingStateLoss()
                    if (result.isGrantAll()) {
                        proceedWithStreamEval()
                    } else {
                        val response: MutableMap<String?, Any?> = HashMap()
                        response["method"] = "startRecord"
                        response["code"] = getDefaultCode()
                        dispatchResponse(callback, message = "用户拒绝权限", data = response)
                        reportTrackState("失败", "智聆流式评测：用户拒绝权限")
                    }
                }
                return
            }

            // Runs directly when permission is already granted. Its synchronous exceptions land in
            // this catch.
            proceedWithStreamEval()


        } catch (e: Exception) {
            e.printStackTrace()
            dispatchResponse(callback, message = "启动智聆流式评测异常：${e.message}")
            reportTrackState("失败", "智聆流式评测：${e.message}")
        }
    }

    // 停止流式评测
    private fun stopSoeRecordForStream(callback: String) {
        // The stop target follows the current soeVersion, which should still match the one used at
        // start. Nothing is sent on this callback.
        if (isNewSoeService()) {
            // 新版停止流式评测
            SoeStreamServiceManager.stopSoeRecordForStream()
        } else {
            // 老版停止流式评测
            SoeServiceManager4Web.stopSoeRecordForStream()
        }
    }

    /**
     * The MP3 path of the latest stream evaluation, replaced on each start.
     */
    private var soeFilePath: String? = null

    /**
     * The MP3 path of the latest sing-sound evaluation. It is separate from soeFilePath so the two
     * flows do not overwrite each other.
     */
    private var singSoundFilePath: String? = null

    // 创建流式评测监听器
    private fun createStreamListener(callback: String): StreamSoeRecordWebListener {
        // 获取当前使用的版本（在方法开始时获取一次，避免重复调用）
        val currentSoeVersionLabel = getSoeVersionLabel()

        // The label is captured once when the listener is built, so later soeVersion changes do
        // not alter this session's track messages.
        return object : StreamSoeRecordWebListener {
            override fun onStartSoeRecordSuccess() {
                val param = mapOf("message" to "开始智聆录音评测成功")
                sendSuccess(callback, param)
                val strInfo = "智聆流式评测(${currentSoeVersionLabel})：启动成功"

                reportTrackState("成功", strInfo)

            }

            override fun onStartSoeRecordFail(msg: String?) {
                dispatchResponse(callback, message = msg ?: "启动失败")
                reportTrackState("失败", "智聆流式评测(${currentSoeVersionLabel})：启动失败 $msg")
            }

            // Passes the service's result map straight through as the success data, with no track
            // report.
            override fun onSoeStreamSuccess(result: Map<String, Any?>?) {
                UtilLog.d(TAG, "---onSoeStreamSuccess(${currentSoeVersionLabel}): 智聆流式评测成功：$result")

                sendSuccess(callback, result)
            }

            // Forwards the failure message and any partial result map as data, with the default
            // code -1.
            override fun onSoeFail(msg: String?, result: Map<String, Any?>?) {
                UtilLog.d(TAG, "---onSoeFail(${currentSoeVersionLabel}): 智聆流式评测失败：$msg data = $result")
                dispatchResponse(callback, message = msg ?: "智聆流式评测失败", data = result)
                reportTrackState("失败", "智聆流式评测(${currentSoeVersionLabel})：$msg")
            }
        }
    }


    /**
     * Reports only the WAV recorder state, not the stream evaluation state.
     */
    private fun sendIsRecording(callback: String){
        sendSuccess(callback, mapOf("isRecording" to isRecording()))
    }

    /**
     * A null json returns without any reply. Malformed JSON is caught below, also with no reply.
     */
    fun dispatchJsCall(json: String?) {
        UtilLog.d(TAG, "cocosRecord doJsCall json = $json")
        json ?: return

        try {
            val javaObj = JSONObject(json)

            // optString returns an empty string for a missing key, so an absent action matches no
            // branch and nothing is sent.
            val action = javaObj.optString("action") ?: return
            val callback = javaObj.optString("callback") ?: return
            // Absent or non-object "param" becomes null, and each handler rejects null in its own
            // way.
            val data = javaObj.optJSONObject("param")

            // There is no else branch, so an unknown action produces no response.
            when (action) {

                // 开始录音
                JsAction.ACTION_START_RECORD -> startRecord(callback)

                // 停止录音
                JsAction.ACTION_STOP_RECORD -> stopRecord(callback)

                // 上传
                JsAction.ACTION_UPLOAD_FILE -> uploadFile(callback, data)

                // 申请录音权限
                JsAction.ACTION_REQUEST_AUTHORIZED_FOR_RECORD -> requestRecordAuthorization(callback)

                // 智聆文件评测(新版)
                JsAction.ACTION_SOE_FILE -> evalFile(callback, data)

                // 评测（智聆）
                JsAction.ACTION_SOE -> evalSoe(callback, data)

                // 流式评测
                JsAction.START_SOE_RECORD_FOR_STREAM -> startSoeRecordForStream(callback, data)

                // 停止流式评测
                JsAction.STOP_SOE_RECORD_FOR_STREAM -> stopSoeRecordForStream(callback)

                // 先声流式评测
                JsAction.START_SING_SOUND_RECORD_FOR_STREAM -> startSingSoundRecordForStream(callback, data)

                // 停止先声流式评测
                JsAction.STOP_SING_SOUND_RECORD_FOR_STREAM -> stopSingSoundRecordForStream(callback)

                // 播放音频
                JsAction.ACTION_PLAY_AUDIO -> playAudio(callback, data)

                // 停止播放
                JsAction.ACTION_STOP_AUDIO -> stopAudio(callback)

                // 暂停播放
                JsAction.ACTION_PAUSE_AUDIO -> pauseAudio(callback)

                // 恢复播放
                JsAction.ACTION_RESUME_AUDIO -> resumeAudio(callback)

                // 是否正在播放
                JsAction.IS_AUDIO_PLAYING -> sendPlayingState(callback)

                // 录音权限状态
                JsAction.ACTION_AUTHORIZED_FOR_RECORD_STATUS -> sendAuthorizedStatus(callback)

                // Shares the handler with ACTION_AUTHORIZED_FOR_RECORD_STATUS, so both actions
                // return the same 1 or 2 status.
                JsAction.ACTION_IS_AUTHORIZED_FOR_RECORD -> sendAuthorizedStatus(callback)

                // 是否正在录音
                JsAction.IS_RECORDING -> sendIsRecording(callback)

                // 是否正在先声录音
                JsAction.IS_SING_SOUND_RECORDING -> sendIsSingSoundRecording(callback)

                // 文件转base64
                JsAction.ACTION_FILE_TO_BASE64 -> fileToBase64(callback, data)


                JsAction.EVALUATION_FILE -> evaluateFileWithFlash(callback, data)
            }
        } catch (e: Exception) {
            // Only printed. The caller receives no error response for exceptions thrown by the
            // handlers.
            e.printStackTrace()
        }
    }

    /**
     * Reads AliSoeStreamServiceManager's state, independent of the recorder field.
     */
    private fun sendIsSingSoundRecording(callback: String) {
        sendSuccess(callback, mapOf("isSingSoundRecording" to  AliSoeStreamServiceManager.isRecording()))
    }

    // 先声流式评测开始录音
    private fun startSingSoundRecordForStream(callback: String, data: JSONObject?) {
        // Mirrors the SOE stream flow but always uses AliSoeStreamServiceManager, ignores
        // soeVersion and sends no track reports.
        fun proceedWithStreamEval() {
            singSoundFilePath = createRecordFilePath(RECORD_SUFFIX_MP3)

            // The MP3 path has already been generated when this null check rejects.
            if (data == null) {
                dispatchResponse(callback, message = "评测参数为空")
                return
            }

            // URL-decoded the same way as the SOE stream params before being handed to the
            // service.
            val decodeParams: String = URLDecoder.decode(data.toString(), Charsets.UTF_8.name())

            // Results and failures are only logged and forwarded to the callback. Nothing is sent
            // to the trace.
            val singSoundListener = object : StreamSoeRecordWebListener {
                override fun onStartSoeRecordSuccess() {
                    sendSuccess(callback, mapOf("message" to "开始先声录音评测成功"))
                    UtilLog.d(TAG, "proceedWithSingSoundRecordForStream2 = onStartSoeRecordSuccess")
                }

                override fun onStartSoeRecordFail(msg: String?) {
                    dispatchResponse(callback, message = msg ?: "启动失败")
                    UtilLog.d(TAG, "proceedWithSingSoundRecordForStream1 = $msg")
                }

                override fun onSoeFail(msg: String?, data: Map<String, Any?>?) {
                    dispatchResponse(callback, message = msg ?: "先声流式评测失败", data = data)
                    UtilLog.d(TAG, "proceedWithSingSoundRecordForStream4 = $data")
                }

                override fun onSoeStreamSuccess(p0: Map<String, Any?>?) {
                    sendSuccess(callback, p0)
                    UtilLog.d(TAG, "proceedWithSingSoundRecordForStream3 = $p0")
                }
            }

            // 在主线程中启动先声流式评测
            activity.runOnUiThread {
                // Starts on the main thread with the path generated above.
                AliSoeStreamServiceManager.startSoeRecordForStream(
                        singSoundFilePath,
                        decodeParams,
                        singSoundListener
                )
            }
        }

        try {
            // Permission handling matches startSoeRecordForStream, including the dismissal of the
            // tips dialog on any result.
            if (hasRecordPermission().not()) {
                val dialog = PermissionTipsHelper.createPermissionDialog(activity, activity.supportFragmentManager, "android.permission.RECORD_AUDIO")
                requestPermission(activity, arrayOf("android.permission.RECORD_AUDIO")) { result ->
                    dialog?.dismissAllowingStateLoss()
                    if (result.isGrantAll()) {
                        proceedWithStreamEval()
                    } else {
                        val response: MutableMap<String?, Any?> = HashMap()
                        response["method"] = "startRecord"
                        // A literal 400 is used here, the same value getDefaultCode returns.
                        response["code"] = 400
                        dispatchResponse(callback, message = "用户拒绝权限", data = response)
                    }
                }
                return
            }
            proceedWithStreamEval()
        } catch (e: Exception) {
            e.printStackTrace()
            dispatchResponse(callback, message = "启动先声流式评测异常：${e.message}")
        }
    }

    // 先声停止流式评测
    private fun stopSingSoundRecordForStream(callback: String) {
        // Success is sent right after requesting the stop, without waiting for the service to
        // confirm.
        AliSoeStreamServiceManager.stopSoeRecordForStream()
        sendSuccess(callback)
    }

    // 智能评测文件方法
    // 常量定义
    private val RECORD_ERROR_CODE_100: Int = 100
    /**
     * The record error codes are 100 for permission denied, 101 for a recorder runtime error and
     * 103 for already recording. The value 400 is used for SOE permission denial.
     */
    private val RECORD_ERROR_CODE_101: Int = 101
    private val RECORD_ERROR_CODE_103: Int = 103
    private val RECORD_ERROR_CODE_400: Int = 400
    /**
     * The MP3 suffix names stream evaluation files, and the WAV suffix names WavRecorder output.
     */
    private val RECORD_SUFFIX_MP3 = ".mp3"
    private val RECORD_SUFFIX_WAV = ".wav"
    /**
     * Placed in evalFile's result map as soeVersion.
     */
    private val SOE_VERSION_2 = 2 // 新版SOE版本号

    /**
     * Runs a flash recognition of a local WAV file with the credentials and options given in the
     * params. The reply is the parsed JSON result.
     */
    private fun evaluateFileWithFlash(callback: String, data: JSONObject?) {

        // A start event is sent before validation, with the params serialized as text, or "null"
        // when absent.
        reportRecordError(0,data.toString(),"start")

        // A null param replies "参数为空" and sends a -1 event.
        data ?: run {
            dispatchResponse(callback, message = "参数为空")
            reportRecordError(-1,"","参数为空")
            return
        }

        val appId: String
        val secretId: String
        val secretKey: String
        val filePath: String
        try {
            // getString throws JSONException for any missing key. Its message becomes the reply,
            // and no recognizer is created.
            appId = data.getString("appId")
            secretId = data.getString("secretId")
            secretKey = data.getString("secretKey")
            filePath = data.getString("file")
        } catch (e: Exception) {
            dispatchResponse(callback, message = e.message)
            reportRecordError(-1, data.toString(), e.message)
            return
        }

        // A new recognizer is built for each call from the credentials passed in.
        val recognizer = QCloudFlashRecognizer(appId, secretId, secretKey)

        // Any Throwable inside the callback, including a Gson parse failure, is turned into an
        // error reply.
        recognizer.setCallback { params, resultData, error ->
            try {
                UtilLog.d(TAG, "result = ${resultData} exception = ${error?.message}")

                // Success requires both no error and a non-blank result. The JSON text is parsed
                // into a map whose numbers are Double.
                if (null == error && !resultData.isNullOrBlank()) { // 成功
                    val resType = object : TypeToken<HashMap<String?, Any?>?>() {}.type
                    val result: MutableMap<String?, Any?>? = UtilGson.fromJson(resultData, resType)
                    sendSuccess(callback, result)
                    reportRecordError(1,"","成功")

                    return@setCallback

                }

                //失败
                dispatchResponse(callback, message =  error?.message)
                // A failure reply may carry a null message when the result was blank but no error
                // object was given.
                reportRecordError(-1, data.toString(), error?.message + " result = ${resultData}")


            }catch (e: Throwable) {
                dispatchResponse(callback, message = e.message)
            }
        }


        // Starts from the SDK defaults, then overrides the fields from the params, each with its
        // own default.
        val param = QCloudFlashRecognitionParams.defaultRequestParams() as QCloudFlashRecognitionParams
        param.path = filePath
        // The format is always "wav", whatever the file's actual encoding.
        param.voiceFormat = "wav"
        param.engineModelType = data.optString("engineModelType", "16k_zh")
        param.filterDirty = data.optInt("filterDirty", 0)
        param.filterModal = data.optInt("filterModal", 0)
        param.filterPunc = data.optInt("filterPunc", 0)
        param.convertNumMode = data.optInt("convertNumMode", 1)
        param.setSpeakerDiarization(data.optInt("speakerDiarization", 0))
        param.setFirstChannelOnly(data.optInt("firstChannelOnly", 1))
        param.setWordInfo(data.optInt("wordInfo", 0))
        param.setCustomizationID(data.optString("customizationID"))
        param.setHotwordID(data.optString("hotwordID"))
        // The default read timeout is 10 * 60 * 1000 = 600000 ms, which is ten minutes.
        param.setReadTimeout(data.optInt("requestTimeoutInternval", 10 * 60 * 1000))
        param.setReinforceHotword(data.optInt("reinforceHotword", 0))
        param.setSentenceMaxLength(data.optInt("sentenceMaxLength", 0))

        // Only exceptions thrown synchronously by recognize are caught here. Results arrive
        // through the callback set above.
        try {
            recognizer.recognize(param)
        } catch (e: Exception) {
            dispatchResponse(callback, message = e.message)
            reportRecordError(-1, data.toString(), e.message)

        }
    }
}
