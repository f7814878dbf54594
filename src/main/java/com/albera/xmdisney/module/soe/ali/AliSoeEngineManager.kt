/*
 * Manages one shared SingEngine for speech evaluation. It gets authorization info from a
 * replaceable WarrantIdProvider, creates and initializes the engine on demand, and starts file or
 * recording evaluations once the engine is ready. prepare() queues callers, fetches the warrant
 * info and hands off to ensureEngineReady. The engine's onReady then calls notifyPrepareReady,
 * which sets READY and drains the queue. Engine events go to whichever EngineSessionCallback the
 * latest start call installed. lock guards the queue, engine creation and most state changes, and
 * volatile fields carry reads across threads.
 */
package com.albera.xmdisney.module.soe.ali

import com.constraint.AudioTypeEnum
import com.constraint.AudioTypeForEvaEnum
import com.constraint.CoreProvideTypeEnum
import com.constraint.ResultBody
import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.ting.kid.cocos.ORT
import com.xs.SingEngine
import com.xs.impl.AudioErrorCallback
import com.xs.impl.EvalReturnRequestIdCallback
import com.xs.impl.ResultListener
import com.xs.impl.WarrantIdNeedUpdateCallback
import org.json.JSONException
import org.json.JSONObject

object AliSoeEngineManager {

    /**
     * Every method has an empty default body, so a session overrides only the events it handles.
     */
    interface EngineSessionCallback {
        fun onRequestId(requestId: String) {}
        fun onAudioError(errorCode: Int) {}
        fun onBegin() {}
        fun onFrontVadTimeOut() {}
        fun onBackVadTimeOut() {}
        fun onRecordStop() {}
        fun onResult(result: JSONObject) {}
        fun onEnd(code: Int, message: String, result: JSONObject?) {}
    }

    /**
     * Only READY with fresh warrant info takes prepare's fast path. IDLE and FAILED start a new
     * fetch on the next prepare, and PREPARING makes later callers wait on the fetch already
     * running.
     */
    enum class PrepareState {
        IDLE,
        PREPARING,
        READY,
        FAILED
    }

    private const val TAG = "AliSoeEngineManager"

    private val lock = Any()

    @Volatile
    var prepareState: PrepareState = PrepareState.IDLE
        private set

    @Volatile
    var lastPrepareError: Throwable? = null
        private set

    @Volatile
    var lastWarrantInfo: AliWarrantInfo? = null
        private set

    @Volatile
    private var engine: SingEngine? = null

    @Volatile
    private var warrantIdProvider: WarrantIdProvider = AliBizWarrantIdProvider()

    /**
     * Set only by onReady. It separates an engine object that exists from one whose initialization
     * has finished.
     */
    @Volatile
    private var engineInitReady: Boolean = false

    /**
     * Callers waiting on prepare. notifyPrepareReady or notifyPrepareFailed copies and clears the
     * list under lock, then runs each callback outside it.
     */
    private val prepareCallbacks = ArrayList<(Result<AliWarrantInfo>) -> Unit>()

    /**
     * Only one session receives engine events at a time. A new start call replaces it, and cancel
     * or clear drops it.
     */
    @Volatile
    private var activeSessionCallback: EngineSessionCallback? = null

    private val engineListener = object : ResultListener {
        // The flag is set before notifying, so callers woken by notifyPrepareReady see the engine
        // as initialized.
        override fun onReady() {
            UtilLog.d(TAG, "engine onReady")
            synchronized(lock) {
                engineInitReady = true
            }
            notifyPrepareReady()
        }

        override fun onBegin() {
            activeSessionCallback?.onBegin()
        }

        override fun onUpdateVolume(volume: Int) = Unit
        override fun onRecordStop() {
            activeSessionCallback?.onRecordStop()
        }
        override fun onRecordLengthOut() = Unit
        override fun onPlayCompeleted() = Unit

        override fun onResult(result: JSONObject) {
            activeSessionCallback?.onResult(result)
        }

        override fun onEnd(resultBody: ResultBody) {
            // If the result string is blank or not valid JSON, parsedResult is null, the raw
            // string is logged instead, and the session's onEnd receives null.
            val parsedResult = parseResultJson(resultBody.c())
            val code = resultBody.b()
            val message = resultBody.d() ?: ""
            UtilLog.d(
                TAG,
                "engine onEnd code=$code message=$message result=${parsedResult ?: resultBody.c()}"
            )
            activeSessionCallback?.onEnd(code, message, parsedResult)
        }

        override fun onFrontVadTimeOut() {
            activeSessionCallback?.onFrontVadTimeOut()
        }

        override fun onRecordingBuffer(data: ByteArray, length: Int) = Unit

        override fun onBackVadTimeOut() {
            activeSessionCallback?.onBackVadTimeOut()
        }
    }

