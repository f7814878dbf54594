/*
 * Manages downloadable resource packages for each Cocos lesson. It asks a server for package
 * configs and decides, per lesson, whether the local copy is enough, whether to queue a background
 * update, or whether to download now. Downloads go through CocosDownloadManager, and a successful
 * file then passes through md5Check, processUnzip and publishUnzipDir in that order, after which
 * clearTaskCache and a cache trim run on a cleanup thread. Each lesson's step, state and progress
 * live in an in-memory map and are mirrored as JSON into MMKV. Lessons that Cocos is loading hold
 * back their foreground downloads until loading finishes, is canceled or is released. Trims and
 * publishes trigger a debounced report of the lesson directories stored on the device.
 */
package com.albera.xmdisney.module

import account2.GlobalMMKV
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.versionScore
import com.albera.xmdisney.module.model.PreDownloadBean
import com.albera.xmdisney.module.track.trackCocosCoursePreDownload
import com.ximalaya.ting.android.xmccmanager.XMCCManager
import com.ximalaya.ting.android.xmccmanager.utils.XMFileUtils
import com.ximalaya.ting.android.xmccmanager.utils.XMZipUtils
import com.ximalaya.ting.kid.cocos.ORT
import hb.DownloadProgress
import hb.DownloadCallback
import java.io.File
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

object CocosCoursePreDownload {

    private const val TAG = "CocosCoursePreDownload"
    private const val DIAG_TAG = "CourseLoadDiag"
    private const val BUNDLE_NAME = "QMEnglish"
    /**
     * Used by trimResourceCache whenever preDownloadConfig is null or its maxCacheCount is zero or
     * negative.
     */
    private const val DEFAULT_MAX_CACHE_COUNT = 20
    /**
     * Holds a comma-separated list of lesson ids that trimResourceCache never deletes;
     * updateProtectedLessonIds writes it with at most 20 positive, distinct ids.
     */
    private const val KEY_PROTECTED_RESOURCE_LESSON_IDS =
        "cocos_course_resource_protected_lesson_ids"
    /**
     * Holds one lesson id that is also protected from trimming; it is set when a lesson is
     * accessed or starts loading and removed when that lesson exits or cancels.
     */
    private const val KEY_ACTIVE_RESOURCE_LESSON_ID =
        "cocos_course_resource_active_lesson_id"
    /**
     * Each new report request cancels the one still waiting, so a burst of publishes and trims
     * ends in a single report sent 4 seconds after the last request.
     */
    private const val REPORT_DEBOUNCE_SECONDS = 4L
    /**
     * setProgress writes to MMKV only when at least this many milliseconds have passed since the
     * last write and progress has also grown by PROGRESS_PERSIST_STEP whole percent; a forced call
     * skips both tests.
     */
    private const val PROGRESS_PERSIST_INTERVAL_MS = 300L
    private const val PROGRESS_PERSIST_STEP = 1
    /**
     * Progress is logged only when it crosses into a new 5 percent bucket, for example at 0, 5 and
     * 10 but not at 7 after 5.
     */
    private const val PROGRESS_LOG_STEP = 5


    /*预下载配置*/
    var preDownloadConfig: PreDownloadConfig? = null

    /**
     * These values are stored in QueryDownloadStateResponse.step; updateDownloadState ignores any
     * step outside 0..4.
     */
    private const val STEP_DEFAULT = 0;//未开始
    private const val STEP_REQUEST = 1; //配置获取阶段
    private const val STEP_DOWNLOADING = 2; //下载阶段
    private const val STEP_UNZIP = 3; //解压阶段
    private const val STEP_FINISH = 4; //发布阶段
    /**
     * A single background-priority thread, so installs handed to it run one after another; it is
     * passed to every PreDownloadBean.
     */
    private val installExecutor = Executors.newSingleThreadExecutor { runnable ->
        Thread({
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
            runnable.run()
        }, "cocos-course-install")
    }

    /**
     * A single thread, so cache trims and task cleanups never run at the same time as each other.
     */
    private val cleanupExecutor = Executors.newSingleThreadExecutor { runnable ->
        Thread({
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
            runnable.run()
        }, "cocos-course-cleanup")
    }
    private val reportExecutor = java.util.concurrent.Executors.newSingleThreadScheduledExecutor()
    /**
     * Holds the report that is scheduled but has not run yet, so a later request can cancel it.
     */
    private var pendingReport: ScheduledFuture<*>? = null
    /**
     * Keyed by lessonId; entries are created lazily and changed only while holding this map's
     * monitor.
     */
    private val downloadStates = ConcurrentHashMap<Long, QueryDownloadStateResponse>()
    /**
     * Holds, per lesson, the time and whole-number progress of the last MMKV write; setProgress
     * reads them to throttle, and every updateDownloadState resets them.
     */
    private val lastPersistAt = ConcurrentHashMap<Long, Long>()
    private val lastPersistProgress = ConcurrentHashMap<Long, Int>()
    /**
     * Lessons Cocos is loading right now; a foreground ORT download for one of them is parked
     * rather than started.
     */
    private val cocosLoadingLessons = HashSet<Long>()
    /**
     * At most one parked config per lesson; a newer hold for the same lesson replaces the older
     * one.
     */
    private val pendingCocosLoadingDownloads = HashMap<Long, LessonResPackageInfo>()

    /**
     * A lesson's persisted state key is this prefix, a colon and the id, for example
     * "currentResDownload:123".
     */
    const val STATE_CURRENT_RES_DOWNLOAD = "currentResDownload"


