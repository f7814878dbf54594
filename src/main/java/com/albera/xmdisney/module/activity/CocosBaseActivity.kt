/*
 * Hosts the Cocos engine activity and turns the XMCCManager hot-update key-step callbacks into
 * loading-bar progress, CocosInitTimer timestamps, log lines and tracking events. The listener is
 * registered in onCreate before super.onCreate. Its callbacks then run through config fetch,
 * download or zip-cache hit, unzip, copy and md5 stages until resourcesReady and hideLoading.
 * CocosInitTimer is a single shared object: hotUpdateStart resets it, the stage callbacks stamp
 * it, and the first hideLoading reports and clears it. Leaving through finish signals that course
 * loading is done and sends each exit broadcast at most once. Unless WarmPrefs keeps the process,
 * finish then ends the process after a short delay.
 */
package com.albera.xmdisney.module.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.SystemClock.elapsedRealtime
import app.warm.WarmPrefs
import com.talreto.common.android.lib.util.UtilDevice
import com.talreto.common.android.lib.util.UtilLog
import com.albera.xmdisney.module.CocosCoursePreDownload
import com.albera.xmdisney.module.XMCocosBridgeActivity
import com.albera.xmdisney.module.activity.CocosInitTimer.finishInit
import com.albera.xmdisney.module.activity.CocosInitTimer.noUpdate
import com.albera.xmdisney.module.activity.CocosInitTimer.reported
import com.albera.xmdisney.module.activity.CocosInitTimer.tsConfig
import com.albera.xmdisney.module.activity.CocosInitTimer.tsDownload
import com.albera.xmdisney.module.activity.CocosInitTimer.tsHotUpdate
import com.albera.xmdisney.module.activity.CocosInitTimer.tsLaunch
import com.albera.xmdisney.module.activity.CocosInitTimer.tsLoaded
import com.albera.xmdisney.module.activity.CocosInitTimer.tsReady
import com.albera.xmdisney.module.cos.HuaWeiCosManager
import com.albera.xmdisney.module.track.trackCheckCocosResource
import com.albera.xmdisney.module.track.trackCocosCodeCache
import com.albera.xmdisney.module.track.trackCocosEvent
import com.albera.xmdisney.module.track.trackCocosInitPerf
import com.albera.xmdisney.module.track.trackCocosPageLoad
import com.albera.xmdisney.module.util.CocosUiUtils
import com.albera.xmdisney.module.view.BaseLoadingView
import com.ximalaya.ting.android.xmccmanager.XMCCManager
import com.ximalaya.ting.android.xmccmanager.bean.BundleDetailInfo
import com.ximalaya.ting.android.xmccmanager.hotupdate.CocosPreExtract
import com.ximalaya.ting.android.xmccmanager.listener.CocosKeyStepListener
import com.ximalaya.ting.android.xmccmanager.utils.XMFileUtils
import com.ximalaya.ting.kid.cocos.ORT
import config.ConfigStore
import java.io.File
import org.vallefen.javascript.AppActivity
import org.vallefen.lib.VallefenHelper

open class CocosBaseActivity : AppActivity() {

    companion object {
        const val TAG = "CocosBaseActivity"
        private const val COURSE_DIAG_TAG = "CourseLoadDiag"
        /**
         * Code cache is switched on only for this bundle name in onCreate, and its hit summary is
         * tracked only when the loaded bundle has this same name.
         */
        private const val COCOS_CODE_CACHE_BUNDLE = "QMEnglish"
        /**
         * Key read under the AppVersion group in onCreate; a missing key and a failing read both
         * leave the code cache enabled.
         */
        private const val COCOS_CODE_CACHE_CONFIG_KEY = "QMCocosCodeCacheAndroid"

        /**
         * Loading-bar fractions per stage: start 0, config fetched 0.1, download spread over the
         * next 0.4, zip ready or download done 0.5, unzip 0.6, copy done or resources ready 0.7.
         */
        private const val PROGRESS_START = 0.0f
        private const val PROGRESS_REQUEST_CONFIG = 0.1f
        private const val PROGRESS_DOWNLOAD_RANGE = 0.4f
        private const val PROGRESS_DOWNLOAD_OK = 0.5f
        private const val PROGRESS_ZIP_CACHE_HIT = 0.5f
        private const val PROGRESS_UNZIP = 0.6f
        private const val PROGRESS_TOTAL = 0.7f
    }