    private val requestIdCallback = EvalReturnRequestIdCallback { requestId ->
        UtilLog.d(TAG, "engine requestId=$requestId")
        activeSessionCallback?.onRequestId(requestId)
    }

    private val audioErrorCallback = AudioErrorCallback { errorCode ->
        UtilLog.e(TAG, "engine audio error=$errorCode")
        activeSessionCallback?.onAudioError(errorCode)
    }

    /**
     * The engine asks for a new warrant. A forced refresh is started, and only its failure is
     * logged here.
     */
    private val warrantUpdateCallback = WarrantIdNeedUpdateCallback {
        UtilLog.d(TAG, "engine warrantId need update")
        refreshWarrantInfo { result ->
            result.exceptionOrNull()?.let { error ->
                UtilLog.e(TAG, "warrantId refresh failed: ${error.message}", error)
            }
        }
    }

    fun setWarrantIdProvider(provider: WarrantIdProvider) {
        warrantIdProvider = provider
    }

    /**
     * The fast path calls back at once on the caller's thread when state is READY, onReady has
     * fired, and the stored info exists and does not need refreshing.
     */
    fun prepare(callback: (Result<AliWarrantInfo>) -> Unit) {
        synchronized(lock) {
            val info = lastWarrantInfo
            if (prepareState == PrepareState.READY &&
                engineInitReady &&
                info != null &&
                !info.needRefresh()
            ) {
                callback(Result.success(info))
                return
            }

            // The callback is queued before the PREPARING check. A second caller during a fetch
            // returns here and is answered by the same fetch's result.
            prepareCallbacks += callback
            if (prepareState == PrepareState.PREPARING) {
                return
            }
            prepareState = PrepareState.PREPARING
            lastPrepareError = null
        }

        // Runs outside the lock as a non-forced fetch. Success stores the info and continues to
        // engine setup, and failure fails every queued callback.
        warrantIdProvider.getValidWarrantInfo(false) { result ->
            result.onSuccess { info ->
                lastWarrantInfo = info
                ensureEngineReady(info)
            }.onFailure { error ->
                notifyPrepareFailed(error)
            }
        }
    }

    fun startFileEvaluation(
        filePath: String,
        request: JSONObject,
        audioTypeForEva: AudioTypeForEvaEnum,
        sessionCallback: EngineSessionCallback,
        callback: (Result<Unit>) -> Unit
    ) {
        // The engine is set up only after prepare succeeds. A prepare failure goes straight to the
        // caller.
        prepare { result ->
            result.onSuccess {
                val engine = this.engine
                if (engine == null) {
                    callback(Result.failure(IllegalStateException("Ali engine 未初始化")))
                    return@onSuccess
                }
                val startResult = runCatching {
                    // The session callback is installed before the engine is configured and
                    // started, so early events reach it. If any step throws, it is cleared again.
                    activeSessionCallback = sessionCallback
                    engine.setAudioTypeForEva(audioTypeForEva)
                    // The audio type is derived from the evaluation type, and unmapped values fall
                    // back to WAV.
                    engine.setAudioType(audioTypeForEva.toAudioTypeEnum())
                    engine.setStartCfg(
                        engine.buildStartJson(
                            AliSoeConfig.currentUserId,
                            request
                        )
                    )
                    engine.startWithPCM(filePath)
                }
                startResult.onSuccess {
                    callback(Result.success(Unit))
                }.onFailure { error ->
                    activeSessionCallback = null
                    callback(Result.failure(error))
                }
            }.onFailure { error ->
                callback(Result.failure(error))
            }
        }
    }