    /*自定义下载状态key*/
    fun getDownloadStateKey(lessonId: Long) = "$STATE_CURRENT_RES_DOWNLOAD:$lessonId"
    /**
     * Sets the lesson as active and touches its resource directory's modified time. Because
     * trimming deletes the oldest modified time first, this keeps the lesson longer. A missing
     * directory is only logged.
     */
    fun markLessonAccess(lessonId: Long) {
        val startAt = SystemClock.elapsedRealtime()
        markActiveResourceLesson(lessonId)
        val resourceDir = File(getCocosDownloadResourcePath(lessonId))
        if (resourceDir.isDirectory && !resourceDir.setLastModified(System.currentTimeMillis())) {
            UtilLog.d(TAG, "markLessonAccess failed lessonId=$lessonId")
        }
        logDiag(
            lessonId,
            "lesson_access",
            "exists=${resourceDir.isDirectory} cost=${SystemClock.elapsedRealtime() - startAt}ms"
        )
    }

    /**
     * A lessonId of zero or less clears the active mark whatever it holds; a positive id clears it
     * only if it matches. Clearing removes the lesson's protection, so a trim is scheduled. With
     * no MMKV instance nothing happens, not even the trim.
     */
    fun onCocosActivityExited(lessonId: Long) {
        val mmkv = GlobalMMKV.getMmkv() ?: return
        val activeLessonId = mmkv.getLong(KEY_ACTIVE_RESOURCE_LESSON_ID, 0L)
        if (lessonId > 0L && activeLessonId != lessonId) {
            return
        }
        mmkv.removeValueForKey(KEY_ACTIVE_RESOURCE_LESSON_ID)
        scheduleResourceCacheTrim()
    }

    /**
     * Registers the lesson as loading so a later foreground ORT config is parked, and drops any
     * config already parked so an old hold cannot be released later.
     */
    fun onCocosLoadingStarted(lessonId: Long) {
        markActiveResourceLesson(lessonId)
        synchronized(this) {
            cocosLoadingLessons.add(lessonId)
            pendingCocosLoadingDownloads.remove(lessonId)
        }
        logDiag(lessonId, "cocos_loading_start", "")
    }

    fun onCocosLoadingFinished(lessonId: Long) {
        // Removes the loading mark and takes the parked config under one lock, so only one caller
        // can get it; the download itself starts outside the lock.
        val pendingConfig = synchronized(this) {
            cocosLoadingLessons.remove(lessonId)
            pendingCocosLoadingDownloads.remove(lessonId)
        }
        logDiag(lessonId, "cocos_loading_finish", "hasPending=${pendingConfig != null}")
        pendingConfig?.let {
            logDiag(lessonId, "download_release", "reason=cocos_loaded")
            download(it, it.foregroundRequired, startImmediately = true)
        }
    }

    /**
     * Unlike onCocosLoadingFinished, a parked config is thrown away here rather than downloaded,
     * and the active mark is cleared only if this lesson holds it.
     */
    fun onCocosLoadingCanceled(lessonId: Long) {
        clearActiveResourceLesson(lessonId)
        synchronized(this) {
            cocosLoadingLessons.remove(lessonId)
            pendingCocosLoadingDownloads.remove(lessonId)
        }
        logDiag(lessonId, "cocos_loading_cancel", "")
    }

    /**
     * Clears every loading mark and copies the parked configs while holding the lock. Each copied
     * config is then started immediately outside the lock with its own foregroundRequired flag.
     */
    fun releasePendingCocosDownloads(reason: String) {
        val pending = synchronized(this) {
            cocosLoadingLessons.clear()
            pendingCocosLoadingDownloads.values.toList().also {
                pendingCocosLoadingDownloads.clear()
            }
        }
        pending.forEach {
            logDiag(it.lessonId, "download_release", "reason=$reason")
            download(it, it.foregroundRequired, startImmediately = true)
        }
    }

    internal fun logDiag(lessonId: Long, stage: String, message: String) {
        UtilLog.d(
            DIAG_TAG,
            "stage=$stage lessonId=$lessonId elapsed=${SystemClock.elapsedRealtime()} " +
                "pid=${Process.myPid()} tid=${Process.myTid()} thread=${Thread.currentThread().name} $message"
        )
    }

    /**
     * Returns -1 when startAt is still 0, for example when a download fails before its start
     * callback has set the timer.
     */
    internal fun elapsedSince(startAt: Long): Long {
        return if (startAt > 0L) SystemClock.elapsedRealtime() - startAt else -1L
    }

    /*获取配置*/
    fun fetchConfig(
        lessonIdList: List<Long>,
        foregroundRequired: Boolean = false
    ) {
        // In this overload fromORT simply copies foregroundRequired.
        fetchConfig(lessonIdList, fromORT = foregroundRequired, foregroundRequired)
    }

