/*
 * Routes calls from a Flutter method channel to native handlers and pushes native events back to
 * Flutter over two event channels. onMethodCall maps each method name to one private handler.
 * Every handler replies through the given Result, either at once or later from a callback such as
 * a permission prompt, an upload listener, a speech evaluation listener or a share listener. The
 * stream handlers built by createStreamHandler register one event sink per route in httpHandlers
 * or notifyHandlers. Those two maps are the only state the object keeps, and sendEvent and the
 * broadcast methods read them. Handlers take their activity either from MainApplication's
 * currentActivity or from the fragment passed in.
 */
package com.ximalaya.qiqi.android.flutter.channel

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import abtest.AbTestValues
import account2.GlobalMMKV
import com.bumptech.glide.Glide
import com.talreto.common.android.lib.util.PermissionTipInfo
import com.talreto.common.android.lib.util.UtilBitmap
import com.talreto.common.android.lib.util.UtilDevice
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.hasPermission
import com.talreto.common.android.lib.util.isGrantAll
import com.talreto.common.android.lib.util.requestPermission
import com.talreto.common.android.lib.util.showPermissionTipDialog
import com.talreto.common.android.lib.util.startVibrate
import com.talreto.common.android.lib.util.versionScore
import com.albera.xmdisney.module.sitposture.SitPostureCorrectManager
import com.albera.xmdisney.module.soe.AliOralType
import com.albera.xmdisney.module.soe.AliSoeEvalParams
import com.albera.xmdisney.module.soe.AliSoeFileEvaluationManager
import com.albera.xmdisney.module.soe.SoeServiceManager
import com.albera.xmdisney.module.track.trackSoeEvent
import com.tencent.taisdk.TAIError
import com.tencent.taisdk.TAIOralEvaluation
import com.tencent.taisdk.TAIOralEvaluationData
import com.tencent.taisdk.TAIOralEvaluationListener
import com.tencent.taisdk.TAIOralEvaluationRet
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.accompany.PlayUrlUtil
import com.ximalaya.qiqi.android.flutter.base.BaseFlutterFragment
import com.ximalaya.qiqi.android.model.info.SecurityChainBean
import com.ximalaya.qiqi.android.share.ImageShareRequest
import com.ximalaya.qiqi.android.share.MiniProgramShareRequest
import com.ximalaya.qiqi.android.share.ShareRequest
import com.ximalaya.qiqi.android.share.ShareRequestHandler
import com.ximalaya.qiqi.android.share.WebShareRequest
import com.ximalaya.qiqi.android.share.WebpageShareRequest
import com.ximalaya.qiqi.android.tool.ClipboardSettings
import com.ximalaya.qiqi.android.tool.ImageSelectHelper
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager
import com.ximalaya.ting.android.upload.model.IToUploadObject
import com.ximalaya.ting.android.upload.model.ToUploadObject
import com.ximalaya.ting.android.upload.model.UploadItem
import config.ConfigStore
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import upload.UploadManager
import callback.UploadListener

/**
 * A process-wide singleton, so the sink maps below are shared by every Flutter fragment that uses
 * these channels.
 */
internal object FlutterBridgeHelper {

    /**
     * Maps route name to sink for the http channel; it stays null until the first listen on that
     * channel, when handlersFor creates it.
     */
    private var httpHandlers: MutableMap<String, EventChannel.EventSink?>? = null
    /**
     * Same mapping for the notify channel, the only one that sendEvent and broadcastNotifyEvent
     * write to.
     */
    private var notifyHandlers: MutableMap<String, EventChannel.EventSink?>? = null

    @Suppress("UNCHECKED_CAST")
    fun onMethodCall(fragment: BaseFlutterFragment, call: MethodCall, result: MethodChannel.Result) {
        // Each branch replies through result, directly or from a later callback; a method name not
        // listed here gets no reply from this function.
        when (call.method) {
            "getSettingConfig" -> getSettingConfig(result)
            "pauseLocalPlayer" -> pauseLocalPlayer(result)
            "openAppSettings" -> openAppSettings(result)
            "isSupportForSitPostureCorrect" -> replyCheckSitPosture(result)
            "decodeSecurityChainUrl" -> decodeSecurityChainUrl(call, result)
            "requestPermission" -> requestPermission(call, result)
            "hasPermission" -> hasPermission(call, result)
            "evalAudio" -> evalAudio(call, result)
            "getConfigCenterValues" -> getConfigCenterValues(call, result)
            "getABTestValues" -> getABTestValues(call, result)
            "uploadAudio" -> uploadAudio(call, result)
            "vibrate" -> vibrate(call, result)
            "keyboardHeight" -> replyKeyboardHeight(fragment, result)
            "selectMultiImage" -> selectMultiImage(call, result)
            "uploadMultiImage" -> uploadMultiImage(call, result)
            "showDebugContentDialog" -> showDebugContentDialog(result)
            "share" -> share(fragment, call, result)
            "setClipboardEnabled" -> {
                // setClipboardEnabled does not touch result, so the reply is sent here, after the
                // setting is stored.
                setClipboardEnabled(call)
                result.success(null)
            }
            "getClipboardEnabled" -> getClipboardEnabled(result)
        }
    }