    /**
     * Set once the loading-finished signal has gone out, so hideLoading and finish together send
     * it at most once per activity instance.
     */
    private var courseLoadingFinishedSent = false

    /**
     * Every override calls super first and only then adds timing, progress and tracking, so the
     * library's own step handling runs before these additions.
     */
    private val keyStepListener = object : CocosKeyStepListener() {

        override fun checkResources(step: String, resourceDir: String): Boolean {
            UtilLog.d(TAG, "checkResources $step $resourceDir")
            // The Boolean goes back to the library as the outcome of the resource check for this
            // step.
            return checkCocosResource(step, resourceDir)
        }

        override fun waitingForPreExtract() {
            super.waitingForPreExtract()
            updateProgress(0.5f)
        }

        override fun zipFileReady(version: String, targetFile: File) {
            super.zipFileReady(version, targetFile)
            UtilLog.d(TAG, "[InitPerf] zipFileReady(50%)  version=$version  elapsed=${elapsedRealtime()}")
            // A cached zip lands at the same 0.5 as a finished download, so the bar looks the same
            // whether or not a download happened.
            updateProgress(PROGRESS_ZIP_CACHE_HIT)
            trackCocosEvent("下载阶段", "unknown", "zipFileReady version:$version")
        }

        override fun hotUpdateStart() {
            super.hotUpdateStart()
            // Resets the shared timer before stamping tsHotUpdate, so a retried update measures
            // from its own start and not from an earlier attempt's stamps.
            CocosInitTimer.resetForRetry()
            tsHotUpdate = elapsedRealtime()
            UtilLog.d(TAG, "[InitPerf] hotUpdateStart  elapsed=$tsHotUpdate  d_launch_hotupdate=${tsHotUpdate - tsLaunch}ms")
            updateProgress(PROGRESS_START)
            trackCocosEvent("热更新阶段", "start", "开始热更新流程")
        }

        override fun fetchConfigOk(bundleInfo: BundleDetailInfo) {
            super.fetchConfigOk(bundleInfo)
            tsConfig = elapsedRealtime()
            UtilLog.d(TAG, "[InitPerf] fetchConfigOk  elapsed=$tsConfig  d_hotupdate_config=${tsConfig - tsHotUpdate}ms  bundle=${bundleInfo.bundleName}")
            updateProgress(PROGRESS_REQUEST_CONFIG)
            trackCocosEvent("热更新阶段", "unknown", "请求配置成功 ${bundleInfo.bundleName} ${bundleInfo.version} ${bundleInfo.url}")
        }

        override fun downloadProgress(version: String, progress: Float) {
            super.downloadProgress(version, progress)
            // Maps download progress into the 0.1 to 0.5 band. If the library reports a fraction
            // from 0 to 1, progress 0.5 gives 0.1 + 0.5 × 0.4 = 0.3.
            updateProgress(PROGRESS_REQUEST_CONFIG + progress * PROGRESS_DOWNLOAD_RANGE)
        }

        override fun downloadOk(url: String, version: String, targetFile: File) {
            super.downloadOk(url, version, targetFile)
            tsDownload = elapsedRealtime()
            UtilLog.d(TAG, "[InitPerf] downloadOk  elapsed=$tsDownload  d_config_download=${tsDownload - tsConfig}ms")
            updateProgress(PROGRESS_ZIP_CACHE_HIT)
            trackCocosEvent("下载阶段", "success", "下载成功 $version $url")
        }

        // Failure callbacks here only log and track; the progress bar is left where it was.
        override fun downloadFail(message: String?) {
            super.downloadFail(message)
            UtilLog.d(TAG, "downloadFail:$message")
            trackCocosEvent("下载阶段", "failed", message)
        }

        override fun unzipStart() {
            super.unzipStart()
            UtilLog.d(TAG, "unzipStart")
            trackCocosEvent("解压阶段", "start", "开始解压")
        }

        override fun unzipOK() {
            super.unzipOK()
            UtilLog.d(TAG, "unzipOK")
            updateProgress(PROGRESS_UNZIP)
            trackCocosEvent("解压阶段", "success", "解压成功")
        }

        override fun unzipFail(message: String?) {
            super.unzipFail(message)
            UtilLog.d(TAG, "unzipFail:$message")
            trackCocosEvent("解压阶段", "failed", message)
        }

        override fun unzipRetry(currentRetry: Int, maxRetry: Int, message: String) {
            super.unzipRetry(currentRetry, maxRetry, message)
            UtilLog.d(TAG, "unzipRetry current:$currentRetry max:$maxRetry message:$message")
            trackCocosEvent("解压阶段", "retry", "current:$currentRetry max:$maxRetry message:$message")

        }

        override fun copyStart() {
            super.copyStart()
            UtilLog.d(TAG, "copyStart")
            trackCocosEvent("复制阶段", "start", "开始复制文件")
        }

        override fun copyOK() {
            super.copyOK()
            tsReady = elapsedRealtime()
            // Measures from the latest stage that was stamped. For example, if tsDownload is 0
            // because a cached zip skipped the download, tsConfig is 1200 and tsReady is 1500, the
            // logged gap is 300 ms.
            val lastDone = when { tsDownload > 0 -> tsDownload; tsConfig > 0 -> tsConfig; else -> tsHotUpdate }
            UtilLog.d(TAG, "[InitPerf] copyOK  elapsed=$tsReady  d_download_ready=${tsReady - lastDone}ms")
            updateProgress(PROGRESS_TOTAL)
            trackCocosEvent("复制阶段", "success", "复制文件成功")
        }

        override fun copyFail(message: String?) {
            super.copyFail(message)
            UtilLog.d(TAG, "copyFail:$message")
            trackCocosEvent("复制阶段", "failed", message)
        }

        override fun copyRetry(currentRetry: Int, maxRetry: Int, message: String) {
            super.copyRetry(currentRetry, maxRetry, message)
            UtilLog.d(TAG, "copyRetry current:$currentRetry max:$maxRetry message:$message")
            trackCocosEvent("复制阶段", "retry", "current:$currentRetry max:$maxRetry message:$message")
        }

        override fun md5CheckStart() {
            super.md5CheckStart()
            UtilLog.d(TAG, "md5CheckStart")
            trackCocosEvent("md5校验阶段", "start", "开始md5校验")
        }

        override fun md5CheckOk() {
            super.md5CheckOk()
            UtilLog.d(TAG, "md5CheckOk")
            trackCocosEvent("md5校验阶段", "success", "md5校验通过")
        }

        override fun md5CheckFail(message: String?) {
            super.md5CheckFail(message)
            UtilLog.d(TAG, "md5CheckFail:$message")
            trackCocosEvent("md5校验阶段", "failed", message)
        }

        override fun resourcesReady(version: String) {
            super.resourcesReady(version)
            // A tsReady of 0 means copyOK did not stamp it, so the resources were already in
            // place. This path records the ready time itself and flags noUpdate, measuring from
            // tsConfig if set, else from tsHotUpdate.
            if (tsReady == 0L) {
                tsReady = elapsedRealtime()
                noUpdate = true
                val lastDone = if (tsConfig > 0) tsConfig else tsHotUpdate
                UtilLog.d(TAG, "[InitPerf] resourcesReady(noUpdate)  elapsed=$tsReady  d_download_ready=${tsReady - lastDone}ms")
            }
            UtilLog.d(COURSE_DIAG_TAG, "stage=cocos_resources_ready lessonId=${BaseLoadingView.lessonId} elapsed=$tsReady pid=${Process.myPid()} tid=${Process.myTid()}")
            // Both copyOK and resourcesReady set 0.7, so a call to both leaves the bar where it
            // was.
            updateProgress(PROGRESS_TOTAL)
            trackCocosEvent("热更新阶段", "unknown", "cocos资源准备就绪:$version")
        }

        override fun hideLoading() {
            super.hideLoading()
            // cas 保证幂等：多次调用只触发一次上报。
            val isFirstHide = reported.compareAndSet(false, true)
            // Only the first hide stamps tsLoaded and closes the timer; readyToLoaded in the log
            // is the gap from tsReady to that stamp.
            if (isFirstHide) {
                tsLoaded = elapsedRealtime()
                finishInit()
                UtilLog.d(
                    COURSE_DIAG_TAG,
                    "stage=cocos_hide_loading lessonId=${BaseLoadingView.lessonId} elapsed=$tsLoaded pid=${Process.myPid()} tid=${Process.myTid()} readyToLoaded=${tsLoaded - tsReady}ms"
                )
            }
            // Runs on every hide, outside the first-hide guard; its own flag and lessonId check
            // keep it to a single send.
            sendCourseLoadingFinished()
            if (isFirstHide) {
                // 预热 HuaWei COS，失败只记录日志
                runCatching { HuaWeiCosManager.prewarm() }
                    .onFailure { UtilLog.e(TAG, "HuaWei COS prewarm failed", it) }

                UtilLog.d(TAG, "[InitPerf] engine loaded elapsed=$tsLoaded ms")
                // getCocosBean is treated as nullable here; a null bean gives an empty bundleName,
                // which also skips the code-cache event below.
                val cocosBean = getCocosBean()
                val bundleName = cocosBean?.bundleName.orEmpty()

                // 埋点触发后清理 Intent
                fun cleanupIntent() {
                    // Removing the start time and launch token stops these two extras from being
                    // read again from this intent, and the timer state is cleared in the same
                    // step.
                    intent.removeExtra("extra_cocos_t0_elapsed")
                    intent.removeExtra("extra_cocos_init_launch_token")
                    CocosInitTimer.clearAfterReport()
                }

                try {
                    // Extras missing from the launch intent fall back to cold, unknown,
                    // no_snapshot, not_ready, -1 and false, so a plain launch still reports.
                    trackCocosInitPerf(
                        timer = CocosInitTimer,
                        bundleName = bundleName,
                        warmHit = intent.getBooleanExtra("extra_cocos_warm_hit", false),
                        warmState = intent.getStringExtra("extra_cocos_warm_state") ?: "cold",
                        remotePssKb = intent.getIntExtra("extra_cocos_remote_pss_kb", -1),
                        warmSource = intent.getStringExtra("extra_cocos_warm_source") ?: "unknown",
                        warmDecision = intent.getStringExtra("extra_cocos_warm_decision") ?: "no_snapshot",
                        warmReadyAgeBucket = intent.getStringExtra("extra_cocos_warm_ready_age_bucket") ?: "not_ready",
                        businessDataProvided = intent.getBooleanExtra("extra_cocos_business_data_cache_provided", false)
                    )

                    // code cache 命中结果埋点，仅 QMEnglish 上报该事件。
                    if (bundleName == COCOS_CODE_CACHE_BUNDLE) {
                        val hitSummary = XMCCManager.getInstance().getCodeCacheSummary()
                        UtilLog.d(TAG, "[CocosCodeCache][trace] bundleName=$bundleName summary=$hitSummary")
                        trackCocosCodeCache(
                            summaryJson = hitSummary,
                            timer = CocosInitTimer,
                            bundleName = bundleName,
                            warmHit = intent.getBooleanExtra("extra_cocos_warm_hit", false),
                            warmState = intent.getStringExtra("extra_cocos_warm_state") ?: "cold",
                            appVersion = runCatching {
                                // A failed package lookup or a null versionName reports an empty
                                // app version instead of throwing.
                                packageManager.getPackageInfo(packageName, 0).versionName
                            }.getOrNull().orEmpty()
                        )
                    }
                    trackCocosEvent("热更新阶段", "unknown", "loading消失")
                } finally {
                    // finally 保证即使埋点抛异常也能清理 Intent + 重置状态
                    cleanupIntent()
                }
            }
        }

    }