    /**
     * Sends one POST for all the lessons. Every failure path marks every requested lesson with
     * STEP_REQUEST and state 0 and a message. On success, each lesson found in the response goes
     * on to checkConfig.
     */
    fun fetchConfig(
        lessonIdList: List<Long>,
        fromORT: Boolean,
        foregroundRequired: Boolean
    ) {

        // Duplicate ids are merged first; an empty list returns without touching state or the
        // network.
        val requestLessonIds = lessonIdList.distinct()
        if (requestLessonIds.isEmpty()) return
        val requestStartAt = SystemClock.elapsedRealtime()
        requestLessonIds.forEach {
            logDiag(it, "config_request_start", "fromORT=$fromORT foregroundRequired=$foregroundRequired")
        }

        val networkImpl = XMCocosNetworkImpl()
        val params = mutableMapOf<String, Any?>()
        params["lessonIds"] = requestLessonIds
        // Resets each lesson to STEP_DEFAULT with state 1 before the request, so a reader of the
        // old persisted state does not keep seeing the result of an earlier run.
        requestLessonIds.forEach {
            updateDownloadState(it, STEP_DEFAULT)
        }

        networkImpl.requestWithUrl(
            getQueryLessonResPackageDetailUrl(),
            "POST",
            params,
            null
        ) { result, it, error ->
            val cost = SystemClock.elapsedRealtime() - requestStartAt
            requestLessonIds.forEach {
                logDiag(it, "config_request_end", "success=$result cost=${cost}ms error=$error")
            }
            UtilLog.d(TAG, "fetchConfig:$result $it  $error")
            if (result) {
                try {
                    val response = XMCCManager.getInstance().GSON.fromJson(
                        it,
                        LessonResPackageResponse::class.java
                    )
                    if (response == null) {
                        requestLessonIds.forEach {
                            updateDownloadState(
                                it,
                                STEP_REQUEST,
                                0,
                                message = "lesson res package null"
                            )
                        }
                        return@requestWithUrl
                    }
                    val list = response.data
                    if (list.isNullOrEmpty()) {
                        requestLessonIds.forEach {
                            updateDownloadState(
                                it,
                                STEP_REQUEST,
                                0,
                                message = "lesson res package empty"
                            )
                        }
                        return@requestWithUrl
                    }
                    requestLessonIds.forEach {
                        updateDownloadState(
                            it,
                            STEP_REQUEST
                        )
                    }
                    // The threshold defaults to 200 MB, or 200 × 1024 × 1024 = 209,715,200 bytes,
                    // and is measured against the usable space of filesDir. hasEnoughDiskSpace
                    // checks the same rule again before unzipping.
                    val minMegaDiskSpace =
                        preDownloadConfig?.minMegaDiskSpace?.takeIf { it > 0 } ?: 200
                    val enoughSpace = minMegaDiskSpace * 1024L * 1024L
                    val available = ORT.getAppContext().filesDir.usableSpace

                    if (available < enoughSpace) {
                        // 如果磁盘空间不足，则不进行预下载
                        UtilLog.d(TAG, "fetchConfig: 磁盘空间不足，可用 ${available / 1024 / 1024}MB，需要 ${enoughSpace / 1024 / 1024}MB")
                        requestLessonIds.forEach {
                            updateDownloadState(it,
                                STEP_REQUEST,
                                0,
                                message = "磁盘空间不足"
                            )
                        }
                        return@requestWithUrl
                    }

                    // If the response lists a lesson twice, associateBy keeps the last entry.
                    val configMap = list.associateBy { it.lessonId }
                    // Lessons that were requested but are missing from the response are marked
                    // failed individually, while the others continue.
                    requestLessonIds.filterNot { configMap.containsKey(it) }.forEach {
                        updateDownloadState(
                            it,
                            STEP_REQUEST,
                            0,
                            message = "lesson resource config missing"
                        )
                    }
                    // Runs in request order. The fromORT and foregroundRequired flags from this
                    // call are stamped onto each config before checkConfig reads them.
                    requestLessonIds.mapNotNull { configMap[it] }.forEach { item ->
                        item.fromORT = fromORT
                        item.foregroundRequired = foregroundRequired
                        checkConfig(item)
                    }
                } catch (e: Exception) {
                    requestLessonIds.forEach {
                        updateDownloadState(
                            it,
                            STEP_REQUEST,
                            0,
                            message = e.message
                        )
                    }
                    UtilLog.d(TAG, "fetchConfig:解析json失败")
                }
            } else {
                requestLessonIds.forEach {
                    updateDownloadState(
                        it,
                        STEP_REQUEST,
                        0,
                        message = error ?: "request failed"
                    )
                }
            }

        }
    }

    private fun getBaseUrl(): String = ORT.getWebServiceEnv().baseUrl

    private fun getQueryLessonResPackageDetailUrl(): String {
        return "${getBaseUrl()}/xmkp-ort-resource-package/api/queryLessonResPackageDetail"
    }

    private fun getReportLocalLessonPackageInfoUrl(): String {
        return "${getBaseUrl()}/xmkp-ort-resource-package/api/reportLocalLessonPackageInfo"
    }

    /**
     * Local resource means a non-empty directory for the lesson. If the stored version is known
     * and not older than the server's, the lesson is finished. If it is older and fromORT is set,
     * an update is queued without starting it, so the old files stay in use. In every other case a
     * valid config is downloaded now unless a hold applies.
     */
    private fun checkConfig(info: LessonResPackageInfo) {

        val localResourceDir = File(getCocosDownloadResourcePath(info.lessonId))
        val hasLocalResource =
            localResourceDir.isDirectory && localResourceDir.listFiles()?.isNotEmpty() == true
        logDiag(info.lessonId, "config_check", "hasLocalResource=$hasLocalResource fromORT=${info.fromORT} foregroundRequired=${info.foregroundRequired}")
        if (hasLocalResource) {

            // The version is read from MMKV under the plain lesson id string, the same key
            // publishUnzipDir writes after a successful publish.
            val localVersion = GlobalMMKV.getMmkv()?.getString(info.lessonId.toString(), "")

            // An empty stored version never counts as a hit. A config with no version scores 0, so
            // any non-empty local version is treated as up to date.
            if (!localVersion.isNullOrEmpty() && localVersion.versionScore() >= (info.version?.versionScore()
                    ?: 0L)
            ) {
                logDiag(info.lessonId, "config_action", "action=resource_hit localVersion=$localVersion")
                updateDownloadState(
                    info.lessonId,
                    STEP_FINISH,
                    message = "资源已存在且版本大于等于下发配置的，这种情况无需下载资源",
                )
                UtilLog.d(TAG, "checkConfig:资源已存在且版本大于等于下发配置的，这种情况无需下载资源")
                return
            }

            if (info.fromORT) {
                val resourceUrl = info.resourceUrl
                val md5 = info.md5
                val version = info.version
                if (resourceUrl.isNullOrEmpty() || md5.isNullOrEmpty() || version.isNullOrEmpty()) {
                    updateDownloadState(
                        info.lessonId,
                        STEP_REQUEST,
                        0,
                        message = "课程资源配置缺少 url、md5 或 version"
                    )
                    return
                }
                logDiag(info.lessonId, "config_action", "action=defer_update_use_old_resource")
                UtilLog.d(
                    TAG,
                    "checkConfig: fromORT 使用旧资源，新版延后更新 lessonId=${info.lessonId}"
                )
                // Queued at normal priority and not allowed while background downloads are paused.
                // With startImmediately false, checkStartDownload is not called here, so the task
                // waits for some other trigger.
                download(info, false, startImmediately = false)
                return
            }
        }


        val resourceUrl = info.resourceUrl
        val md5 = info.md5
        val version = info.version
        // Reached when there is no usable local resource, or when there is one but fromORT is
        // false.
        if (resourceUrl.isNullOrEmpty() || md5.isNullOrEmpty() || version.isNullOrEmpty()) {
            logDiag(info.lessonId, "config_action", "action=invalid_config")
            updateDownloadState(
                info.lessonId,
                STEP_REQUEST,
                0,
                message = "课程资源配置缺少 url、md5 或 version"
            )
            return
        }

        // Only a foreground ORT request for a lesson that is currently loading is parked;
        // onCocosLoadingFinished or releasePendingCocosDownloads starts it later.
        if (holdCurrentCourseDownloadWhileCocosLoading(info)) {
            logDiag(info.lessonId, "download_held", "reason=cocos_loading")
            return
        }
        logDiag(info.lessonId, "config_action", "action=download")
        download(info, info.foregroundRequired, startImmediately = true)

    }