    /**
     * Builds the stream handler for one channel and route. Its onListen stores the sink under
     * initRouter and onCancel drops it, so each route holds at most one sink per channel.
     */
    fun createStreamHandler(initRouter: String, channelName: String): EventChannel.StreamHandler {
        return object : EventChannel.StreamHandler {
            override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
                addEventHandler(initRouter, channelName, events)
            }

            override fun onCancel(arguments: Any?) {
                removeEventHandler(initRouter, channelName)
            }
        }
    }

    /**
     * Storing the sink and then flushing gives a new listener the current state at once; the flush
     * goes to every sink on that channel, not only the new one.
     */
    private fun addEventHandler(
        initRouter: String,
        channelName: String,
        events: EventChannel.EventSink?
    ) {
        // An unknown channel name yields null, so the sink is not stored, but the flush below
        // still runs and does nothing for that name.
        handlersFor(channelName)?.put(initRouter, events)
        flushChannel(channelName)
    }

    private fun removeEventHandler(initRouter: String, channelName: String) {
        // Removes by route only; a second listen on the same route and channel replaces the
        // earlier sink through put rather than adding another.
        handlersFor(channelName)?.remove(initRouter)
    }

    /**
     * Returns the live map for a known channel and creates it on first use. For example, the first
     * call with the http name sets httpHandlers to an empty map and returns it, and later calls
     * return that same map.
     */
    private fun handlersFor(channelName: String): MutableMap<String, EventChannel.EventSink?>? =
        when (channelName) {
            "com.ximalaya.ting.kid/http" -> {
                if (httpHandlers == null) httpHandlers = mutableMapOf()
                httpHandlers
            }

            "com.ximalaya.ting.kid/notify" -> {
                if (notifyHandlers == null) notifyHandlers = mutableMapOf()
                notifyHandlers
            }

            else -> null
        }

    /**
     * Sends only to notify sinks, never to http sinks.
     */
    fun sendEvent(event: Any?, initRouter: String? = null) {
        // Null events are dropped rather than sent.
        if (event == null) return

        // A null, empty or blank route broadcasts to every notify sink; otherwise only the sink
        // under that exact route gets the event, and an unregistered route sends nothing.
        if (initRouter.isNullOrBlank()) {
            notifyHandlers?.values?.forEach { it?.success(event) }
        } else {
            notifyHandlers?.get(initRouter)?.success(event)
        }
    }

    /**
     * Channel names other than the two known ones do nothing.
     */
    private fun flushChannel(channelName: String?) {
        when (channelName) {
            "com.ximalaya.ting.kid/http" -> broadcastHttpEvent()
            "com.ximalaya.ting.kid/notify" -> broadcastNotifyEvent()
        }
    }

    /**
     * Builds one net event and sends that same object to every registered http sink; before any
     * listener exists the map is null and nothing happens.
     */
    fun broadcastHttpEvent() {
        val event = FlutterEventBuilder.buildNetEvent()
        httpHandlers?.values?.forEach { it?.success(event) }
    }

    fun broadcastNotifyEvent() {
        // No route is passed, so this reaches every notify sink.
        sendEvent(FlutterEventBuilder.buildLoginEvent())
    }

    /**
     * Some keys are fixed values rather than stored settings. The rest read MMKV with their own
     * defaults; for example, settingSleepMode is true when nothing has been stored.
     */
    private fun getSettingConfig(result: MethodChannel.Result) {
        result.success(hashMapOf<String, Any?>().apply {
            this["settingPadLand"] = false
            this["settingContinue"] = readBoolSetting("settingContinue", false)
            this["settingSleepMode"] = readBoolSetting("settingSleepMode", true)
            this["settingFlowPlay"] = readBoolSetting("settingFlowPlay", false)
            this["settingFlowDownload"] = readBoolSetting("settingFlowDownload", false)
            this["settingDiskCache"] = ""
            this["settingBlueAttenuation"] = readBoolSetting("settingBlueAttenuation", false)
            this["settingStudyMode"] = false
            this["settingSittingPostureCorrection"] =
                readBoolSetting("settingSittingPostureCorrection", false)
            this["showAlbumAutoPlay"] = false
        })
    }

    /**
     * Always replies null, whether or not playback was paused and even if an exception was thrown.
     */
    private fun pauseLocalPlayer(result: MethodChannel.Result) {
        try {
            val manager = XmPlayerManager.getInstance(MainApplication.getInstance().applicationContext)
            if (manager.isPlaying) {
                manager.pause()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        result.success(null)
    }

    /**
     * Replies false only when there is no current activity, and true otherwise.
     */
    private fun openAppSettings(result: MethodChannel.Result) {
        MainApplication.getInstance().currentActivity.let { topActivity ->
            if (topActivity == null) {
                result.success(false)
            } else {
                try {
                    // Targets this package's details page in system settings.
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        data = Uri.fromParts("package", topActivity.packageName, null)
                    }.let { topActivity.startActivity(it) }
                    result.success(true)
                } catch (e: ActivityNotFoundException) {
                    // Falls back to the general settings screen when no activity handles the
                    // details page.
                    topActivity.startActivity(Intent(Settings.ACTION_SETTINGS))
                    result.success(true)
                }

            }
        }
    }

    fun replyCheckSitPosture(result: MethodChannel.Result) {
        result.success(SitPostureCorrectManager.checkSitPostureCorrectEnable())
    }

    /**
     * Replies with the built URL, or null when the arguments are missing or any step throws.
     */
    private fun decodeSecurityChainUrl(call: MethodCall, result: MethodChannel.Result) {
        try {
            val map = call.arguments<Map<String, Any?>>()

            if (map == null) {
                result.success(null)
                return
            }

            // Missing or wrong-typed fields fall back: strings to empty, duration to -1 and seed
            // to 0. Numbers are accepted as any Number, so an Int or a Long duration both convert
            // to Long.
            val securityChainBean = SecurityChainBean(
                map["apiVersion"] as? String ?: "",
                map["buyKey"] as? String ?: "",
                map["domain"] as? String ?: "",
                (map["duration"] as? Number)?.toLong() ?: -1L,
                map["ep"] as? String ?: "",
                map["fileId"] as? String ?: "",
                (map["seed"] as? Number)?.toInt() ?: 0
            )

            PlayUrlUtil.buildDownloadUrl(securityChainBean).also {
                UtilLog.d("FlutterBridgeHelper", it)
                result.success(it)
            }
        } catch (t: Throwable) {
            UtilLog.e("FlutterBridgeHelper", t)
            result.success(null)
        }
    }

    /**
     * The reply map holds "grant": 0 when granted and -1 otherwise. Only "microphone" maps to a
     * permission, so any other name replies -1 at once.
     */
    private fun requestPermission(call: MethodCall, result: MethodChannel.Result) {
        val permissions = when (call.argument<String?>("permission")) {
            "microphone" -> arrayOf(Manifest.permission.RECORD_AUDIO)
            else -> arrayOf()
        }
        val ret = hashMapOf<String, Any?>()

        if (permissions.isEmpty()) {
            ret["grant"] = -1
            result.success(ret)
            return
        }

        // An AppCompatActivity is required because its supportFragmentManager hosts the tip
        // dialog; any other activity, or none, replies -1.
        val topActivity =
            MainApplication.getInstance().currentActivity as? AppCompatActivity ?: run {
                ret["grant"] = -1
                result.success(ret)
                return
            }

        // When the permission is already granted, both the dialog and the system prompt are
        // skipped.
        if (topActivity.hasPermission(*permissions)) {
            ret["grant"] = 0
            result.success(ret)
            return
        }

        // Shows an explanation dialog first. The system request runs from the dialog's callback,
        // and the reply waits for the result of that request.
        showPermissionTipDialog(
            topActivity,
            topActivity.supportFragmentManager,
            "showPermissionTipDialog",
            PermissionTipInfo(
                topActivity.getString(R.string.permission_tip_dialog_microphone_title),
                topActivity.getString(R.string.permission_tip_dialog_microphone_sub_title),
                R.mipmap.bg_permission_microphone
            ),
            {
                topActivity.requestPermission(*permissions) {
                    // Grant is 0 only if every requested permission was granted.
                    if (it.isGrantAll()) {
                        ret["grant"] = 0
                    } else {
                        ret["grant"] = -1
                    }

                    result.success(ret)
                }
            }
        )
    }

    /**
     * Unlike requestPermission, this never prompts and works without an activity by falling back
     * to the application context.
     */
    private fun hasPermission(call: MethodCall, result: MethodChannel.Result) {
        val permissions = when (call.argument<String?>("permission")) {
            "microphone" -> arrayOf(Manifest.permission.RECORD_AUDIO)
            else -> arrayOf()
        }
        val ret = hashMapOf<String, Any?>()

        if (permissions.isEmpty()) {
            ret["grant"] = -1
            result.success(ret)
            return
        }

        val topActivity =
            MainApplication.getInstance().currentActivity
                ?: MainApplication.getInstance().applicationContext

        // Only the first permission is checked; for "microphone" the array holds one entry.
        if (
            ContextCompat.checkSelfPermission(
                topActivity,
                permissions[0]
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            ret["grant"] = 0
        } else {
            ret["grant"] = -1
        }

        result.success(ret)
    }

    /**
     * The engine is chosen on each call from a config value, so the choice can change while the
     * app runs.
     */
    private fun evalAudio(call: MethodCall, result: MethodChannel.Result) {
        if (isAliSoeEvaluationEnabled()) {
            evalAudioWithAli(call, result)
        } else {
            evalAudioWithTai(call, result)
        }
    }

    /**
     * Replies ret 1 with data when the evaluation succeeds and returns data; otherwise it replies
     * ret -1 with the engine's message or a fixed fallback message.
     */
    private fun evalAudioWithAli(call: MethodCall, result: MethodChannel.Result) {
        val filePath: String = call.argument<String>("filePath") ?: ""
        if (filePath.isBlank() || !File(filePath).exists()) {
            result.success(buildErrorResult("文件不存在"))
            return
        }

        // Evaluates the file with an empty first parameter and AliOralType.EN_REC; the reply comes
        // from the callback.
        AliSoeFileEvaluationManager.evaluateFile(filePath, AliSoeEvalParams(
            "",
            AliOralType.EN_REC
        )) { isSuccess, resultData, errorMessage ->
            if (isSuccess && resultData != null) {
                buildEvalResult(resultData).let {
                    val ret = hashMapOf<String, Any?>(
                        "ret" to 1,
                        "msg" to "成功",
                        "data" to it
                    )
                    UtilLog.d("FlutterBridgeHelper", "recordEvalWithAli $ret")
                    result.success(ret)
                }
            } else {
                result.success(buildErrorResult(errorMessage ?: "评测失败"))
            }
        }
    }

    /**
     * Replies ret -1 for a missing file or an engine error, and ret 1 with four score fields when
     * final data arrives. A tracking event is logged for both the error and the final data.
     */
    private fun evalAudioWithTai(call: MethodCall, result: MethodChannel.Result) {
        val filePath: String = call.argument<String>("filePath") ?: ""
        if (filePath.isBlank() || !File(filePath).exists()) {
            result.success(
                hashMapOf<String, Any?>(
                    "ret" to -1,
                    "msg" to "文件不存在"
                )
            )

            return
        }

        TAIOralEvaluation().apply {
            setListener(object : TAIOralEvaluationListener {
                // Intermediate callbacks are ignored; only the error and final-data callbacks
                // produce a reply.
                override fun onEndOfSpeech(isEnd: Boolean) {}

                override fun onEvaluationData(
                    data: TAIOralEvaluationData?,
                    evaluationRet: TAIOralEvaluationRet?
                ) {
                }

                // Replies ret -1 with an empty message; the error code and description go only to
                // the log and the tracking event.
                override fun onEvaluationError(data: TAIOralEvaluationData?, error: TAIError?) {
                    UtilLog.d("FlutterBridgeHelper", "onEvaluationError ${error?.code} ${error?.desc}")

                    result.success(
                        hashMapOf<String, Any?>(
                            "ret" to -1,
                            "msg" to ""
                        )
                    )

                    trackSoeEvent("failed", "onEvaluationError:${error?.code}:${error?.desc}")
                }

                override fun onFinalEvaluationData(
                    data: TAIOralEvaluationData?,
                    evaluationRet: TAIOralEvaluationRet?
                ) {

                    UtilLog.d("FlutterBridgeHelper", "onFinalEvaluationData $evaluationRet")
                    trackSoeEvent("success", "onFinalEvaluationData")

                    if (evaluationRet == null) {
                        // runCatching keeps an exception thrown while replying from escaping into
                        // the listener callback.
                        runCatching {
                            result.success(
                                hashMapOf<String, Any?>(
                                    "ret" to -1,
                                    "msg" to ""
                                )
                            )
                        }
                    } else {
                        runCatching {
                            result.success(hashMapOf<String, Any?>(
                                "ret" to 1,
                                "msg" to "成功",
                                "data" to hashMapOf<String, Any?>(
                                    "suggestedScore" to evaluationRet.suggestedScore,
                                    "pronAccuracy" to evaluationRet.pronAccuracy,
                                    "pronFluency" to evaluationRet.pronFluency,
                                    "pronCompletion" to evaluationRet.pronCompletion,
                                )
                            ))
                        }
                    }
                }

                override fun onVolumeChanged(volume: Int) {}
            })

            // Builds the evaluation input from the file path, then starts evaluation with fixed
            // parameters; the results arrive through the listener above.
            val evaluationData = SoeServiceManager.buildOralEvaluationData(filePath)
            oralEvaluation(
                SoeServiceManager.buildOralEvaluationParam(3, 0, 1.4, "", null, null, 1),
                evaluationData
            )
        }
    }

    /**
     * Shared shape of failed replies: ret -1 and msg, where msg may be null.
     */
    private fun buildErrorResult(msg: String?): HashMap<String, Any?> {
        return HashMap<String, Any?>(
            mapOf(
                "ret" to -1,
                "msg" to msg
            )
        )
    }

    /**
     * Reads overall from the nested "result" map first, then from the top level. For example,
     * {"result": {"overall": 85}} gives 85.0, and {"overall": 70} with no "result" gives 70.0.
     * {"result": {"overall": "85"}} gives null, because the string is non-null, so the top level
     * is never consulted, and a string is not a Number.
     */
    private fun buildEvalResult(resultData: Map<String, Any?>) : HashMap<String, Any?> {
        val resultMap = resultData["result"] as? Map<*, *>
        // Keys are turned into strings so the "overall" lookup works whatever key type the nested
        // map uses.
        val normalizedResult = resultMap?.entries?.associate { it.key.toString() to it.value }.orEmpty()
        val suggestedScore = normalizedResult["overall"] ?: resultData["overall"]

        return HashMap<String, Any?>(
            mapOf(
                "suggestedScore" to toDoubleOrNull(suggestedScore),
            )
        )
    }

    /**
     * Only Number values convert; strings, null and anything else give null.
     */
    private fun toDoubleOrNull(value: Any?): Double? {
        return (value as? Number)?.toDouble()
    }

    /**
     * Replies ret 1 with the first uploaded item's fileUrl. It replies ret -1 for a missing file
     * or an empty finish, or the uploader's own code and message on error.
     */
    private fun uploadAudio(call: MethodCall, result: MethodChannel.Result) {
        val filePath: String = call.argument<String>("filePath") ?: ""
        if (filePath.isBlank() || !File(filePath).exists()) {
            result.success(hashMapOf<String, Any?>(
                "ret" to -1,
                "msg" to "文件不存在"
            ))

            return
        }

        val mUploadManager =
            UploadManager.getInstance(MainApplication.getInstance())
        // The listener is added before enqueue so no callback is missed. It removes itself on the
        // first finish or error, so it replies once.
        mUploadManager.addListener(object : UploadListener {
            override fun onUploadError(uploadObject: IToUploadObject?, code: Int, message: String?) {
                mUploadManager.removeListener(this)

                result.success(hashMapOf<String, Any?>(
                    "ret" to code,
                    "msg" to message
                ))
            }

            override fun onUploadFinish(uploadObject: IToUploadObject?) {
                mUploadManager.removeListener(this)

                if (uploadObject == null || uploadObject.uploadItems == null || uploadObject.uploadItems.isEmpty()) {
                    result.success(hashMapOf<String, Any?>(
                        "ret" to -1,
                        "msg" to ""
                    ))
                    return
                }

                // Only the first item is read, since a single item is enqueued below.
                val item = uploadObject.uploadItems[0]

                result.success(hashMapOf<String, Any?>(
                    "ret" to 1,
                    "msg" to "成功",
                    "data" to item.fileUrl
                ))
            }

            override fun onUploadProgress(uploadObject: IToUploadObject?, progress: Int) {}
        })

        val toUploadObject = ToUploadObject()

        // Wraps the single audio file with fixed upload arguments and queues it; the listener
        // above delivers the reply.
        UploadItem(
            filePath,
            "xxmAudio",
            "audioId",
            "xxm",
            "Kzsnd3ljNjJa"
        ).also {
            toUploadObject.addUploadItem(it)
        }

        mUploadManager.enqueue(toUploadObject)
    }

    /**
     * Type 2 gives medium and 3 gives heavy; anything else, including a missing type, gives light.
     * The reply is always 1.
     */
    private fun vibrate(call: MethodCall, result: MethodChannel.Result) {
        val context = MainApplication.getInstance().applicationContext
        when (call.argument<Int?>("type")) {
            2 -> startVibrate(context, "short", "medium")
            3 -> startVibrate(context, "short", "heavy")
            else -> startVibrate(context, "short", "light")
        }

        result.success(1)
    }

    /**
     * Replies with a list holding one value per item whose valueType is "string", "bool" or "int",
     * in request order. An item with any other valueType adds nothing to the list.
     */
    private fun getConfigCenterValues(call: MethodCall, result: MethodChannel.Result) {
        val list = (call.argument<List<Map<String, Any?>>>("list") ?: emptyList<Map<String, Any?>>())
        val ret = arrayListOf<Any>()

        if (list.isEmpty()) {
            result.success(ret)
            return
        }

        for (item in list) {
            val group = item["group"] as? String
            val itemName = item["itemName"] as? String
            val defaultValue = item["defaultValue"]
            val configStore = ConfigStore.getInstance()
            UtilLog.d("FlutterBridgeHelper", "getConfigCenterValues group=$group, itemName=$itemName, defaultValue=$defaultValue")

            when (item["valueType"] as? String) {
                "string" ->
                    ret.add(
                        configStore.getString(group, itemName, defaultValue as? String ?: "")
                    )

                "bool" ->
                    ret.add(
                        configStore.getBoolean(group, itemName, defaultValue as? Boolean ?: false)
                    )

                "int" ->
                    ret.add(
                        configStore.getInt(group, itemName, defaultValue as? Int ?: 0)
                    )
            }
        }

        result.success(ret)
    }

    /**
     * Same shape as getConfigCenterValues but reads AB test values; withoutLog selects the
     * WithoutLog getters.
     */
    private fun getABTestValues(call: MethodCall, result: MethodChannel.Result) {
        val list = (call.argument<List<Map<String, Any?>>>("list")
            ?: emptyList<Map<String, Any?>>())
        val ret = arrayListOf<Any>()

        if (list.isEmpty()) {
            result.success(ret)
            return
        }

        for (item in list) {
            // A missing abTestId becomes an empty id, and a missing withoutLog means the logging
            // getters are used.
            val abTestId = item["abTestId"] as? String ?: ""
            val withoutLog = item["withoutLog"] as? Boolean ?: false
            val defaultValue = item["defaultValue"]
            when (item["valueType"] as? String) {
                "string" ->
                    ret.add(
                        if (withoutLog)
                            AbTestValues.getStringWithoutLog(abTestId, defaultValue as? String ?: "")
                        else
                            AbTestValues.getString(abTestId, defaultValue as? String ?: "")
                    )

                "bool" ->
                    ret.add(
                        if (withoutLog)
                            AbTestValues.getBoolWithoutLog(abTestId, defaultValue as? Boolean ?: false)
                        else
                            AbTestValues.getBool(abTestId, defaultValue as? Boolean ?: false)
                    )

                "int" ->
                    ret.add(
                        if (withoutLog)
                            AbTestValues.getIntWithoutLog(abTestId, defaultValue as? Int ?: 0)
                        else
                            AbTestValues.getInt(abTestId, defaultValue as? Int ?: 0)
                    )
            }
        }

        result.success(ret)
    }

    private fun replyKeyboardHeight(fragment: BaseFlutterFragment, result: MethodChannel.Result) {
        //todo 如何获取键盘高度
        result.success(null)
    }

    /**
     * Replies null when there is no current activity. Otherwise the selected paths come from the
     * helper's callback, with a limit of 10 images when maxCount is absent.
     */
    private fun selectMultiImage(call: MethodCall, result: MethodChannel.Result) {
        val activity = MainApplication.getInstance().currentActivity
        if (activity == null) {
            result.success(null)
            return
        }

        val maxCount = (call.argument<Int>("maxCount") ?: 10)
        ImageSelectHelper.selectImages(activity, maxCount) { paths ->
            result.success(paths)
        }
    }

    /**
     * Every outcome replies with a map: ret 1 on success, or -1 plus a message. Thumbnail loading
     * is asynchronous, so the reply usually comes later.
     */
    private fun share(fragment: BaseFlutterFragment, call: MethodCall, result: MethodChannel.Result) {
        val activity = fragment.activity ?: run {
            result.success(mapOf("ret" to -1, "msg" to "no activity"))
            return
        }

        // Missing arguments default to a web share to the WECHAT destination with empty texts.
        val shareType = call.argument<String>("type") ?: "web"
        val destName = call.argument<String>("dest") ?: "wechat"
        val title = call.argument<String>("title") ?: ""
        val desc = call.argument<String>("desc") ?: ""
        val url = call.argument<String>("url") ?: ""
        val imageUrl = call.argument<String?>("imageUrl")
        val audioUrl = call.argument<String?>("audioUrl") ?: ""

        // Any name other than "moment" maps to WECHAT, so dest is always one of the two values
        // checked next.
        val dest = when (destName) {
            "wechat" -> ShareRequest.Dest.WECHAT
            "moment" -> ShareRequest.Dest.MOMENT
            else -> ShareRequest.Dest.WECHAT
        }

        // Because both possible destinations are covered, this install check runs for every share.
        if ((dest == ShareRequest.Dest.WECHAT || dest == ShareRequest.Dest.MOMENT) &&
            !UtilDevice.isAppInstalled(activity, "com.tencent.mm")) {
            result.success(mapOf("ret" to -1, "msg" to "微信未安装"))
            return
        }

        // The share request is built only once the thumbnail bytes are ready, inside
        // loadThumbBytes' callback.
        loadThumbBytes(activity, imageUrl) { thumbBytes ->
            try {
                // For "image", the thumbnail bytes are the shared content itself. "audio" uses a
                // webpage request carrying audioUrl, and unknown types fall through to a web
                // share.
                val request: ShareRequest = when (shareType) {
                    "image" -> ImageShareRequest(dest, thumbBytes)
                    "audio" -> WebpageShareRequest(dest, title, desc, url, audioUrl, thumbBytes)
                    "mini_program" -> {
                        val miniUserName = call.argument<String>("miniUserName") ?: ""
                        val miniPath = call.argument<String>("miniPath") ?: ""
                        // Falls back to url when no separate web page is given.
                        val miniWebPageUrl = call.argument<String>("miniWebPageUrl") ?: url

                        if (dest == ShareRequest.Dest.MOMENT) {
                            // 分享到朋友圈时改用网页分享。
                            WebShareRequest(dest, title, desc, miniWebPageUrl, thumbBytes)
                        } else {
                            // The same thumbnail bytes fill both image parameters.
                            MiniProgramShareRequest(
                                title,
                                desc,
                                miniUserName,
                                miniPath,
                                thumbBytes,
                                thumbBytes,
                                miniWebPageUrl
                            )
                        }
                    }
                    else -> WebShareRequest(dest, title, desc, url, thumbBytes)
                }

                // The listener replies from whichever of success or failure the handler reports.
                val handler = ShareRequestHandler(request, activity, object : ShareRequestHandler.ShareListener {
                    override fun onSuccess() {
                        result.success(mapOf("ret" to 1, "msg" to "success"))
                    }

                    override fun onFailure(code: Int, msg: String?) {
                        result.success(mapOf("ret" to -1, "msg" to (msg ?: "分享失败")))
                    }
                })

                handler.share()
            } catch (e: Exception) {
                // Only exceptions thrown synchronously while building or starting the share land
                // here and reply ret -1.
                UtilLog.e("FlutterBridgeHelper", e)
                result.success(mapOf("ret" to -1, "msg" to "分享异常"))
            }
        }
    }

    /**
     * Always calls back exactly once with bytes. These are the bundled default image when imageUrl
     * is null or empty or loading fails, and the downloaded image otherwise; a conversion that
     * returns null yields an empty array.
     */
    private fun loadThumbBytes(activity: Activity, imageUrl: String?, callback: (ByteArray) -> Unit) {
        if (imageUrl.isNullOrEmpty()) {
            // For an empty url, the callback runs synchronously on the caller's thread.
            val defaultBmp =
                BitmapFactory.decodeResource(activity.resources, R.mipmap.bucket_gift)

            callback(
                UtilBitmap.bmpToByteArray(defaultBmp, 32) ?: ByteArray(0)
            )

            return
        }

        Single
            .create<ByteArray> { emitter ->
                try {
                    // submit().get() blocks, which is why this runs on the io scheduler; the
                    // callback then runs on the main thread.
                    val bitmap = Glide.with(activity)
                        .asBitmap()
                        .load(imageUrl)
                        .submit()
                        .get()

                    emitter.onSuccess(UtilBitmap.bmpToByteArray(bitmap, 32) ?: ByteArray(0))
                } catch (e: Exception) {
                    emitter.onError(e)
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe( { thumbBytes ->
                callback(thumbBytes)
            }, { error ->
                UtilLog.e("FlutterBridgeHelper", "loadThumbBytes failed: ${error.message}")
                // Uses the same default image as the empty-url path, so the caller always gets
                // some thumbnail.
                val defaultBmp =
                    BitmapFactory.decodeResource(activity.resources, R.mipmap.bucket_gift)

                callback(
                    UtilBitmap.bmpToByteArray(defaultBmp, 32) ?: ByteArray(0)
                )
            })

    }

    /**
     * Replies null for an empty list, an upload error or an empty finish. Otherwise it replies
     * with a map keyed by local path, where each entry holds path, url, width and height.
     */
    private fun uploadMultiImage(call: MethodCall, result: MethodChannel.Result) {
        val imageFiles = call.argument<List<String>>("list")
        if (imageFiles.isNullOrEmpty()) {
            result.success(null)
            return
        }

        val uploadObject = ToUploadObject()
        // All paths go into one upload object, so a single finish callback covers them all.
        for (path in imageFiles) {
            val uploadItem = UploadItem(
                path,
                "ETLDYPFreeImage",
                "imageIds",
                "ETLDYP",
                "VGJpb1NRcXVLWEo5"
            )
            uploadObject.addUploadItem(uploadItem)
        }

        val uploadManager = UploadManager.getInstance(MainApplication.getInstance())
        // Removes itself on the first finish or error, so the reply is sent once.
        uploadManager.addListener(object : UploadListener {
            override fun onUploadError(obj: IToUploadObject?, code: Int, msg: String?) {
                uploadManager.removeListener(this)
                result.success(null)
            }

            override fun onUploadFinish(obj: IToUploadObject?) {
                uploadManager.removeListener(this)

                val uploadedItems = obj?.uploadItems
                if (uploadedItems.isNullOrEmpty()) {
                    result.success(null)
                    return
                }

                // Keyed by filePath, so duplicate paths collapse into one entry, with the later
                // item winning.
                val ret = hashMapOf<String?, Any?>()
                for (item in uploadedItems) {
                    val filePath: String? = item.filePath
                    // The size is read from the local file, not from the uploaded copy.
                    val (width, height) = readImageSize(filePath)

                    ret[filePath] = hashMapOf<String, Any?>().apply {
                        put("path", filePath)
                        put("url", item.fileUrl)
                        put("width", width)
                        put("height", height)
                    }
                }

                result.success(ret)
            }

            override fun onUploadProgress(obj: IToUploadObject?, progress: Int) {
            }
        })

        uploadManager.enqueue(uploadObject)
    }

    /**
     * Decodes only the header, so no pixels are loaded; BitmapFactory reports -1 for both
     * dimensions when the file cannot be decoded.
     */
    private fun readImageSize(path: String?): IntArray {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        // The returned bitmap is ignored; only outWidth and outHeight written into options are
        // used.
        BitmapFactory.decodeFile(path, options)
        return intArrayOf(options.outWidth, options.outHeight)
    }

    private fun showDebugContentDialog(result: MethodChannel.Result) {
        result.success(null)
    }

    private fun setClipboardEnabled(call: MethodCall) {
        // A missing argument enables the clipboard.
        val isEnabled = call.argument<Boolean>("isEnabled") ?: true
        ClipboardSettings.setClipboardEnabled(isEnabled)
    }

    private fun getClipboardEnabled(result: MethodChannel.Result) {
        result.success(hashMapOf<String, Any?>(
            "isEnabled" to ClipboardSettings.isClipboardEnabled()
        ))
    }

    /**
     * Returns default both when the key is absent and when MMKV is unavailable.
     */
    private fun readBoolSetting(key: String, default: Boolean): Boolean {
        return GlobalMMKV.getMmkv()?.getBoolean(key, default) ?: default
    }

    /**
     * Reads a version string from config, using "4.6.7" when unset, and selects evalAudioWithAli
     * when the value is non-blank and its versionScore is not above that of "4.7.9". A blank
     * config value always selects evalAudioWithTai.
     */
    private fun isAliSoeEvaluationEnabled(): Boolean {
        val minVersion = ConfigStore.getInstance().getString(
            "AppVersion",
            "useAliSSOralEvaluating_android",
            "4.6.7"
        )

        val enable = minVersion.isNotBlank() &&
            minVersion.versionScore() <= "4.7.9".versionScore()

        UtilLog.d("FlutterBridgeHelper", "isEnableAliSoeFileEvaluation enable=$enable minVersion=$minVersion")
        return enable
    }
}
