/*
 * Runs one Lebo casting session per process: init configures LelinkSourceSDK, binds it and
 * registers an auth listener, and device searches may start only once both the bind result and
 * auth success have arrived. A search requested before then is held in pendingSearchCallback;
 * tryStartPendingSearch starts it from whichever of the two callbacks completes last.
 * initGeneration is raised on every init, failure and release, so callbacks captured by an earlier
 * init see a stale generation and return. Browse and player events go to leBoCastCallBack, while
 * playback controls call the SDK directly and log any exception instead of throwing.
 */
package com.albera.xmdisney.module.projection

import android.content.Context
import com.talreto.common.android.lib.util.UtilLog
import com.albera.xmdisney.module.XMCocosBridgeActivity
import com.hpplay.sdk.source.api.INewPlayerListener
import com.hpplay.sdk.source.api.LelinkPlayerInfo
import com.hpplay.sdk.source.api.LelinkSourceSDK
import com.hpplay.sdk.source.bean.BrowserConfigBean
import com.hpplay.sdk.source.bean.CastBean
import com.hpplay.sdk.source.browse.api.AuthListener
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.ximalaya.ting.android.encryptservice.EncryptUtil
import com.ximalaya.ting.android.xmutil.ProcessUtil
import config.ConfigStore

/**
 * @Description: 乐播投屏
 */
object LeBoCastManager {
    const val TAG = "LeBoCastManager"

    /**
     * pushPlayMedia compares mediaType against the literal 2, which is the same value as
     * LOCAL_MEDIA_TYPE.
     */
    const val NET_MEDIA_TYPE = 1 // 网络资源
    const val LOCAL_MEDIA_TYPE = 2 // 本地资源

    /**
     * Failure codes raised here are passed to onCastScreenFail with extra set to -1.
     */
    private const val ERROR_BIND_SDK = -10001
    private const val ERROR_INIT_SDK = -10002
    private const val ERROR_SEARCH_DEVICE = -10003

    /**
     * Set by init and cleared by the bind callback, handleInitFailure and release; together with
     * isInitSuccess it turns repeated init calls into no-ops while an attempt is running.
     */
    @Volatile
    private var isInitializing = false

    /**
     * Holds the result of the last accepted bind callback; searching needs both this flag and
     * isAuthSuccess.
     */
    var isInitSuccess = false

    /**
     * Set only after the first accepted onAuthSuccess has stored the permission key.
     */
    @Volatile
    internal var isAuthSuccess = false

    /** 初始化世代号，SDK 报错后自增，使已卸载 SDK 的旧回调失效 */
    internal var initGeneration = 0

    /**
     * 当前投屏回调
     */
    var leBoCastCallBack: LeBoCastCallBack? = null

    /**
     * 初始化期间等待的搜索回调
     */
    @Volatile
    private var pendingSearchCallback: LeBoCastCallBack? = null

    /**
     * SDK 报错时回调失败：先置 null 避免重复回调
     */
    private fun failPendingSearch(code: Int, extra: Int) {
        // The field is read and cleared before the callback is invoked, so a later failure cannot
        // fail the same callback twice; anything the callback throws is swallowed so it does not
        // reach the SDK callback that triggered the failure.
        val pending = pendingSearchCallback
        pendingSearchCallback = null
        try {
            pending?.onCastScreenFail(code, extra)
        } catch (_: Throwable) {
        }
    }

    /**
     * SDK 初始化或授权失败：重置全部状态，卸载 SDK 并通知 pending 回调。
     * 必须在 synchronized(this) 内调用。
     */
    internal fun handleInitFailure(errorCode: Int, e: Exception?) {
        e?.printStackTrace()
        UtilLog.d(TAG, "init failed: code=$errorCode")
        isInitSuccess = false
        isAuthSuccess = false
        isInitializing = false
        // The generation is raised before unbinding, so a late bind or auth callback from this
        // attempt returns early and cannot mark the SDK ready again; an error from unBindSdk is
        // ignored because the state is already reset.
        initGeneration++
        try {
            LelinkSourceSDK.getInstance().unBindSdk()
        } catch (_: Throwable) {
        }
        failPendingSearch(errorCode, -1)
    }

    /**
     * 搜索设备
     */
    private fun startSearch(callBack: LeBoCastCallBack) {
        // The callback is registered as the receiver of browse results before browsing starts, so
        // early results reach it; DLNA is used only when the ConfigStore value LeboUseDlna in
        // AppVersion is exactly "1".
        try {
            leBoCastCallBack = callBack
            val useDlna = ConfigStore.getInstance().getString("AppVersion", "LeboUseDlna", "0") == "1"
            val browseConfig = BrowserConfigBean()
            browseConfig.useDlna = useDlna
            LelinkSourceSDK.getInstance().startBrowse(browseConfig)
        } catch (e: Exception) {
            // On failure the callback is detached and told once with ERROR_SEARCH_DEVICE.
            leBoCastCallBack = null
            e.printStackTrace()
            UtilLog.d(TAG, "searchDevice failed!")
            try {
                callBack.onCastScreenFail(ERROR_SEARCH_DEVICE, -1)
            } catch (_: Throwable) {
            }
        }
    }