    private fun holdCurrentCourseDownloadWhileCocosLoading(info: LessonResPackageInfo): Boolean {
        // Returns true only when the config was parked; both flags must be set and the lesson must
        // be in the loading set.
        if (!(info.fromORT && info.foregroundRequired)) return false
        return synchronized(this) {
            if (cocosLoadingLessons.contains(info.lessonId)) {
                pendingCocosLoadingDownloads[info.lessonId] = info
                true
            } else {
                false
            }
        }
    }

    private fun markActiveResourceLesson(lessonId: Long) {
        // Ids of zero or less are ignored, so they never become the protected active lesson.
        if (lessonId <= 0) return
        GlobalMMKV.getMmkv()?.putLong(KEY_ACTIVE_RESOURCE_LESSON_ID, lessonId)
    }

    private fun clearActiveResourceLesson(lessonId: Long) {
        val mmkv = GlobalMMKV.getMmkv() ?: return
        // Removes the mark only when it belongs to this lesson, so canceling one lesson cannot
        // clear another lesson's protection.
        if (mmkv.getLong(KEY_ACTIVE_RESOURCE_LESSON_ID, 0L) == lessonId) {
            mmkv.removeValueForKey(KEY_ACTIVE_RESOURCE_LESSON_ID)
        }
    }

    /*下载*/
    private fun download(
        info: LessonResPackageInfo,
        foregroundRequired: Boolean,
        startImmediately: Boolean
    ) {
        // Builds a callback that turns download events into state updates and hands a successful
        // file to md5Check. It then queues the task with a priority chosen by foregroundRequired.
        val file = getCocosDownloadTargetFile(info)
        UtilLog.d(TAG, "download:${info.resourceUrl} ${file.absolutePath}")
        var downloadStartAt = 0L
        // Starting at -5 means the first progress value, even 0, is logged. The bucket then snaps
        // down to a multiple of 5: 7 sets it to 5, so 9 is skipped and 10 is logged.
        var lastProgressLog = -PROGRESS_LOG_STEP
        val schedulerAdapter = object : DownloadCallback() {
            override fun downloadSucceed(file: File) {
                super.downloadSucceed(file)
                logDiag(info.lessonId, "download_end", "success=true cost=${elapsedSince(downloadStartAt)}ms size=${file.length()}")
                // 下载成功直接认为进度已经 100%
                setProgress(info.lessonId, 100.0, force = true)
                UtilLog.d(TAG, "downloadSucceed:${file.absolutePath}")
                // A tracking failure is caught here so it cannot stop the install steps that
                // follow.
                runCatching {
                    trackCocosCoursePreDownload("下载阶段", "success", info.lessonId.toString())
                }.onFailure {
                    UtilLog.e(TAG, "课程资源下载埋点失败 lessonId=${info.lessonId}", it)
                }
                // 跳转到md5校验
                runCatching {
                    md5Check(file.absolutePath, info)
                }.onFailure {
                    updateDownloadState(
                        info.lessonId, STEP_UNZIP,
                        0,
                        message = it.message,
                    )
                    XMFileUtils.deleteFileOrDir(file.absolutePath)
                    UtilLog.e(TAG, "课程资源安装异常 lessonId=${info.lessonId}", it)
                }
            }

            // Cancellation is recorded as a failed STEP_DOWNLOADING with the message "preempted".
            override fun cancel() {
                super.cancel()
                logDiag(info.lessonId, "download_cancel", "cost=${elapsedSince(downloadStartAt)}ms")
                updateDownloadState(
                    info.lessonId,
                    STEP_DOWNLOADING,
                    0,
                    message = "preempted"
                )
                UtilLog.d(TAG, "preempted")
            }

            override fun progress(progress: DownloadProgress) {
                super.progress(progress)
                // The percent is truncated and clamped, so values such as 100.7 are stored as 100.
                val value = progress.percent.toInt().coerceIn(0, 100)
                setProgress(info.lessonId, value.toDouble())
                if (value >= lastProgressLog + PROGRESS_LOG_STEP) {
                    lastProgressLog = value - value % PROGRESS_LOG_STEP
                    UtilLog.d(TAG, "progress lessonId=${info.lessonId}:${value}%")
                }
            }

            override fun start() {
                super.start()
                // The timer starts only here, so events that arrive before start report a cost of
                // -1.
                downloadStartAt = SystemClock.elapsedRealtime()
                logDiag(info.lessonId, "download_start", "target=${file.absolutePath}")
                updateDownloadState(
                    info.lessonId,
                    STEP_DOWNLOADING
                )
            }

            override fun failed(throwable: Throwable) {
                super.failed(throwable)
                logDiag(info.lessonId, "download_end", "success=false cost=${elapsedSince(downloadStartAt)}ms error=${throwable.message}")
                updateDownloadState(
                    info.lessonId,
                    STEP_DOWNLOADING,
                    0,
                    message = throwable.message
                )
                // Unlike the success path, this tracking call is not wrapped in runCatching.
                trackCocosCoursePreDownload("下载阶段", "failed", info.lessonId.toString())
                UtilLog.d(TAG, "failed:${throwable.message}")
            }
        }
        // A foreground request gets one level above CocosDownloadManager.maxPriorityLevel and may
        // run while background downloads are paused. Any other request uses the "QMEnglishRes"
        // level. The task key is "course:<lessonId>".
        val bean = PreDownloadBean(
            info.lessonId.toString(),
            info.resourceUrl,
            file,
            if (foregroundRequired) CocosDownloadManager.maxPriorityLevel + 1
            else CocosDownloadManager.getPriorityLevel("QMEnglishRes"),
            schedulerAdapter,
            installExecutor,
            taskKey = getCourseTaskKey(info.lessonId),
            allowWhenBackgroundPaused = foregroundRequired,
            foregroundRequired = foregroundRequired
        )
        logDiag(info.lessonId, "download_enqueue", "foregroundRequired=$foregroundRequired allowWhenBackgroundPaused=$foregroundRequired startImmediately=$startImmediately")
        UtilLog.d(TAG, "download: bean $bean")
        val result = CocosDownloadManager.addDownloadTask(bean)
        logDiag(info.lessonId, "download_enqueue_result", "result=$result")
        // Only an INVALID result is marked as a failure. Any other result starts the queue, but
        // only when startImmediately is true.
        when (result) {
            CocosDownloadManager.AddDownloadTaskResult.INVALID -> updateDownloadState(
                info.lessonId,
                STEP_REQUEST,
                0,
                message = "课程资源下载任务参数异常"
            )
            else -> if (startImmediately) CocosDownloadManager.checkStartDownload()
        }
    }