    /**
     * Checks six engine files under resourceDir. For resourceDir /r these include
     * /r/assets/main/index.js, /r/jsb-adapter/jsb-engine.js and /r/src/cocos2d-jsb.js. All six
     * must exist for true, and each existence flag is logged and tracked on its own.
     */
    private fun checkCocosResource(step: String, resourceDir: String): Boolean {
        trackCheckCocosResource(step, "start", "")
        val mainDir = "$resourceDir${File.separator}assets${File.separator}main"
        val srcDir = "$resourceDir${File.separator}src"
        val jsbAdapter = "$resourceDir${File.separator}jsb-adapter"
        val internalDir = "$resourceDir${File.separator}assets${File.separator}internal"

        val indexJS = "$mainDir${File.separator}index.js"
        val jsbBuiltin = "$jsbAdapter${File.separator}jsb-builtin.js"
        val jsbEngine = "$jsbAdapter${File.separator}jsb-engine.js"
        val cocos2dJsb = "$srcDir${File.separator}cocos2d-jsb.js"
        val internalConfig = "$internalDir${File.separator}config.json"
        val mainAssetsConfig = "$mainDir${File.separator}config.json"

        val indexJS_exist = XMFileUtils.isFileExist(indexJS)
        val jsbBuiltin_exist = XMFileUtils.isFileExist(jsbBuiltin)
        val jsbEngine_exist = XMFileUtils.isFileExist(jsbEngine)
        val cocos2dJsb_exist = XMFileUtils.isFileExist(cocos2dJsb)
        val internalConfig_exist = XMFileUtils.isFileExist(internalConfig)
        val mainAssetsConfig_exist = XMFileUtils.isFileExist(mainAssetsConfig)
        val allResult = indexJS_exist && jsbBuiltin_exist && jsbEngine_exist && cocos2dJsb_exist && internalConfig_exist && mainAssetsConfig_exist
        val resultMsg = "${getCocosBean().bundleName} " +
                "index:$indexJS_exist " +
                "builtin:$jsbBuiltin_exist " +
                "engine:$jsbEngine_exist " +
                "jsb:$cocos2dJsb_exist " +
                "internalConfig:$internalConfig_exist " +
                "mainConfig:$mainAssetsConfig_exist"
        UtilLog.d(TAG, "checkResources allResult:$allResult $resultMsg")
        if (allResult) {
            trackCheckCocosResource(step, "success", resultMsg)
            trackCocosPageLoad("cocos课程进入", true)
        } else {
            // On failure, storage info is appended to the tracked message, and a page-load failure
            // is tracked with a Throwable built from it; nothing is thrown.
            val storageInfo = UtilDevice.getStorageInfo(this)
            val failMsg = "$resultMsg storageInfo: $storageInfo"
            trackCheckCocosResource(step, "failed", failMsg)
            trackCocosPageLoad("cocos课程进入", false, Throwable(failMsg))
        }
        return allResult
    }