    /**
     * SDK 初始化与授权均成功后启动等待中的搜索。
     * 调用方必须持有对象锁。
     */
    internal fun tryStartPendingSearch() {
        // Both the bind and the auth callbacks reach here; only the one that arrives second finds
        // both flags set. Clearing the pending callback after startSearch means it is started at
        // most once.
        if (isInitSuccess && isAuthSuccess) {
            pendingSearchCallback?.let {
                startSearch(it)
                pendingSearchCallback = null
            }
        }
    }

    /**
     * 初始化乐播SDK
     */
    @Synchronized
    fun init(context: Context) {
        // When the bind has succeeded but auth is still outstanding, this returns, and the pending
        // callback waits for onAuthSuccess.
        if (isInitSuccess || isInitializing) return
        isInitializing = true
        // Each SDK callback below compares against this value. Example: init takes generation 3,
        // auth fails and handleInitFailure raises it to 4; a late bind success from attempt 3 sees
        // 3 != 4 and returns.
        val initGen = ++initGeneration
        try {
            UtilLog.d(TAG, "init")
            val applicationContext = context.applicationContext

            /**
             * 步骤：
             * 1、bindSdk 服务
             * 2、鉴权（异步，结果在 AuthListener 中处理）
             * 3、设置密钥key
             */
            val leboCastManager = this
            // These listeners are set on the shared SDK instance; the browse and player listeners
            // do not check the generation and forward to whatever leBoCastCallBack holds when the
            // event arrives.
            val lelinkSourceSDK = LelinkSourceSDK.getInstance()
                .setBindSdkListener { result ->
                    UtilLog.d(TAG, "bindSdk:$result")
                    // The object lock is taken because this changes flags that the synchronized
                    // methods share.
                    synchronized(leboCastManager) {
                        if (initGen != initGeneration) return@synchronized
                        this.isInitSuccess = result
                        // isInitializing is cleared here even if auth is still pending, so from
                        // now on a later init call is blocked only by isInitSuccess.
                        this.isInitializing = false
                        if (result) {
                            // If auth has not succeeded yet, onAuthSuccess starts the pending
                            // search instead.
                            if (isAuthSuccess) tryStartPendingSearch()
                        } else {
                            handleInitFailure(ERROR_BIND_SDK, null)
                        }
                    }
                }.setBrowseResultListener { browseResult, deviceList ->
                    UtilLog.d(TAG, "BrowseResult--->code:$browseResult,deviceListSize:${deviceList.size}")
                    // Every browse result is forwarded as a device list, whatever its code.
                    leBoCastCallBack?.onSearchDevice(deviceList)
                }.setNewPlayListener(object : INewPlayerListener {
                    override fun onCompletion(lelinkPlayerInfo: CastBean?, state: Int) {
                        UtilLog.d(TAG, "onCompletion,type:$state")
                    }

                    // Player errors reach the current callback with the SDK's what and extra
                    // codes; onStart is the only player event reported as success.
                    override fun onError(lelinkPlayerInfo: CastBean?, what: Int, extra: Int) {
                        UtilLog.d(TAG, "onError what:$what,extra:$extra")
                        leBoCastCallBack?.onCastScreenFail(what, extra)
                    }

                    override fun onInfo(lelinkPlayerInfo: CastBean?, what: Int, extra: Int) {
                        UtilLog.d(TAG, "onInfo what:$what,extra:$extra")
                    }

                    override fun onLoading(lelinkPlayerInfo: CastBean?) {
                        UtilLog.d(TAG, "onLoading")
                    }

                    override fun onPause(lelinkPlayerInfo: CastBean?) {
                        UtilLog.d(TAG, "onPause")
                    }

                    override fun onPositionUpdate(lelinkPlayerInfo: CastBean?, duration: Long, position: Long) {
                        UtilLog.d(TAG, "onPositionUpdate duration:$duration,position:$position")
                    }

                    override fun onSeekComplete(lelinkPlayerInfo: CastBean?, seekState: Int) {
                        UtilLog.d(TAG, "onSeekComplete:$seekState")
                    }

                    override fun onStart(lelinkPlayerInfo: CastBean?) {
                        UtilLog.d(TAG, "onStart")
                        leBoCastCallBack?.onCastScreenSuccess()
                    }

                    override fun onStop(lelinkPlayerInfo: CastBean?) {
                        UtilLog.d(TAG, "onStop")
                    }

                    override fun onVolumeChanged(lelinkPlayerInfo: CastBean?, volume: Float) {
                        UtilLog.d(TAG, "onVolumeChanged:$volume")
                    }

                    override fun onInfo(bean: CastBean?, what: Int, data: String?) {
                        UtilLog.d(TAG, "onInfo what:$what,data:$data")
                    }
                }).setSdkInitInfo(applicationContext, APP_ID, APP_SECRET)

            // The process whose name equals the package name binds directly; any other process
            // uses the child-process bind.
            if (ProcessUtil.getProcessName(applicationContext) == applicationContext.packageName) {
                lelinkSourceSDK.bindSdk()
            } else {
                lelinkSourceSDK.bindOfChildProcess()
            }

            // 设置鉴权监听（选项 65540）
            LelinkSourceSDK.getInstance()
                .setOption(65540, object : AuthListener {
                    // With firstAuth, this listener acts on only one auth result; any later
                    // success or failure is only logged.
                    private var firstAuth = true

                    override fun onAuthFailed(code: Int, msg: String?) {
                        UtilLog.d(TAG, "onAuthFailed: $code / $msg")
                        synchronized(leboCastManager) {
                            if (initGen != initGeneration || !firstAuth) return@synchronized
                            firstAuth = false
                            leboCastManager.handleInitFailure(code, null)
                        }
                    }

                    override fun onAuthSuccess(msg1: String?, msg2: String?) {
                        UtilLog.d(TAG, "onAuthSuccess")
                        synchronized(leboCastManager) {
                            if (initGen != initGeneration || !firstAuth) return@synchronized
                            firstAuth = false
                            try {
                                // The permission key must be set before isAuthSuccess is raised.
                                // If fetching or setting it throws, the attempt fails with
                                // ERROR_INIT_SDK and the SDK is unbound.
                                val key = EncryptUtil.getInstance(applicationContext).getPermissionKey(applicationContext)
                                LelinkSourceSDK.getInstance().setPermissionMode(1, key)
                                isAuthSuccess = true
                                leboCastManager.tryStartPendingSearch()
                            } catch (e: Exception) {
                                handleInitFailure(ERROR_INIT_SDK, e)
                            }
                        }
                    }
                })
        } catch (e: Exception) {
            // An exception while configuring or binding also unbinds the SDK and fails the pending
            // search; init already holds the lock that handleInitFailure requires.
            handleInitFailure(ERROR_INIT_SDK, e)
        }
    }