    /**
     * Keeps positive ids in first-seen order without duplicates and caps them at 20; for example,
     * [5, 0, 5, 7] is stored as "5,7". An empty result removes the key, and a trim then runs
     * against the new set.
     */
    fun updateProtectedLessonIds(lessonIds: List<Long>) {
        val ids = lessonIds
            .asSequence()
            .filter { it > 0 }
            .distinct()
            .take(20)
            .toList()
        // Without an MMKV instance, neither the stored list nor the trim is touched.
        val mmkv = GlobalMMKV.getMmkv() ?: return
        if (ids.isEmpty()) {
            mmkv.removeValueForKey(KEY_PROTECTED_RESOURCE_LESSON_IDS)
        } else {
            mmkv.putString(KEY_PROTECTED_RESOURCE_LESSON_IDS, ids.joinToString(","))
        }
        scheduleResourceCacheTrim()
    }

    private fun scheduleResourceCacheTrim() {
        cleanupExecutor.submit {
            runCatching {
                trimResourceCache()
            }.onFailure {
                UtilLog.d(TAG, "课程资源缓存清理异常: ${it.message}")
            }
        }
    }


    private fun getCourseTaskKey(lessonId: Long) = "course:$lessonId"

    /**
     * With no id this returns the bundle root. With an id it returns a subdirectory named by the
     * id, which trimResourceCache and reportLocalLessonPackageInfo read back as a lesson id.
     */
    private fun getCocosDownloadResourcePath(lessonId: Long? = null): String {
        return if (lessonId == null) {
            "${ORT.getAppContext().filesDir.absolutePath}/cocosLessonResource/$BUNDLE_NAME"
        } else {
            "${ORT.getAppContext().filesDir.absolutePath}/cocosLessonResource/$BUNDLE_NAME/$lessonId"
        }
    }

    /**
     * A path that is not a directory gives an empty list, while a failed listing gives null.
     * trimResourceCache stops on null.
     */
    private fun getPathFileDirList(file: File): List<File>? {
        if (file.isDirectory) {
            return file.listFiles()?.filter { it.isDirectory }
        }
        return emptyList()
    }

    /**
     * The process id in the path keeps zips from different processes apart; the version in the
     * file name keeps different versions of a lesson apart.
     */
    private fun getCocosDownloadTargetFile(info: LessonResPackageInfo): File {
        val zipDir = XMCCManager.getInstance().cocosZipRootPath
        return File(
            zipDir,
            "course/${Process.myPid()}/${info.lessonId}/bck_${info.version}.zip"
        )
    }

    private fun getCocosBackupDir(lessonId: Long): File {
        return File(
            ORT.getAppContext().filesDir,
            "cocosLessonBackup/$BUNDLE_NAME/${Process.myPid()}/$lessonId"
        )
    }

    private fun getCocosUnzipTempDir(info: LessonResPackageInfo): String {
        // Every character outside letters, digits, dot, underscore and hyphen becomes an
        // underscore, so "1.2 beta/3" becomes "1.2_beta_3". A null version leaves the name ending
        // in "_".
        val sanitizedVersion = info.version.orEmpty().replace(Regex("[^A-Za-z0-9._-]"), "_")
        return File(
            XMCCManager.getInstance().cocosUnzipDir,
            "course_${Process.myPid()}_${info.lessonId}_$sanitizedVersion"
        ).absolutePath

    }

