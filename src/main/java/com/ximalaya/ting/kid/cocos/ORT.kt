/*
 * Starts the game engine runtime, launches a bundle-specific engine activity from a URI, and
 * manages the engine's config fetches and caches, all from one process-wide object.
 * initCocosRuntime (or ensureInit) has to run first: it stores the context and request environment
 * that the other methods read through lateinit fields, and it fills the loading-view map that
 * launchCocos looks up. launchCocos turns the URI's query parameters into a CocosBean, adds
 * business-data prefetch and warm-engine data as intent extras, then starts the activity picked
 * from the bundle lists. Config fetches share one in-flight request, a five-minute cache and a
 * 15-second timeout, all guarded by configLock and a generation counter. Callbacks and pre-extract
 * reloads run on a shared two-thread executor.
 */
package com.ximalaya.ting.kid.cocos

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock

import com.talreto.common.android.lib.util.UtilBuild
import com.talreto.common.android.lib.util.UtilDevice
import com.talreto.common.android.lib.util.UtilGson
import com.talreto.common.android.lib.util.UtilLog
import com.albera.xmdisney.module.CocosCoursePreDownload
import com.albera.xmdisney.module.CocosDownloadManager
import com.albera.xmdisney.module.XMCocosBridgeActivity
import com.albera.xmdisney.module.XMCocosLifecycleImpl
import com.albera.xmdisney.module.XMCocosNetworkImpl
import com.albera.xmdisney.module.activity.CocosArtActivity
import com.albera.xmdisney.module.activity.CocosEngActivity
import com.albera.xmdisney.module.activity.CocosFastReadActivity
import com.albera.xmdisney.module.activity.CocosInitTimer
import com.albera.xmdisney.module.activity.CocosMathActivity
import com.albera.xmdisney.module.activity.CocosWeiQiActivity
import com.albera.xmdisney.module.bootstrap.CocosBusinessDataPrefetch
import com.albera.xmdisney.module.track.trackCocosBusinessDataLaunch
import com.albera.xmdisney.module.util.CocosLaunchOverlay
import com.albera.xmdisney.module.view.LoadingViewArt
import com.albera.xmdisney.module.view.LoadingViewEng
import com.albera.xmdisney.module.view.LoadingViewFastRead
import com.albera.xmdisney.module.view.LoadingViewForMath
import com.albera.xmdisney.module.view.LoadingViewWeiQi
import com.ximalaya.ting.android.xmccmanager.XMCCInterfaceManager
import com.ximalaya.ting.android.xmccmanager.XMCCLifecycleInterface
import com.ximalaya.ting.android.xmccmanager.XMCCManager
import com.ximalaya.ting.android.xmccmanager.XMCCManagerInternal
import com.ximalaya.ting.android.xmccmanager.bean.BundleDetailInfo
import com.ximalaya.ting.android.xmccmanager.bean.CocosBean
import com.ximalaya.ting.android.xmccmanager.bean.CocosHotUpdateConfig
import com.ximalaya.ting.android.xmccmanager.bean.XMCheckUpdateResponse
import com.ximalaya.ting.android.xmccmanager.hotupdate.CocosPreExtract
import com.ximalaya.ting.android.xmccmanager.hotupdate.CocosPreLoad
import com.ximalaya.ting.android.xmccmanager.hotupdate.IPreLoad
import com.ximalaya.ting.android.xmccmanager.listener.ICocosFile
import com.ximalaya.ting.android.xmccmanager.utils.XMFileUtils
import com.ximalaya.ting.android.xmutil.ProcessUtil
import com.ximalaya.ting.android.xmutil.app.FileUtil

import app.warm.WarmPrefs
import config.ConfigStore
import runtime.AppRuntimeInfo
import com.ximalaya.qiqi.android.MainApplication
import inject.ApiEnv

import java.io.File
import java.io.FileInputStream
import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import java.security.MessageDigest
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

object ORT {

    const val recordGrantedAction = "com.ximalaya.qiqi.android.ort_record_granted"
    const val recordDeniedAction = "com.ximalaya.qiqi.android.ort_record_denied"
    const val cocosExitAction = "com.ximalaya.qiqi.android.cocos.exit"

    /**
     * Set only through setAppContext, which initCocosRuntime calls with the application context;
     * getAppContext throws until then.
     */
    private lateinit var appContext: Context
    private var preExtractEnabled = false
    /**
     * Time (elapsedRealtime, ms) of the last launch that passed the debounce in launchCocos; read
     * and written only under timingLock.
     */
    private var lastLaunchTime = 0L
    private val timingLock = Any()

    @JvmStatic
    fun getRecordDeniedAction(): String {
        return recordDeniedAction;
    }

    @JvmStatic
    fun getRecordGrantedAction(): String {
        return recordGrantedAction;
    }

    @JvmStatic
    fun getCocosExitAction(): String {
        return cocosExitAction;
    }

    /**
     * Returns null for a null URI and for any throwable, such as the UnsupportedOperationException
     * Android's Uri raises for opaque URIs, so callers never have to catch.
     */
    fun getQueryParamOrNull(uri: Uri?, key: String): String? {
        if (uri == null) return null
        return try {
            uri.getQueryParameter(key)
        } catch (t: Throwable) {
            null
        }
    }