    /**
     * 初始化并搜索设备。
     * SDK 已就绪直接搜索，未初始化则保存回调、执行 init，
     * 初始化成功后自动搜索。
     */
    @Synchronized
    fun initAndSearch(context: Context, callBack: LeBoCastCallBack) {
        // The callback is stored first, replacing any earlier pending one without notifying it, so
        // either the immediate tryStartPendingSearch or the later init callbacks pick it up.
        pendingSearchCallback = callBack
        if (isInitSuccess && isAuthSuccess) {
            tryStartPendingSearch()
        } else {
            // init re-enters the same monitor, which JVM locks allow, and returns at once if an
            // attempt is already running.
            init(context)
        }
    }

    /**
     * 镜像播放
     */
    fun mirrorPlayMedia(leLinkServiceInfo: LelinkServiceInfo) {
        // Failures here are only logged and no callback is notified.
        try {
            UtilLog.d(TAG, "mirrorPlayMedia")
            val lelinkPlayerInfo = LelinkPlayerInfo()
            lelinkPlayerInfo.isAutoBitrate = true
            lelinkPlayerInfo.lelinkServiceInfo = leLinkServiceInfo
            lelinkPlayerInfo.bitRateLevel = 4
            lelinkPlayerInfo.resolutionLevel = 1
            lelinkPlayerInfo.mirrorAudioType = 2

            lelinkPlayerInfo.fullScreen = 0

            LelinkSourceSDK.getInstance().setOverlayPermission(0)
            LelinkSourceSDK.getInstance().disableExternalAudio()
            LelinkSourceSDK.getInstance().startMirror(lelinkPlayerInfo)
        } catch (e: Exception) {
            e.printStackTrace()
            UtilLog.d(TAG, "mirrorPlayMedia failed!")
        }
    }

    /**
     * 暂停投屏播放
     */
    fun pausePlayMedia() {
        try {
            UtilLog.d(TAG, "pausePlayMedia")
            LelinkSourceSDK.getInstance().pause()
        } catch (e: Exception) {
            e.printStackTrace()
            UtilLog.d(TAG, "pausePlayMedia failed!")
        }
    }