    fun startRecordingEvaluation(
        wavPath: String,
        request: JSONObject,
        vadEnable: Boolean,
        sessionCallback: EngineSessionCallback,
        callback: (Result<Unit>) -> Unit
    ) {
        prepare { result ->
            result.onSuccess {
                val engine = this.engine
                if (engine == null) {
                    callback(Result.failure(IllegalStateException("Ali engine 未初始化")))
                    return@onSuccess
                }
                val startResult = runCatching {
                    activeSessionCallback = sessionCallback
                    engine.setAudioType(AudioTypeEnum.WAV)
                    engine.setAudioTypeForEva(AudioTypeForEvaEnum.WAV)
                    engine.setWavPath(wavPath)
                    // The engine takes the VAD switch as an integer, so true becomes 1 and false
                    // becomes 0.
                    engine.setVadEnable(if (vadEnable) 1 else 0)
                    engine.setStartCfg(
                        engine.buildStartJson(
                            AliSoeConfig.currentUserId,
                            request
                        )
                    )
                    engine.start()
                }
                startResult.onSuccess {
                    callback(Result.success(Unit))
                }.onFailure { error ->
                    activeSessionCallback = null
                    callback(Result.failure(error))
                }
            }.onFailure { error ->
                callback(Result.failure(error))
            }
        }
    }

    /**
     * Unlike cancel, this keeps the session callback, so the engine's later onEnd can still reach
     * it. Exceptions are only logged.
     */
    fun stopCurrentEvaluation() {
        runCatching {
            engine?.stop()
        }.onFailure { error ->
            UtilLog.e(TAG, "stopCurrentEvaluation failed: ${error.message}", error)
        }
    }

    /**
     * The session callback is cleared even when cancel throws, so later engine events for this
     * session are dropped.
     */
    fun cancelCurrentEvaluation() {
        runCatching {
            engine?.cancel()
        }.onFailure { error ->
            UtilLog.e(TAG, "cancelCurrentEvaluation failed: ${error.message}", error)
        }
        activeSessionCallback = null
    }

    /**
     * Passes true to the provider, forcing a fetch. On success the info is stored and pushed to
     * the engine. Failure sets FAILED, so the next prepare starts over, and the callback always
     * gets the result.
     */
    fun refreshWarrantInfo(callback: (Result<AliWarrantInfo>) -> Unit) {
        warrantIdProvider.getValidWarrantInfo(true) { result ->
            result.onSuccess { info ->
                lastWarrantInfo = info
                applyAuthInfo(info)
                // Marked READY only once onReady has fired, so prepare's fast path is not taken
                // early. Otherwise the state is left as it is.
                if (engineInitReady) prepareState = PrepareState.READY
            }.onFailure { error ->
                lastPrepareError = error
                prepareState = PrepareState.FAILED
            }
            callback(result)
        }
    }

    /**
     * Resets the provider cache and state so the next prepare fetches again. The engine instance
     * and engineInitReady are kept, so a later setup can skip creation and initialization.
     */
    fun clearRuntimeCache() {
        warrantIdProvider.clearCache()
        lastWarrantInfo = null
        lastPrepareError = null
        prepareState = PrepareState.IDLE
        activeSessionCallback = null
    }

    fun clearCurrentSession() {
        activeSessionCallback = null
    }