    /**
     * Fails when the computed MD5 is empty or differs from the config's. On a match it goes
     * straight into processUnzip on the same thread; on a mismatch it records the reason and
     * deletes the zip.
     */
    internal fun md5Check(file: String, info: LessonResPackageInfo) {
        val checkStartAt = SystemClock.elapsedRealtime()
        logDiag(info.lessonId, "md5_start", "zip=$file")
        UtilLog.d(TAG, "md5Check 开始校验资源完整性 thread=${Thread.currentThread().name}")
        val downLoadFile = File(file)
        val md5 = XMCCManager.getInstance().getFileMd5(downLoadFile)
        if (!TextUtils.isEmpty(md5) && md5 == info.md5) {
            logDiag(info.lessonId, "md5_end", "success=true cost=${elapsedSince(checkStartAt)}ms")
            UtilLog.d(TAG, "md5Check 资源md5校验成功")
            trackCocosCoursePreDownload("md5校验", "success", info.lessonId.toString())
            processUnzip(file, info)
        } else {
            logDiag(info.lessonId, "md5_end", "success=false cost=${elapsedSince(checkStartAt)}ms")
            trackCocosCoursePreDownload("md5校验", "failed", info.lessonId.toString())
            val fileLength = XMFileUtils.fileLength(downLoadFile)
            // The message carries the URL, file size and both MD5 values, so one persisted message
            // shows why the check failed.
            val message =
                "md5校验不通过" + info.resourceUrl + " size:" + fileLength + " origin_md5:" + info.md5 + " file_md5:" + md5
            UtilLog.d(TAG, "md5Check:$message")
            updateDownloadState(
                info.lessonId, STEP_UNZIP,
                0,
                message = message
            )
            XMFileUtils.deleteFileOrDir(file)
        }
    }

    /*处理zip包*/
    private fun processUnzip(file: String, info: LessonResPackageInfo) {
        val unzipStartAt = SystemClock.elapsedRealtime()
        logDiag(info.lessonId, "unzip_start", "zip=$file")
        UtilLog.d(TAG, "processUnzip 开始解压 thread=${Thread.currentThread().name}")
        // Disk space is checked again because it may have dropped since fetchConfig checked it
        // before the download.
        if (!hasEnoughDiskSpace()) {
            logDiag(info.lessonId, "unzip_end", "success=false cost=${elapsedSince(unzipStartAt)}ms error=no_space")
            updateDownloadState(
                info.lessonId, STEP_UNZIP,
                0,
                message = "解压前磁盘空间不足"
            )
            XMFileUtils.deleteFileOrDir(file)
            return
        }
        val tempUnzipPath = getCocosUnzipTempDir(info)
        val cocosResFile =
            getCocosDownloadResourcePath(info.lessonId)
        // Leftovers from an earlier attempt for the same lesson and version are removed so they
        // cannot mix with this unzip.
        XMFileUtils.deleteFileOrDir(tempUnzipPath)
        // An unzip that produces no directory, or an empty one, counts as an error; the exception
        // is captured as a value rather than thrown.
        val unzipError = try {
            XMZipUtils.unZip(file, tempUnzipPath)
            val unzipDir = File(tempUnzipPath)
            val subDirs = unzipDir.takeIf { it.isDirectory }?.listFiles()
            if (subDirs.isNullOrEmpty()) {
                throw IllegalStateException("课程资源解压目录为空")
            }
            null
        } catch (e: Exception) {
            e
        }

        // 解压成功后的发布阶段异常同样按解压失败处理，但不再记录 unzip_end
        val failure = if (unzipError != null) {
            logDiag(info.lessonId, "unzip_end", "success=false cost=${elapsedSince(unzipStartAt)}ms error=${unzipError.message}")
            unzipError
        } else {
            // publishUnzipDir records its own failure state and tracking before rethrowing. The
            // shared failure block below then writes STEP_UNZIP again with the same message and
            // also tracks an unzip failure.
            try {
                logDiag(info.lessonId, "unzip_end", "success=true cost=${elapsedSince(unzipStartAt)}ms")
                UtilLog.d(TAG, "processUnzip 解压成功")
                updateDownloadState(info.lessonId, STEP_UNZIP)
                trackCocosCoursePreDownload("解压阶段", "success", info.lessonId.toString())
                publishUnzipDir(tempUnzipPath, cocosResFile, file, info)
                // Returning here skips the failure cleanup; on success, clearTaskCache removes the
                // temp directory and zip instead.
                return
            } catch (e: Exception) {
                e
            }
        }

        // Every failure path removes both the temp directory and the zip, so the next try starts
        // from a new download.
        UtilLog.d(TAG, "processUnzip 解压失败")
        updateDownloadState(
            info.lessonId, STEP_UNZIP,
            0,
            message = failure.message,
        )
        trackCocosCoursePreDownload("解压阶段", "failed", info.lessonId.toString())
        XMFileUtils.deleteFileOrDir(tempUnzipPath)
        XMFileUtils.deleteFileOrDir(file)

    }