    /**
     * Same guarded lookup as getQueryParamOrNull, fixed to the "sceneName" key; its result chooses
     * the loading view and target activity ahead of bundleName.
     */
    fun getSceneName(uri: Uri?): String? {
        if (uri == null) return null
        return try {
            uri.getQueryParameter("sceneName")
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Only two worker threads, so config callbacks and cache-clear reloads queued at the same time
     * run at most two at once and the rest wait in order.
     */
    @JvmStatic
    val executor = Executors.newFixedThreadPool(2)
    private var listener: CocosLaunchListener? = null
    private lateinit var webServiceEnv: AppRuntimeInfo //当前请求环境
    private var useQqxDomain = false

    fun setAppContext(context: Context) {
        appContext = context
    }

    /**
     * Initializes the runtime the way the startup task does, for a caller that may come before it
     * has run in this process; once initialized this does nothing.
     */
    fun ensureInit() {
        // The lateinit check is what makes a repeat call a no-op; MainApplication.instance
        // supplies the context because the caller may have none.
        if (::appContext.isInitialized) return
        val context = MainApplication.instance
        initCocosRuntime(context, ApiEnv.getInstance(context).getEnv())
    }

    fun setListener(value: CocosLaunchListener?) {
        listener = value
    }

    fun getListener(): CocosLaunchListener? = listener

    fun setUseQqxDomain(value: Boolean) {
        useQqxDomain = value
    }

    fun setWebServiceEnv(value: AppRuntimeInfo) {
        webServiceEnv = value
    }


    @JvmStatic
    fun getWebServiceEnv(): AppRuntimeInfo {
        return webServiceEnv
    }

    /**
     * The code starts at 0 and is raised to 1 or 2 by the envType checks below; the result goes
     * into both CocosBean.evn and the SDK init call, so the launch and the init should agree.
     */
    fun getEnvironmentCode(webServiceEnv: AppRuntimeInfo): Int {
        var env = 0
        if (webServiceEnv.envType == 4) {
            env = 1
        } else if (getWebServiceEnv().envType == 6) {
            env = 2
        }
        return env
    }

    fun setPreExtractEnabled(value: Boolean) {
        preExtractEnabled = value
    }

    fun isPreExtractEnabled(): Boolean = preExtractEnabled

    /**
     * Builds one launch: debounce, query-parameter payload, business-data prefetch decision,
     * warm/cold engine decision, intent extras, activity choice, then startActivity. A URI without
     * a bundleName launches nothing.
     */
    fun launchCocos(
        activity: Activity,
        uri: Uri?,
        qqxDomain: Boolean
    ) {
        UtilLog.d("ORT","----cocos start uri:$uri")
        useQqxDomain = qqxDomain
        val cocosBean = CocosBean()
        cocosBean.deviceId = getWebServiceEnv().clientInfo.deviceId
        cocosBean.autoHideLoading = false
        cocosBean.evn = getEnvironmentCode(getWebServiceEnv())
        // Copies every query parameter; the copy is edited below and becomes the JSON config the
        // engine receives.
        val queryParams = parseQueryParams(uri)
        // 移除外部传入的 bootstrap 参数，避免其进入 config payload。
        queryParams.remove("cocosBootstrapSnapshotId")
        queryParams.remove("cocosBootstrapAvailable")
        queryParams.remove("cocosBootstrapProtocolVersion")

        val bundleName = getBundleName(uri)

        // With no bundleName the whole method ends here, without debounce or prefetch work.
        if (bundleName != null) {
            // 防抖：1秒内只允许一次启动
            val now = SystemClock.elapsedRealtime()
            synchronized(timingLock) {
                // Example: an accepted launch at 5000 ms makes one at 5600 ms return here, while
                // one at 6000 ms passes, because 1000 is not less than 1000. The check comes
                // before any prefetch, so a dropped tap reserves nothing.
                if (now - lastLaunchTime < 1000) {
                    return
                }
                lastLaunchTime = now
            }
            // A missing or non-numeric lessonId becomes null and is passed on as null.
            val lessonId = queryParams["lessonId"]?.toLongOrNull()
            // campId 优先，其次 campRef；仅接受正数。
            val campId = (queryParams["campId"] ?: queryParams["campRef"])
                ?.toLongOrNull()
                ?.takeIf { it > 0 }
            // Example: campRef=42 with no campId writes campId="42" into the payload; a value of
            // 0, a negative or a non-number leaves the map untouched and passes a null campId.
            campId?.let { queryParams["campId"] = it.toString() }
            // The decision it returns is used in several places below: provided and snapshotId for
            // the payload, sessionId for the intent and for the failure cleanup, and reason for
            // tracking.
            val bootstrapDecision = CocosBusinessDataPrefetch.prepareLaunch(
                bundleName = bundleName,
                campId = campId,
                lessonId = lessonId,
                bookCoop = queryParams["bookCoop"]
            )
            // Only a snapshot id from prepareLaunch gets back into the payload, since any value
            // the caller passed under that key was removed earlier.
            if (bootstrapDecision.provided) {
                bootstrapDecision.snapshotId?.let { queryParams["cocosBootstrapSnapshotId"] = it }
            }
            // Serialized here, so any change to queryParams after this line does not reach the
            // engine.
            cocosBean.config = XMCocosBridgeActivity.GSON.toJson(queryParams)
            UtilLog.d("ORT","------cocosBean.config ${cocosBean.config}")
            cocosBean.bundleName = bundleName
            cocosBean.orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

            // loading key 优先使用 sceneName，否则 fall back 到 bundleName
            val sceneName = getSceneName(uri)
            val loadingKey = sceneName ?: bundleName

            // bundleLoadingViews is filled by initCocosRuntime; a key that is not in it, or a call
            // made before init, falls back to the English loading view.
            val loadingName =
                bundleLoadingViews[loadingKey] ?: LoadingViewEng::class.qualifiedName.toString()
            cocosBean.loadingClassFullName = loadingName

            UtilLog.d("ORT","------start bundleName $bundleName loadingName $loadingKey")

            // 计时：记录启动起点（ms）
            val tsClickMs = SystemClock.elapsedRealtime()
            // 若 2 秒内已记录过启动起点，则复用它；否则从此处开始
            val cardTsMs = CocosInitTimer.tsLaunch
            // Example: a stored tsLaunch of 10_000 with a click at 11_500 gives t0 = 10_000; a
            // click at 12_500 is 2_500 later and gives t0 = 12_500. A stored value of 0 is never
            // reused.
            val t0 = if (cardTsMs > 0L && tsClickMs - cardTsMs < 2000L) cardTsMs else tsClickMs
            val t0Nano = SystemClock.elapsedRealtimeNanos()
            UtilLog.d(
                "ORT",
                "[InitPerf] launch  elapsed=$t0  bundleName=$bundleName"
            )
            val intent = Intent()

            // 读取 warm 快照并计算 warm/cold 决策
            val snapshot = WarmPrefs.loadLaunchSnapshot(activity)
            val pidAlive = isEngineProcessRunning(activity, snapshot.remotePid)
            val wasRunning = snapshot.warmHit || snapshot.warmState == "warming" || snapshot.warmState == "in_use"
            // The snapshot says the engine was warm, warming or in use, but no engine process is
            // running with the recorded pid any more.
            val processDead = wasRunning && !pidAlive

            // Starts from the recorded cold reason when it is one of the four known values,
            // otherwise "no_snapshot"; the branches below may replace it.
            var coldDecision = when (snapshot.coldReason) {
                "never_triggered", "background_released", "bind_failed", "connection_lost" ->
                    snapshot.coldReason
                else -> "no_snapshot"
            }

            var effectiveSnapshot = snapshot
            // A dead process is checked first, so it wins over a recorded hit. The copied snapshot
            // sets the warm extras to cold values, so the activity is not told about an engine
            // that is gone.
            if (processDead) {
                coldDecision = "pid_dead"
                effectiveSnapshot = snapshot.copy(
                    warmHit = false,
                    warmState = "cold",
                    remotePid = -1,
                    remotePssKb = -1
                )
            } else if (snapshot.warmHit) {
                coldDecision = "hit"
            } else if (snapshot.warmState == "warming") {
                coldDecision = "warming"
            } else if (snapshot.warmState == "in_use") {
                coldDecision = "in_use"
            } else if (snapshot.warmState == "disabled") {
                coldDecision = "disabled"
            } else if (snapshot.warmState != "cold") {
                coldDecision = "no_snapshot"
            }

            // Uses the raw snapshot's ready time even when the process is dead.
            val readyAgeBucket = getReadyAgeBucket(snapshot.warmReadyElapsedRealtime, SystemClock.elapsedRealtime())

            intent.putExtra("cc_coscos_json_key", cocosBean)
            intent.putExtra("USE_QQX_DOMAIN", qqxDomain)
            intent.putExtra("extra_cocos_t0_elapsed", t0)
            intent.putExtra("extra_cocos_init_launch_token", t0Nano)
            intent.putExtra("extra_cocos_warm_hit", effectiveSnapshot.warmHit)
            intent.putExtra("extra_cocos_warm_state", effectiveSnapshot.warmState)
            intent.putExtra("extra_cocos_remote_pss_kb", effectiveSnapshot.remotePssKb)
            // warmSource comes from the raw snapshot, while warmHit, warmState and PSS come from
            // effectiveSnapshot.
            intent.putExtra("extra_cocos_warm_source", snapshot.warmSource)
            intent.putExtra("extra_cocos_warm_decision", coldDecision)
            intent.putExtra("extra_cocos_warm_ready_age_bucket", readyAgeBucket)
            val bootstrapProvided = bootstrapDecision.provided
            intent.putExtra("extra_cocos_business_data_cache_provided", bootstrapProvided)
            bootstrapDecision.sessionId?.let { intent.putExtra("extra_cocos_bootstrap_session_id", it) }
            // The activity is chosen by loadingKey, so a sceneName can send a launch somewhere
            // other than its bundleName would. Only the English bundles give a lessonId for
            // prefetch, read again from the URI, and a key in no list opens CocosEngActivity.
            val prefetchLessonId = when {
                engBundleNames.contains(loadingKey) -> {
                    val id = getQueryParamOrNull(uri, "lessonId")?.toLongOrNull()
                    intent.setClass(activity, CocosEngActivity::class.java)
                    id
                }

                mathBundleNames.contains(loadingKey) -> {
                    intent.setClass(activity, CocosMathActivity::class.java)
                    null
                }

                engExtraBundleNames.contains(loadingKey) -> {
                    intent.setClass(activity, CocosEngActivity::class.java)
                    null
                }

                fastReadBundleNames.contains(loadingKey) -> {
                    intent.setClass(activity, CocosFastReadActivity::class.java)
                    null
                }

                artBundleNames.contains(loadingKey) -> {
                    intent.setClass(activity, CocosArtActivity::class.java)
                    null
                }

                weiqiBundleNames.contains(loadingKey) -> {
                    intent.setClass(activity, CocosWeiQiActivity::class.java)
                    null
                }

                else -> {
                    intent.setClass(activity, CocosEngActivity::class.java)
                    null
                }
            }
            // 标记课程访问并通知课程加载开始
            prefetchLessonId?.let { id ->
                UtilLog.d(
                    "CourseLoadDiag",
                    "stage=card_launch lessonId=$id elapsed=${SystemClock.elapsedRealtime()} pid=${android.os.Process.myPid()} tid=${android.os.Process.myTid()}"
                )
                CocosCoursePreDownload.markLessonAccess(id)
                CocosCoursePreDownload.onCocosLoadingStarted(id)
            }
            // Background downloads pause before the launch; the failure path below resumes them,
            // since a failed start has no engine screen to resume them later.
            CocosDownloadManager.pauseBackgroundDownloads()
            val tsStartActBeforeMs = SystemClock.elapsedRealtime()

            // loading 覆盖层前置到 startActivity 之前
            val warmEnabled = WarmPrefs.isWarmEnabled(activity)
            // The overlay is shown only when warm mode is enabled, and before startActivity so it
            // covers the switch.
            if (warmEnabled) {
                CocosLaunchOverlay.show(activity, getLoadingOverlayBackground(loadingKey))
            }

            try {
                // A RuntimeException thrown here undoes, in order, the prefetch reservation, the
                // lesson loading mark, the download pause and the overlay, and is then rethrown to
                // the caller.
                activity.startActivity(intent)
            } catch (error: RuntimeException) {
                // 启动意图发送前失败时，没有 Activity 生命周期可接管，必须在这里释放已占用的业务缓存。
                CocosBusinessDataPrefetch.onLaunchStartFailed(bootstrapDecision.sessionId)
                prefetchLessonId?.let { id -> CocosCoursePreDownload.onCocosLoadingCanceled(id) }
                CocosDownloadManager.resumeBackgroundDownloads()
                CocosDownloadManager.checkStartDownload()
                // 若 startActivity 同步抛出，移除前置覆盖层并继续按原异常路径上抛。
                CocosLaunchOverlay.remove()
                throw error
            }
            // Tracked only after startActivity returns, so failed launches are never counted as
            // hit or miss.
            trackCocosBusinessDataLaunch(
                result = if (bootstrapDecision.provided) "hit" else "miss",
                reason = bootstrapDecision.reason,
                lessonId = lessonId,
                campId = campId
            )
            // The timestamp was taken before startActivity, so d_launch_prepare measures from t0
            // to just before the start call and excludes the call itself.
            val tsStartActMs = tsStartActBeforeMs
            UtilLog.d(
                "ORT",
                "[InitPerf] startActivity  elapsed=$tsStartActMs  d_launch_prepare=${tsStartActMs - t0}ms"
            )

            // 启动后，预下载配置未对当前用户关闭时拉取课程资源包下载配置。
            if (prefetchLessonId != null) {
                val userId = getWebServiceEnv().clientInfo.userId
                val preDownloadConfig = CocosCoursePreDownload.preDownloadConfig
                // A config that has not loaded yet counts as enabled, so the resource config is
                // fetched.
                val configEnableForUser = preDownloadConfig?.isEnable(userId) ?: true
                if (configEnableForUser) {
                    CocosCoursePreDownload.fetchConfig(listOf(prefetchLessonId), true)
                }
            }
        }
    }

    /**
     * Returns "not_ready" when readyAt is 0 or less, or later than now. Example: readyAt 10_000
     * and now 15_000 give an age of 5_000 ms, which falls in "3_10s"; an age of exactly 300_000 ms
     * gives "gt_5m".
     */
    fun getReadyAgeBucket(readyAt: Long, now: Long): String {
        if (readyAt > 0 && readyAt <= now) {
            val age = now - readyAt
            return when {
                age < 3_000L -> "lt_3s"
                age < 10_000L -> "3_10s"
                age < 60_000L -> "10_60s"
                age < 5 * 60_000L -> "1_5m"
                else -> "gt_5m"
            }
        }
        return "not_ready"
    }


    // 默认使用的 bundleName 与 loadingView 映射
    private val engBundleNames = arrayListOf("QMEnglish", "cocosqimiao")
    private val mathBundleNames = arrayListOf("QMMath")
    private val engExtraBundleNames = arrayListOf("personalCenterNew", "newUnitList", "PictureBook")
    private val fastReadBundleNames = arrayListOf("xm-base")
    private val artBundleNames = arrayListOf("xm-art")

    private val weiqiBundleNames = arrayListOf("xm-go")

    /**
     * engBundleNames has no branch of its own here and reaches the else branch, which gives the
     * same background as engExtraBundleNames.
     */
    private fun getLoadingOverlayBackground(bundleName: String?): Int {
        return when {
            engExtraBundleNames.contains(bundleName) ->
                R.drawable.cocos_eng_launch_overlay_background
            fastReadBundleNames.contains(bundleName) ->
                R.drawable.cocos_fast_read_start_bg

            artBundleNames.contains(bundleName) ->
                R.drawable.svg_cocos_art_bg

            weiqiBundleNames.contains(bundleName) ->
                R.drawable.svg_cocos_weiqi_bg

            mathBundleNames.contains(bundleName) ->
                R.drawable.cocos_start_background

            else ->
                R.drawable.cocos_eng_launch_overlay_background
        }
    }
    // bundle 到 loadingView 的映射
    private val bundleLoadingViews = mutableMapOf<String, String>()

    /**
     * Keeps the SDK's list order unchanged; it is registered through CocosPreLoad.init only
     * outside the engine process.
     */
    private val preLoad = object : IPreLoad {
        override fun prioritySort(list: List<BundleDetailInfo>): List<BundleDetailInfo> =
            list
    }

    //默认使用的bundleName
    private const val defaultBundleName = "QMEnglish"

    fun getDefaultBundleName(): String = defaultBundleName
    private fun getBundleName(uri: Uri?): String? {
        if (uri == null) return null
        return try {
            uri.getQueryParameter("bundleName")
        } catch (t: Throwable) {
            null
        }
    }

    /**
     * 引擎进程(xmccengine)是否仍以给定 pid 运行
     */
    fun isEngineProcessRunning(context: Context, pid: Int): Boolean {
        // Pids of 0 or less are the "no pid" value written into cold snapshots (for example -1),
        // so they are never looked up.
        if (pid <= 0) return false
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            ?: return false
        val engineProcName = "${context.packageName}:xmccengine"
        // The pid and the process name must both match, so a pid the system has reused for another
        // process does not count as a live engine; a null process list gives false.
        return am.runningAppProcesses?.any { it.pid == pid && it.processName == engineProcName } == true
    }

    /**
     * Keeps the first value of a repeated key, since getQueryParameter returns the first one.
     * Names whose value is null are skipped, and any exception gives an empty map rather than a
     * partial one.
     */
    fun parseQueryParams(uri: Uri?): MutableMap<String, String> {
        if (uri == null) {
            return mutableMapOf()
        }

        return try {
            val result = mutableMapOf<String, String>()
            for (name in uri.queryParameterNames) {
                val value = uri.getQueryParameter(name)
                if (value != null) {
                    result[name] = value
                }
            }
            result
        } catch (t: Throwable) {
            mutableMapOf()
        }
    }

    @JvmStatic
    fun getAppContext(): Context = appContext

    /**
     * Gives an empty string when the SDK reports no version.
     */
    fun getSdkVersion() =
        XMCCManagerInternal.version() ?: "" //cocos SDK 的版本

    /**
     * Config value 0 turns hot update off, 1 turns it on, 2 turns it on only for non-tablets, and
     * any other value turns it on. Example: 2 on a tablet makes the last line false.
     */
    fun isHotUpdateEnabled(context: Context): Boolean {
        val value =
            ConfigStore.getInstance().getInt("AppVersion", "QMCocosHotUpdateConfig", 1)
        if (value == 0) return false
        if (value == 1) return true
        return value != 2 || !UtilDevice.isTablet(context)
    }

    fun isInAppEnabled(): Boolean {
        // 如果请求失败默认是开启的
        return ConfigStore.getInstance().getBool("SDKControl", "QMCocosInAppAndroidEnable", true)
    }


    /**
     * The default arguments are evaluated on each call from the current config. Runs in every
     * process, but only the engine process registers the lifecycle service.
     */
    fun initCocosRuntime(
        context: Context,
        webServiceEnv: AppRuntimeInfo,
        autoCheckUpdateWhenZipInApp: Boolean = ORT.isHotUpdateEnabled(context),
        bundledConfig: Boolean = ORT.isInAppEnabled()
    ) {
        // Keeps the application context, so no Activity is held by this process-wide object.
        setAppContext(context.applicationContext)
        ORT.setWebServiceEnv(webServiceEnv)

        val networkService = XMCocosNetworkImpl()
        val fileService: ICocosFile = object : ICocosFile {
            // Files of 5 MiB or more are hashed through a read-only memory map and smaller ones
            // through a stream; both read in 64 KiB chunks, so the digest is the same either way.
            private val MMAP_THRESHOLD = 5L * 1024 * 1024

            override fun getFileMd5(file: File): String =
                if (file.length() >= MMAP_THRESHOLD) computeMd5Mmap(file) else computeMd5Stream(file)

            private fun computeMd5Mmap(file: File): String {
                return try {
                    val digest = MessageDigest.getInstance("MD5")
                    RandomAccessFile(file, "r").use { raf ->
                        val channel = raf.channel
                        // Maps the whole file at once; the buffer is copied chunk by chunk into
                        // buf because MessageDigest takes arrays here.
                        val buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size())
                        val buf = ByteArray(64 * 1024)
                        while (buffer.hasRemaining()) {
                            val len = minOf(buf.size, buffer.remaining())
                            buffer.get(buf, 0, len)
                            digest.update(buf, 0, len)
                        }
                    }
                    // Each byte becomes two lowercase hex digits, so a digest is 32 characters;
                    // any exception gives an empty string instead.
                    digest.digest().joinToString("") { "%02x".format(it) }
                } catch (e: Exception) {
                    ""
                }
            }

            private fun computeMd5Stream(file: File): String {
                return try {
                    val digest = MessageDigest.getInstance("MD5")
                    FileInputStream(file).use { fis ->
                        val buf = ByteArray(64 * 1024)
                        var len: Int
                        // read returns -1 at end of stream, which ends the loop; the last chunk
                        // may be shorter than 64 KiB, so len is passed along.
                        while (fis.read(buf).also { len = it } != -1) {
                            digest.update(buf, 0, len)
                        }
                    }
                    digest.digest().joinToString("") { "%02x".format(it) }
                } catch (e: Exception) {
                    ""
                }
            }
        }

        val hotupdateConfig = CocosHotUpdateConfig(
            networkService,
            fileService,
            2,
            2,
            null,
            false
        )
        // Set before init, so the SDK sees this flag during init.
        XMCCManagerInternal.autoCheckUpdateWhenZipInApp = autoCheckUpdateWhenZipInApp
        XMCCManager.getInstance().init(
            context.applicationContext,
            ORT.getEnvironmentCode(webServiceEnv),
            webServiceEnv.clientInfo.deviceId, // deviceId 客户端设备ID（使用唯一生成ID）
            context.packageName,
            hotupdateConfig,
            if (bundledConfig && webServiceEnv.bundledConfigEnabled) {
                loadBundleListFromAssets()
            } else null
        )

        // 引擎进程初始化完，在引擎进程注册 lifecycle service 实现
        val processName = ProcessUtil.getProcessName(context)
        val engineProcessName = "${context.packageName}:xmccengine"
        // The process name is matched without case. Other processes reset extracting states, so a
        // process restart does not leave an extraction marked as still running.
        if (engineProcessName.equals(processName, ignoreCase = true)) {
            ORT.registerLifecycleService()
        } else {
            CocosPreLoad.init(preLoad)
            CocosPreExtract.resetExtractingStates()
        }
        //添加 bundle loading
        engBundleNames.forEach {
            // English and extra English bundles share one loading view; a second init writes the
            // same entries again.
            bundleLoadingViews[it] = LoadingViewEng::class.qualifiedName.toString()
        }
        mathBundleNames.forEach {
            bundleLoadingViews[it] = LoadingViewForMath::class.qualifiedName.toString()
        }
        engExtraBundleNames.forEach {
            bundleLoadingViews[it] = LoadingViewEng::class.qualifiedName.toString()
        }
        fastReadBundleNames.forEach {
            bundleLoadingViews[it] = LoadingViewFastRead::class.qualifiedName.toString()
        }
        artBundleNames.forEach {
            bundleLoadingViews[it] = LoadingViewArt::class.qualifiedName.toString()
        }
        weiqiBundleNames.forEach {
            bundleLoadingViews[it] = LoadingViewWeiQi::class.qualifiedName.toString()
        }
    }

    private fun registerLifecycleService() {
        XMCCInterfaceManager.registerService(
            XMCCLifecycleInterface::class.java,
            XMCocosLifecycleImpl()
        )
    }

    /**
     * Parses the JSON asset into the check-update response and returns its data; a null response
     * gives null, so init then runs without a bundled list.
     */
    private fun loadBundleListFromAssets(): List<BundleDetailInfo>? {
        val fileString =
            FileUtil.getAssetsFileString(
                "CocosConfig.json"
            )

        val xmCheckUpdateResponse =
            UtilGson.fromJson<XMCheckUpdateResponse?>(
                fileString,
                XMCheckUpdateResponse::class.java
            )

        return xmCheckUpdateResponse?.data
    }

    /**
     * Runs the default bundle's pre-extract once the config is ready, either from the cache or
     * from a new fetch; nothing happens while pre-extract is disabled.
     */
    fun preExtract(context: Context) {
        if (!preExtractEnabled) {
            return
        }

        fetchCocosConfig {
            CocosPreExtract.preExtract(
                context.applicationContext,
                getDefaultBundleName(),
                isPreExtractEnabled()
            )
        }
    }

    fun requestCacheClearReload(context: Context) {
        if (!preExtractEnabled) {
            return
        }
        val appContext = context.applicationContext
        // Each request bumps the generation, which stops any earlier reload chain at its next
        // check.
        val generation = cacheClearGeneration.incrementAndGet()
        UtilLog.d("ORT","[InitPerf][PreExtract] cacheClear reload requested generation=$generation")
        // forceRefresh skips the cache, so the reload sees the config fetched after the clear.
        fetchCocosConfig(forceRefresh = true) {
            executor.execute {
                reloadPreExtract(appContext, generation, attempt = 0)
            }
        }
    }

    /**
     * Moves the retry from the main-thread handler onto the executor, so preExtract never blocks
     * the main thread.
     */
    private fun scheduleCacheClearRetry(
        context: Context,
        generation: Int,
        attempt: Int
    ) {
        executor.execute {
            reloadPreExtract(context, generation, attempt + 1)
        }
    }

    /**
     * Attempt 0 runs right after the config is ready. If the state is not accepted, a retry runs
     * about every second, up to attempt 30, so a chain lasts about 30 seconds and calls preExtract
     * at most 31 times.
     */
    private fun reloadPreExtract(
        context: Context,
        generation: Int,
        attempt: Int
    ) {
        // A newer cache-clear request supersedes this chain, so it ends silently.
        if (generation != cacheClearGeneration.get()) {
            return
        }
        CocosPreExtract.preExtract(
            context,
            getDefaultBundleName(),
            isPreExtractEnabled()
        )
        val state = XMCCManager.getInstance().getPreExtractState(getDefaultBundleName())
        // 状态为 1 或 2，或预解压已关闭时，视为本次重新加载已被接受
        if (state == 1 ||
            state == 2 ||
            !isPreExtractEnabled()
        ) {
            UtilLog.d("ORT","[InitPerf][PreExtract] cacheClear reload accepted generation=$generation attempt=$attempt state=$state")
            return
        }

        // After the last attempt only a warning is logged; nothing is retried after that.
        if (attempt >= CACHE_CLEAR_RELOAD_MAX_RETRY) {
            UtilLog.w("ORT","[InitPerf][PreExtract] cacheClear reload timeout generation=$generation state=$state")
            return
        }

        if (attempt == 0) {
            UtilLog.d("ORT","[InitPerf][PreExtract] cacheClear reload waiting old task generation=$generation state=$state")
        }

        retryHandler.postDelayed({
            scheduleCacheClearRetry(context, generation, attempt)
        }, CACHE_CLEAR_RELOAD_INTERVAL_MS)
    }

    /**
     * SDK配置接口拉取结果缓存失效和请求中标识重置。
     */
    fun invalidateCache() {
        synchronized(configLock) {
            isRequesting = false
            requestGeneration++
            cacheFetchTime = 0L
            pendingCallbacks.clear()
        }
        UtilLog.d("ORT","[CocosConfig] cache invalidated")
    }


    fun fetchCocosConfigDefault() {
        fetchCocosConfig()
    }

    // ---- SDK fetchConfig 统一入口：合并并发 + 缓存 + 超时 ----
    private val mainHandler = Handler(Looper.getMainLooper())
    private val pendingCallbacks = mutableListOf<() -> Unit>()
    private var isRequesting = false
    private var cacheFetchTime = 0L
    private var requestGeneration = 0
    private val retryHandler = Handler(Looper.getMainLooper())
    private val cacheClearGeneration = AtomicInteger(0)
    private val configLock = Any()

    /**
     * Serves the cache, joins a running request or starts one. The callback never runs inline: it
     * goes through the executor, and only if no newer generation has started by then. If preload
     * is off the callback is dropped.
     */
    fun fetchCocosConfig(forceRefresh: Boolean = false, onConfigReady: (() -> Unit)? = null) {
        if (!XMCCManager.getInstance().preLoadEnable()) {
            UtilLog.d("ORT","[CocosConfig] preload closed")
            return
        }

        val requestTimeoutMs = 15_000L // 请求超时
        val now = SystemClock.elapsedRealtime()
        val capturedGeneration: Int
        val cacheAgeMs: Long
        synchronized(configLock) {
            // A forced refresh drops the in-flight marker but keeps the waiting callbacks, so they
            // run with the new request; the old request's success no longer matches the generation
            // and is ignored.
            if (forceRefresh) {
                cacheFetchTime = 0L
                isRequesting = false
            }

            if (isRequesting) {
                onConfigReady?.let { pendingCallbacks.add(it) }
                UtilLog.d("ORT","[CocosConfig] join in-flight request forceRefresh=$forceRefresh")
                return
            }

            // Example: a fetch at 100_000 ms with now = 350_000 is 250 s old and served from
            // cache, while at 400_000 it is exactly 5 minutes old and is fetched again. Leftover
            // waiting callbacks also force a fetch.
            if (forceRefresh || pendingCallbacks.isNotEmpty() || cacheFetchTime <= 0L || now - cacheFetchTime >= 5 * 60_000L) {
                onConfigReady?.let { pendingCallbacks.add(it) }
                isRequesting = true
                capturedGeneration = ++requestGeneration
                cacheAgeMs = -1L
            } else {
                capturedGeneration = requestGeneration
                cacheAgeMs = now - cacheFetchTime
            }
        }

        // -1 marks that a new request was started; any value of 0 or more is a cache hit.
        if (cacheAgeMs >= 0L) {
            UtilLog.d("ORT","[CocosConfig] cache hit age=${cacheAgeMs}ms")
            onConfigReady?.let { dispatchCallbacks(capturedGeneration, listOf(it)) }
            return
        }
        UtilLog.d("ORT","[CocosConfig] request start generation=$capturedGeneration forceRefresh=$forceRefresh")

        // The timeout is not removed on success; once isRequesting is cleared or the generation
        // moves on, it does nothing.
        mainHandler.postDelayed({ onRequestTimeout(capturedGeneration) }, requestTimeoutMs)

        // 配置拉取成功后按 generation 分发等待中的回调
        CocosPreLoad.fetchConfig { onRequestSuccess(capturedGeneration) }
    }

    private fun onRequestSuccess(generation: Int) {
        val callbacks = synchronized(configLock) {
            // A success for an older generation changes nothing, so a superseded or invalidated
            // request cannot refresh the cache.
            if (generation != requestGeneration) return
            isRequesting = false
            cacheFetchTime = SystemClock.elapsedRealtime()
            // The callbacks are copied and cleared under the lock but run outside it, so a
            // callback can call fetchCocosConfig without deadlock.
            pendingCallbacks.toList().also { pendingCallbacks.clear() }
        }
        UtilLog.d("ORT","[CocosConfig] request success generation=$generation callbacks=${callbacks.size}")
        dispatchCallbacks(generation, callbacks)
    }

    /**
     * A timeout drops the waiting callbacks without running them and clears the cache time. A
     * success that arrives later for the same generation still records the fetch time, but has no
     * callbacks left to run.
     */
    private fun onRequestTimeout(generation: Int) {
        val timedOut = synchronized(configLock) {
            if (!isRequesting || generation != requestGeneration) {
                false
            } else {
                isRequesting = false
                cacheFetchTime = 0L
                pendingCallbacks.clear()
                true
            }
        }
        if (timedOut) {
            UtilLog.w("ORT","[CocosConfig] request timeout generation=$generation")
        }
    }

    private fun dispatchCallbacks(generation: Int, callbacks: List<() -> Unit>) {
        if (callbacks.isEmpty()) return
        executor.execute { runCallbacks(callbacks, generation) }
    }

    /**
     * The generation is checked again before each callback, so an invalidate or a forced refresh
     * in the middle stops the rest; a throwing callback is logged and does not stop the ones after
     * it.
     */
    private fun runCallbacks(callbacks: List<() -> Unit>, generation: Int) {
        for (callback in callbacks) {
            if (!synchronized(configLock) { generation == requestGeneration }) {
                UtilLog.d("ORT","[CocosConfig] skip stale callback generation=$generation")
                return
            }
            runCatching { callback() }.onFailure {
                UtilLog.e("ORT","[CocosConfig] success callback failed", it)
            }
        }
    }

    /**
     * Retry spacing and cap for reloadPreExtract: 30 retries one second apart.
     */
    private const val CACHE_CLEAR_RELOAD_INTERVAL_MS = 1_000L
    private const val CACHE_CLEAR_RELOAD_MAX_RETRY = 30

    // --- cocos相关缓存清理 ---
    fun clearCocosCache2() {
        invalidateCache()
        CocosBusinessDataPrefetch.clearCache()
        CocosCoursePreDownload.clearResourceProtection()
        try {
            // 清理cocos的文件缓存
            XMCCManager.getInstance().clearCocosCache()
            // 清理cocos相关zip压缩包
            XMCCManager.getInstance().clearZip()
            // 清理cocos依赖的jsb.sqlite
            val absolutePath = getAppContext().dataDir.absolutePath
            XMFileUtils.deleteFileOrDir("$absolutePath/databases/jsb.sqlite")
            // 存在BCK cocos资源目录
            val path = getAppContext().filesDir.absolutePath + File.separator + "BCK_COCOS"
            if (XMFileUtils.isFileExist(path)) {
                XMFileUtils.deleteFileOrDir(path)
            }
            val cocosResourcePath = getAppContext().filesDir.absolutePath + File.separator + "cocosLessonResource"
            if (XMFileUtils.isFileExist(cocosResourcePath)) {
                XMFileUtils.deleteFileOrDir(cocosResourcePath)
                // Reported only when the lesson resource directory existed and was deleted.
                CocosCoursePreDownload.reportLocalLessonPackageInfo()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun resumePreExtract() {
        CocosPreExtract.resume()
    }

    fun setPreLoadEnabled(value: Boolean) {
        // When UtilBuild.isUpOreo() is false, preload is forced off whatever value is passed; with
        // preload off, fetchCocosConfig returns at once.
        if (UtilBuild.isUpOreo()) {
            XMCCManager.getInstance().preLoadEnable(value)
        } else {
            XMCCManager.getInstance().preLoadEnable(false)
        }
    }
}