    /**
     * 开始投屏播放
     */
    fun pushPlayMedia(castScreenParamJson: String, leLinkServiceInfo: LelinkServiceInfo) {
        // Any parse or conversion failure is caught below and only logged; leBoCastCallBack hears
        // nothing of it.
        try {
            UtilLog.d(TAG, "pushPlayMedia")
            val castScreenParamBean =
                XMCocosBridgeActivity.GSON.fromJson(
                    castScreenParamJson,
                    CastScreenParamBean::class.java
                )
            // Local media goes into localPath; every other mediaType value goes into url.
            val isLocalVideo = castScreenParamBean.mediaType == 2
            val lelinkPlayerInfo = LelinkPlayerInfo()
            if (isLocalVideo) {
                lelinkPlayerInfo.localPath = castScreenParamBean.url
            } else {
                lelinkPlayerInfo.url = castScreenParamBean.url
            }
            lelinkPlayerInfo.type = 102
            lelinkPlayerInfo.startPosition = castScreenParamBean.startPosition.toDouble().toInt()
            lelinkPlayerInfo.lelinkServiceInfo = leLinkServiceInfo
            LelinkSourceSDK.getInstance().startPlayMedia(lelinkPlayerInfo)
        } catch (e: Exception) {
            e.printStackTrace()
            UtilLog.d(TAG, "pushPlayMedia failed!")
        }
    }

    /**
     * 释放乐播SDK
     */
    @Synchronized
    fun release() {
        try {
            UtilLog.d(TAG, "release")
            isInitSuccess = false
            isAuthSuccess = false
            isInitializing = false
            // Raising the generation and clearing both callbacks before the SDK calls means later
            // bind or auth callbacks return early and browse or player events find no receiver.
            // Unlike handleInitFailure, this drops the pending callback without calling
            // onCastScreenFail.
            initGeneration++
            pendingSearchCallback = null
            leBoCastCallBack = null
            LelinkSourceSDK.getInstance().stopBrowse()
            LelinkSourceSDK.getInstance().stopPlay()
            LelinkSourceSDK.getInstance().unBindSdk()
        } catch (e: Exception) {
            e.printStackTrace()
            UtilLog.d(TAG, "release failed!")
        }
    }

    /**
     * 恢复投屏播放
     */
    fun resumePlayMedia() {
        try {
            UtilLog.d(TAG, "resumePlayMedia")
            LelinkSourceSDK.getInstance().resume()
        } catch (e: Exception) {
            e.printStackTrace()
            UtilLog.d(TAG, "resumePlayMedia failed!")
        }
    }

    /**
     * 搜索设备。
     * SDK 已就绪直接搜索；
     * 未就绪则保存回调，等初始化成功后自动搜索。
     */
    @Synchronized
    fun searchDevice(callBack: LeBoCastCallBack) {
        UtilLog.d(TAG, "searchDevice：init=$isInitSuccess, auth=$isAuthSuccess")
        if (isInitSuccess && isAuthSuccess) {
            startSearch(callBack)
        } else {
            // This branch does not call init; the stored callback runs only once some init
            // completes both the bind and auth steps, and a newer call replaces it.
            pendingSearchCallback = callBack
        }
    }

    /**
     * 设置投屏播放进度
     */
    fun setPlayProgress(progress: String) {
        try {
            UtilLog.d(TAG, "setPlayProgress:$progress")
            LelinkSourceSDK.getInstance()
                .seekTo(progress.toDouble().toInt())
        } catch (e: Exception) {
            e.printStackTrace()
            UtilLog.d(TAG, "setPlayProgress failed!")
        }
    }

    /**
     * 停止投屏播放
     */
    fun stopCastScreen() {
        try {
            UtilLog.d(TAG, "stopCastScreen")
            // The callback is detached first, so player errors after this are not reported to it.
            leBoCastCallBack = null
            LelinkSourceSDK.getInstance().stopPlay()
        } catch (e: Exception) {
            e.printStackTrace()
            UtilLog.d(TAG, "stopCastScreen failed!")
        }
    }

    /**
     * 停止搜索设备。
     * 同时清空 pendingSearchCallback。
     */
    @Synchronized
    fun stopSearchDevice() {
        try {
            UtilLog.d(TAG, "stopSearchDevice")
            // Both callbacks are cleared, so init callbacks that complete later start no search
            // and browse results still arriving are dropped.
            pendingSearchCallback = null
            leBoCastCallBack = null
            LelinkSourceSDK.getInstance().stopBrowse()
        } catch (e: Exception) {
            e.printStackTrace()
            UtilLog.d(TAG, "stopSearchDevice failed!")
        }
    }

    /**
     * Passed together with APP_SECRET to setSdkInitInfo in init.
     */
    const val APP_ID = "YOUR_LEBO_APP_ID"

    const val APP_SECRET = "YOUR_LEBO_APP_SECRET"
}