    /*发布结果资源*/
    private fun publishUnzipDir(
        tempUnzipPath: String,
        cocosResFile: String,
        zipFile: String,
        info: LessonResPackageInfo
    ) {
        // Swaps directories by renaming. A stale backup is deleted first, the current target is
        // renamed to the backup, and the temp directory is renamed to the target. A failed rename
        // throws. If the old files were moved away and nothing took their place, the backup is
        // moved back.
        val publishStartAt = SystemClock.elapsedRealtime()
        logDiag(info.lessonId, "publish_start", "target=$cocosResFile")
        val sourceDir = File(tempUnzipPath)
        val targetDir = File(cocosResFile)
        val backupDir = getCocosBackupDir(info.lessonId)
        var backedUp = false
        try {
            targetDir.parentFile?.mkdirs()
            if (backupDir.exists()) {
                backupDir.deleteRecursively()
            }
            if (targetDir.exists()) {
                backupDir.parentFile?.mkdirs()
                if (!targetDir.renameTo(backupDir)) {
                    throw IllegalStateException("旧课程资源备份失败")
                }
                backedUp = true
            }
            if (!sourceDir.renameTo(targetDir)) {
                throw IllegalStateException("新课程资源发布失败")
            }
        } catch (e: Exception) {
            logDiag(info.lessonId, "publish_end", "success=false cost=${elapsedSince(publishStartAt)}ms error=${e.message}")
            // The restore runs only when a backup was made and the target is still missing. A
            // failed restore is only logged, which leaves the lesson without resources.
            if (backedUp && !targetDir.exists() && !backupDir.renameTo(targetDir)) {
                UtilLog.d(TAG, "publishUnzipDir 恢复旧资源失败 lessonId=${info.lessonId}")
            }
            updateDownloadState(
                info.lessonId, STEP_UNZIP,
                0,
                message = e.message,
            )
            trackCocosCoursePreDownload("发布阶段", "failed", info.lessonId.toString())
            // Rethrown so processUnzip takes its failure path and deletes the temp directory and
            // zip.
            throw e
        }
        runCatching {
            // A fresh modified time puts the new resource at the back of the trim order.
            targetDir.setLastModified(System.currentTimeMillis())
        }.onFailure {
            UtilLog.e(TAG, "更新课程资源访问时间失败 lessonId=${info.lessonId}", it)
        }
        runCatching {
            // Written only after the directory is in place. If the write fails, the old stored
            // version remains, and a later checkConfig may treat the lesson as outdated and
            // download it again.
            GlobalMMKV.getMmkv()?.putString(info.lessonId.toString(), info.version)
        }.onFailure {
            UtilLog.e(TAG, "写入课程资源版本失败 lessonId=${info.lessonId}", it)
        }

        //更新本地下载状态
        updateDownloadState(info.lessonId, STEP_FINISH)
        // State becomes STEP_FINISH before the report is scheduled and the cleanup is queued, so
        // readers see the lesson as finished while cleanup is still running.
        logDiag(info.lessonId, "publish_end", "success=true cost=${elapsedSince(publishStartAt)}ms")
        //追踪埋点
        runCatching {
            trackCocosCoursePreDownload("发布阶段", "success", info.lessonId.toString())
        }.onFailure {
            UtilLog.e(TAG, "课程资源发布埋点失败 lessonId=${info.lessonId}", it)
        }

        // 上报本地所有 LessonId
        runCatching {
            // Debounced, so several lessons that finish close together send a single report.
            scheduleReportLocalLessonPackageInfo()
        }.onFailure {
            UtilLog.e(TAG, "调度课程资源上报失败 lessonId=${info.lessonId}", it)
        }

        //清理缓存
        clearTaskCache(zipFile, tempUnzipPath, if (backedUp) backupDir else null)

    }

    /**
     * Applies the same threshold as fetchConfig; exactly equal space passes.
     */
    private fun hasEnoughDiskSpace(): Boolean {
        val minMegaDiskSpace = preDownloadConfig?.minMegaDiskSpace?.takeIf { it > 0 } ?: 200
        val enoughSpace = minMegaDiskSpace * 1024L * 1024L
        return ORT.getAppContext().filesDir.usableSpace >= enoughSpace
    }

    /**
     * State defaults to 1 and failures pass 0. Progress is reset to 0 unless it is passed, and a
     * null message is stored as empty. Every call writes to MMKV and resets the progress throttle.
     */
    private fun updateDownloadState(
        lessonId: Long,
        step: Int,
        state: Int = 1,
        progress: Double = 0.0,
        message: String? = "",

        ) {
        if (step !in 0..4) return
        synchronized(downloadStates) {
            // A lesson with no entry starts at STEP_DEFAULT with state 1 before the fields are
            // overwritten.
            val current = downloadStates.getOrPut(lessonId) { QueryDownloadStateResponse(STEP_DEFAULT, 1, 0.0) }
            current.state = state
            current.step = step
            current.progress = progress
            current.message = message.orEmpty()
            persistDownloadState(lessonId, current)
            lastPersistAt[lessonId] = System.currentTimeMillis()
            lastPersistProgress[lessonId] = progress.toInt()
        }
    }

    /**
     * Changes only the progress and leaves step and state as they are. A new entry defaults to
     * STEP_DOWNLOADING. After a write of 40 at time 1000, a value of 41.2 at 1250 is skipped, 40.9
     * at 1400 is skipped, and 41.2 at 1300 is written.
     */
    internal fun setProgress(lessonId: Long, progress: Double, force: Boolean = false) {
        synchronized(downloadStates) {
            val current = downloadStates.getOrPut(lessonId) {
                QueryDownloadStateResponse(
                    STEP_DOWNLOADING,
                    1,
                    0.0
                )
            }
            current.progress = progress
            val now = System.currentTimeMillis()
            val lastAt = lastPersistAt[lessonId] ?: 0L
            // The defaults 0 and -1 make the first call for an unknown lesson write at once. After
            // the start callback's updateDownloadState, a progress of 0 is not written because it
            // has not grown.
            val lastProgress = lastPersistProgress[lessonId] ?: -1
            val currentProgress = progress.toInt()
            if (force ||
                (now - lastAt >= PROGRESS_PERSIST_INTERVAL_MS &&
                    currentProgress - lastProgress >= PROGRESS_PERSIST_STEP)
            ) {
                persistDownloadState(lessonId, current)
                lastPersistAt[lessonId] = now
                lastPersistProgress[lessonId] = currentProgress
            }
        }
    }