    /**
     * Actions this instance has already broadcast; HashSet.add returns false for a repeat, which
     * sendExitBroadcast uses to send each action only once.
     */
    private val sentExitBroadcastActions = HashSet<String>()

    private fun sendCourseLoadingFinished() {
        if (courseLoadingFinishedSent) {
            return
        }
        val lessonId = BaseLoadingView.lessonId
        // A lessonId of 0 or below returns without setting the flag, so a later call still sends
        // once the id is positive.
        if (lessonId <= 0L) {
            return
        }

        // The flag is set before notifying, so a failed broadcast is logged but never retried.
        courseLoadingFinishedSent = true
        CocosCoursePreDownload.onCocosLoadingFinished(lessonId)
        runCatching {
            // setPackage limits delivery to this app's own package.
            sendBroadcast(
                Intent("com.ximalaya.qiqi.android.cocos.loading.finished")
                    .setPackage(packageName)
                    .putExtra("extra_cocos_lesson_id", lessonId)
            )
        }.onFailure {
            UtilLog.e(TAG, "sendCourseLoadingFinished failed lessonId=$lessonId", it)
        }
    }

    private fun sendExitBroadcast(action: String) {
        if (!sentExitBroadcastActions.add(action)) return
        // runCatching drops any failure in building or sending without logging it.
        runCatching {
            val intent = Intent(action).apply {
                // Only the activity-exit action is scoped to this package and carries the
                // bootstrap session id plus a positive lessonId; other actions go out with no
                // package or extras.
                if (action == "com.ximalaya.qiqi.android.action.COCOS_ACTIVITY_EXIT") {
                    setPackage(packageName)
                    putExtra(
                        "extra_cocos_bootstrap_session_id",
                        getIntent().getStringExtra("extra_cocos_bootstrap_session_id")
                    )
                    val lessonId = BaseLoadingView.lessonId
                    if (lessonId > 0L) {
                        putExtra("extra_cocos_lesson_id", lessonId)
                    }
                }
            }
            sendBroadcast(intent)
        }
    }