    private fun ensureEngineReady(info: AliWarrantInfo) {
        // An engine that exists and has finished initializing only needs the new auth info, and
        // prepare completes synchronously.
        val currentEngine = engine
        if (currentEngine != null && engineInitReady) {
            applyAuthInfo(info)
            notifyPrepareReady()
            return
        }

        // Engine creation and init run off the caller's thread; onReady completes the prepare.
        Thread {
            runCatching {
                // Creation happens under lock, so concurrent setup threads produce at most one
                // engine.
                val singEngine = synchronized(lock) {
                    if (engine == null) {
                        engine = createEngine()
                    }
                    engine
                } ?: error("Ali engine 创建失败")
                // The new engine is passed explicitly so auth is applied to this instance.
                applyAuthInfo(info, singEngine)
                // An uninitialized engine starts initialization here, and onReady later completes
                // the prepare. An already initialized one completes it directly.
                if (!engineInitReady) {
                    singEngine.createEngine()
                } else {
                    notifyPrepareReady()
                }
            }.onFailure { error ->
                notifyPrepareFailed(error)
            }
        }.start()
    }

    @Throws(JSONException::class)
    private fun createEngine(): SingEngine {
        // Creation fails with an error when ORT.getAppContext() returns null, and
        // ensureEngineReady turns that into a prepare failure.
        val context = ORT.getAppContext() ?: error("ORT context 为空")
        return SingEngine.newInstance(context).apply {
            setListener(engineListener)
            setAudioErrorCallback(audioErrorCallback)
            setEvalReturnRequestIdCallback(requestIdCallback)
            setWarrantIdNeedUpdateCallback(warrantUpdateCallback)
            setServerType(CoreProvideTypeEnum.CLOUD)
            disableVolume()
            // VAD is off at creation. Recording sessions set it per start through setVadEnable.
            setOpenVad(false, null)
            setEnableRetry(1)
            // The initialization config is built from AliSoeConfig's appKey and secretKey.
            setNewCfg(buildInitJson(AliSoeConfig.appKey, AliSoeConfig.secretKey))
        }
    }

    /**
     * The engine defaults to the current instance and does nothing when it is null.
     * ensureEngineReady passes a freshly created engine explicitly.
     */
    private fun applyAuthInfo(
        info: AliWarrantInfo,
        engine: SingEngine? = this.engine
    ) {
        engine?.setAuthInfo(info.warrantId, info.expireAtSeconds)
    }

    private fun notifyPrepareReady() {
        // With no stored info, readiness is turned into a failure, so waiters never get success
        // without warrant info.
        val info = lastWarrantInfo ?: run {
            notifyPrepareFailed(IllegalStateException("Ali warrantInfo 为空"))
            return
        }
        // Callbacks run after the lock is released. By then state is READY and the queue is empty,
        // so a callback that calls prepare again takes the fast path.
        val callbacks = synchronized(lock) {
            prepareState = PrepareState.READY
            lastPrepareError = null
            prepareCallbacks.toList().also { prepareCallbacks.clear() }
        }
        UtilLog.d(TAG, "prepare success expireAt=${info.expireAtSeconds}")
        callbacks.forEach { it(Result.success(info)) }
    }

    private fun notifyPrepareFailed(error: Throwable) {
        // State changes to FAILED and the queue is drained under lock. Every waiter then receives
        // the same error.
        val callbacks = synchronized(lock) {
            lastPrepareError = error
            prepareState = PrepareState.FAILED
            prepareCallbacks.toList().also { prepareCallbacks.clear() }
        }
        UtilLog.e(TAG, "prepare failed: ${error.message}", error)
        callbacks.forEach { it(Result.failure(error)) }
    }

    /**
     * Evaluation types with no matching case map to WAV.
     */
    private fun AudioTypeForEvaEnum.toAudioTypeEnum(): AudioTypeEnum = when (this) {
        AudioTypeForEvaEnum.WAV -> AudioTypeEnum.WAV
        AudioTypeForEvaEnum.MP3 -> AudioTypeEnum.MP3
        AudioTypeForEvaEnum.PCM -> AudioTypeEnum.PCM
        else -> AudioTypeEnum.WAV
    }

    /**
     * Null, blank or malformed input gives null instead of throwing.
     */
    private fun parseResultJson(resultJson: String?): JSONObject? {
        if (resultJson.isNullOrBlank()) return null
        return runCatching { JSONObject(resultJson) }.getOrNull()
    }
}