    /**
     * Write errors are logged and never thrown. With no MMKV instance the write is skipped but
     * still logged as successful.
     */
    private fun persistDownloadState(lessonId: Long, state: QueryDownloadStateResponse) {
        val start = SystemClock.elapsedRealtime()
        val result = runCatching {
            GlobalMMKV.getMmkv()?.putString(
                getDownloadStateKey(lessonId),
                XMCCManager.getInstance().GSON.toJson(state)
            )
        }
        result.exceptionOrNull()?.let {
            UtilLog.e(TAG, "persistDownloadState failed lessonId=$lessonId", it)
        }
        logDiag(lessonId, "state_write", "success=${result.isSuccess} step=${state.step} state=${state.state} progress=${state.progress} cost=${elapsedSince(start)}ms")
    }

    /**
     * Runs on the cleanup thread. It deletes the temp directory and the zip, then deletes the
     * zip's parent folder, which works only if that folder is empty. It then deletes the backup
     * and trims the cache. All steps share one runCatching, so a failure skips the steps after it.
     */
    private fun clearTaskCache(zipFile: String, tempPath: String, backupDir: File?) {
        cleanupExecutor.submit {
            runCatching {
                XMFileUtils.deleteFileOrDir(tempPath)
                XMFileUtils.deleteFileOrDir(zipFile)
                File(zipFile).parentFile?.delete()
                backupDir?.deleteRecursively()
                trimResourceCache()
            }.onFailure {
                UtilLog.d(TAG, "clearTaskCache 清理缓存异常: ${it.message}")
            }
            UtilLog.d(TAG, "clearTaskCache 清理缓存结束")
        }
    }

    /**
     * Deletes the lesson directories that exceed the limit, oldest modified time first, never
     * touching protected or active lessons. With 23 directories and a limit of 20, up to 3 go; if
     * protected ones fill the oldest slots, fewer may be deleted. Directories with non-numeric
     * names are never protected. A report follows only if something was deleted.
     */
    private fun trimResourceCache() {
        val resourceDirs =
            getPathFileDirList(File(getCocosDownloadResourcePath())) ?: return
        val maxCount =
            preDownloadConfig?.maxCacheCount?.takeIf { it > 0 } ?: DEFAULT_MAX_CACHE_COUNT
        val deleteCount = resourceDirs.size - maxCount
        if (deleteCount <= 0) return
        val protectedIds = readProtectedResourceLessonIds()
        var hasDeleted = false
        resourceDirs
            .asSequence()
            .filterNot { it.name.toLongOrNull()?.let(protectedIds::contains) == true }
            .sortedBy { it.lastModified() }
            .take(deleteCount)
            .forEach {
                if (it.deleteRecursively()) {
                    hasDeleted = true
                }
            }
        if (hasDeleted) {
            scheduleReportLocalLessonPackageInfo()
        }
    }

    private fun readProtectedResourceLessonIds(): Set<Long> {
        val mmkv = GlobalMMKV.getMmkv() ?: return emptySet()
        // Entries that are not numbers, or not positive, are dropped, and the active lesson is
        // added to the protected set.
        val protectedIds = mmkv.getString(KEY_PROTECTED_RESOURCE_LESSON_IDS, "")
            .orEmpty()
            .split(',')
            .mapNotNull { it.toLongOrNull() }
            .filter { it > 0L }
            .toMutableSet()
        mmkv.getLong(KEY_ACTIVE_RESOURCE_LESSON_ID, 0L)
            .takeIf { it > 0L }
            ?.let(protectedIds::add)
        return protectedIds
    }

    /**
     * Cancels a report that is still waiting, without interrupting one that is running, and
     * schedules a new one. The task clears the reference under the same monitor.
     */
    @Synchronized
    private fun scheduleReportLocalLessonPackageInfo() {
        pendingReport?.cancel(false)
        pendingReport = reportExecutor.schedule(
            {
                reportLocalLessonPackageInfo()
                synchronized(this) {
                    pendingReport = null
                }
            },
            REPORT_DEBOUNCE_SECONDS,
            TimeUnit.SECONDS
        )
    }

    /**
     * Sends the bundle name, the user id and the names of every lesson directory stored locally. A
     * failed listing sends an empty list, and the response is only logged.
     */
    fun reportLocalLessonPackageInfo() {
        val url = getReportLocalLessonPackageInfoUrl()
        val networkImpl = XMCocosNetworkImpl()
        val params = mutableMapOf<String, Any?>()
        var localLessonIds: List<String>? = null
        runCatching {
            localLessonIds = getPathFileDirList(File(getCocosDownloadResourcePath()))?.map {
                it.name
            }
        }
        params["bundleName"] = BUNDLE_NAME
        params["lessonIds"] = localLessonIds.orEmpty()
        params["uid"] = ORT.getWebServiceEnv().clientInfo.userId
        networkImpl.requestWithUrl(
            url,
            "POST",
            params,
            null
        ) { result, it, error ->
            UtilLog.d(TAG, "reportLocalLessonPackageInfo:$result $it  $error")
        }
    }

    /**
     * Removes both the protected list and the active lesson but does not schedule a trim, so
     * unprotected directories stay until the next trim runs.
     */
    fun clearResourceProtection() {
        GlobalMMKV.getMmkv()?.let {
            it.removeValueForKey(KEY_PROTECTED_RESOURCE_LESSON_IDS)
            it.removeValueForKey(KEY_ACTIVE_RESOURCE_LESSON_ID)
        }
    }
}