    /**
     * The view update always goes through runOnUiThread, whatever thread the callback came from; a
     * null loading view makes it a no-op.
     */
    private fun updateProgress(progress: Float) {
        runOnUiThread {
            getLoadingView()?.setProgress(progress)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Applied before super.onCreate so the code-cache setting is in place when the base
        // activity starts; a throwing ConfigStore falls back to enabled.
        val enableCodeCache = runCatching {
            ConfigStore.getInstance().getBoolean("AppVersion", COCOS_CODE_CACHE_CONFIG_KEY, true)
        }.getOrDefault(true)
        XMCCManager.getInstance().configureCodeCache(enableCodeCache, COCOS_CODE_CACHE_BUNDLE)

        ORT.setUseQqxDomain(intent.getBooleanExtra("USE_QQX_DOMAIN", false))
        // Start time comes from the launcher's extra or, if it is missing, now; the token defaults
        // to 0; the last argument tells the timer whether this is a fresh creation rather than a
        // restore.
        CocosInitTimer.markLaunch(
            intent.getLongExtra(
                "extra_cocos_t0_elapsed",
                elapsedRealtime(),
            ),
            intent.getLongExtra("extra_cocos_init_launch_token", 0L),
            savedInstanceState == null,
        )
        UtilLog.d(TAG, "[InitPerf] onCreate start  elapsed=${elapsedRealtime()}  d_launch_onCreate=${elapsedRealtime() - tsLaunch}ms")
        // 挂起预解压
        CocosPreExtract.suspend()
        // Set before super.onCreate so the listener is already registered when the base onCreate
        // runs.
        setCocosKeyStepListener(keyStepListener)
        super.onCreate(savedInstanceState)
        // 有效 lessonId 时通知课程开始加载
        BaseLoadingView.lessonId.takeIf { it > 0L }?.let { lessonId ->
            CocosCoursePreDownload.onCocosLoadingStarted(lessonId)
        }
        CocosUiUtils.setFullScreen(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later reads in hideLoading and sendExitBroadcast see the
        // new extras.
        setIntent(intent)

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun exit() {
        super.exit()
    }

    /**
     * sendExitBroadcast 幂等去重，重复调用安全。
     */
    override fun finish() {
        // Called before super.finish so that leaving before the loading view hides still sends the
        // signal, unless it was already sent or lessonId is not positive.
        sendCourseLoadingFinished()
        super.finish()
        // Set back to true on every exit, so the flag starts at true for the next Cocos session.
        XMCocosBridgeActivity.isFirstSetCocosProgress = true
        sendExitBroadcast("com.ximalaya.qiqi.android.action.COCOS_ACTIVITY_EXIT")
        // Same WarmPrefs check as shouldTerminateProcessOnDestroy, so the two decide keep or
        // terminate alike.
        if (WarmPrefs.isKeepAfterExit(this@CocosBaseActivity)) {
            UtilLog.d(TAG, "KEEP_AFTER_EXIT")
        } else {
            UtilLog.d(TAG, "TERMINATE_AFTER_EXIT")
            sendExitBroadcast("ACTION_EXIT")
            // 延迟 300ms 后结束进程
            Handler(Looper.getMainLooper()).postDelayed({
                // Termination runs 300 ms later on the main looper, after finish and the
                // broadcasts above have returned.
                VallefenHelper.terminateProcess()
            }, 300L)
        }
    }

    /**
     * 退出后不保留进程时返回 true。
     */
    override fun shouldTerminateProcessOnDestroy(): Boolean {
        // True when WarmPrefs says not to keep the process, matching the branch in finish that
        // posts termination.
        val result = !WarmPrefs.isKeepAfterExit(this@CocosBaseActivity)
        UtilLog.d(TAG, "shouldTerminateProcessOnDestroy=$result")
        return result
    }
}
