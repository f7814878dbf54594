/*
 * Runs downloads one at a time. Tasks are deduplicated by key and wait in a priority queue; one is
 * taken as the current task and handed to QDownload, and each terminal callback clears the current
 * slot and schedules the next. When a foreground-required task reaches the head of the queue while
 * a non-foreground task is downloading, the running task gets cancel2, and its cancel callback
 * puts it back in the queue instead of reporting a cancellation. Queue and slot state is guarded
 * by this object's monitor, while cancel2, task start and listener callbacks run outside it.
 */
package com.albera.xmdisney.module

import com.talreto.common.android.lib.util.UtilLog
import com.albera.xmdisney.module.model.PreDownloadBean
import com.albera.xmdisney.module.track.trackCocosDownload
import com.galtefen.android.download.DownloadTask
import com.galtefen.android.download.QDownload
import com.galtefen.android.download.State
import hb.DownloadProgress
import hb.DownloadCallback
import java.io.File
import java.util.PriorityQueue
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope

/**
 * Cocos 下载队列管理。
 *
 * 同一时间只下载一个任务；需要前台的任务可以抢占正在下载的非前台任务，被抢占的任务重新入队。
 */
object CocosDownloadManager {

    private const val TAG = "CocosDownloadManager"

    // 课程任务的 taskKey 带该前缀；去重命中课程任务时不合并调用方的监听。
    private const val COURSE_TASK_KEY_PREFIX = "course:"

    /**
     * Holds waiting tasks only; the current task is never in it. The order comes from
     * PreDownloadBean's own comparison, and all access happens under this object's lock.
     */
    private val queue: PriorityQueue<PreDownloadBean> by lazy {
        PriorityQueue()
    }

    /**
     * Recorded only after startDownload confirms its bean is still current. It is cleared together
     * with currentDownloadInfo in the finish and requeue paths.
     */
    @Volatile
    private var downloadTask: DownloadTask? = null

    /**
     * The getter locks the same monitor as the synchronized(this) blocks, so outside readers see a
     * value consistent with the queue updates.
     */
    @get:Synchronized
    var currentDownloadInfo: PreDownloadBean? = null
        private set

    /**
     * 在 [PreDownloadBean.terminalCallbackExecutor] 上执行终态回调 [callback]；
     * 未设置 executor 或投递失败时在当前线程直接执行。
     */
    private fun dispatchTerminalCallback(
        info: PreDownloadBean,
        callback: () -> Unit
    ) {
        val executor = info.terminalCallbackExecutor
        if (executor == null) {
            callback()
            return
        }
        try {
            executor.execute { callback() }
        } catch (e: Throwable) {
            UtilLog.e(TAG, "终态回调投递失败，回退当前线程 info=$info", e)
            callback()
        }
    }

    /**
     * 逐个通知 [info] 上挂的下载监听；单个监听抛出的异常只记录日志，不影响其他监听。
     */
    internal fun dispatchToListeners(
        info: PreDownloadBean,
        label: String,
        callback: (DownloadCallback) -> Unit,
    ) {
        for (listener in info.getDownloadListeners()) {
            runCatching { callback(listener) }
                .onFailure { e -> UtilLog.e(TAG, "$label 回调异常 info=$info", e) }
        }
    }

    // 任务名 -> 优先级档位。
    private val priorityLevelMap = linkedMapOf(
        "QMEnglishRes" to 4,
        "QMEnglish" to 4,
        "xm-base" to 3,
        "PictureBook" to 2,
        "h5Preload" to 1,
    )

    // 入队序号，每次入队递增。
    private var nextEnqueueSequence = 0L

    // true 时 [peekNextTask] / [pollNextTask] 仅放行 allowWhenBackgroundPaused 任务。
    private var backgroundDownloadsPaused = false

    // 已对其发起抢占的当前任务；避免在取消回调到达前重复调用 [cancel2]。
    private var preemptingInfo: PreDownloadBean? = null

    enum class AddDownloadTaskResult {
        ADDED,
        DUPLICATE_RUNNING,
        DUPLICATE_QUEUED,
        INVALID,
    }

    /**
     * Validates the task outside the lock, then merges it by key into the current task, or into a
     * queued task, or enqueues it as new. Adding never starts a download; the caller must call
     * checkStartDownload afterwards.
     */
    fun addDownloadTask(info: PreDownloadBean): AddDownloadTaskResult {
        UtilLog.d(TAG, "addDownloadTask 添加任务 info $info ProcessName  ${android.os.Process.myPid()}")
        if (info.url.isNullOrBlank() || info.name.isNullOrBlank() || info.targetFile == null) {
            UtilLog.d(TAG, "添加任务失败，任务参数不完整 info $info")
            return AddDownloadTaskResult.INVALID
        }
        val result = synchronized(this) {
            val key = getTaskKey(info)
            val current = currentDownloadInfo
            if (current != null && getTaskKey(current) == key) {
                // The current task is not in the queue, so promoting it only marks it foreground,
                // and shouldPreempt will then never cancel it.
                if (info.foregroundRequired) promoteForegroundTask(current)
                // 课程任务不合并监听。
                if (!isCourseTask(current)) {
                    current.addDownloadListener(info.downloadListenerAdapter)
                }
                // 后台暂停时也允许该任务继续下载。
                if (info.allowWhenBackgroundPaused) {
                    current.allowWhenBackgroundPaused = true
                }
                AddDownloadTaskResult.DUPLICATE_RUNNING
            } else {
                // Linear scan by key. For example, a second request for a queued url with no
                // taskKey merges into that entry instead of adding a copy.
                val existing = queue.find { getTaskKey(it) == key }
                if (existing != null) {
                    if (info.foregroundRequired) {
                        // A PriorityQueue does not reorder an element whose priority changes in
                        // place, so it is removed, promoted and offered again.
                        queue.remove(existing)
                        promoteForegroundTask(existing)
                        queue.offer(existing)
                    }
                    // 课程任务不合并监听。
                    if (!isCourseTask(existing)) {
                        existing.addDownloadListener(info.downloadListenerAdapter)
                    }
                    // 让排队中的任务在后台暂停时也能被调度。
                    if (info.allowWhenBackgroundPaused) {
                        existing.allowWhenBackgroundPaused = true
                    }
                    AddDownloadTaskResult.DUPLICATE_QUEUED
                } else {
                    info.enqueueSequence = nextEnqueueSequence++
                    queue.offer(info)
                    AddDownloadTaskResult.ADDED
                }
            }
        }
        if (result != AddDownloadTaskResult.ADDED) {
            UtilLog.d(TAG, "添加任务失败 result=$result info=$info")
        }
        return result
    }

    fun hasPreDownloadTask(): Boolean = synchronized(this) {
        // True only when the current task or a queued task has the course key prefix; other queued
        // tasks do not count.
        currentDownloadInfo?.takeIf { isCourseTask(it) } != null || queue.any { isCourseTask(it) }
    }

    /**
     * Returns the raw head and ignores the background-pause filter that peekNextTask applies.
     */
    fun peekDownloadTask(): PreDownloadBean? = synchronized(this) { queue.peek() }

    @Synchronized
    fun pauseBackgroundDownloads() {
        backgroundDownloadsPaused = true
    }

    @Synchronized
    fun resumeBackgroundDownloads() {
        backgroundDownloadsPaused = false
    }

    fun getPriorityLevel(name: String): Int = priorityLevelMap[name] ?: 0

    val maxPriorityLevel: Int by lazy {
        maxPriorityLevel()
    }

    /**
     * A null taskKey counts as not a course task.
     */
    private fun isCourseTask(info: PreDownloadBean): Boolean =
        info.taskKey?.startsWith(COURSE_TASK_KEY_PREFIX) == true

    /**
     * 没有当前任务时取下一个任务开始下载；有当前任务且下一个任务应当抢占时，取消正在下载的当前任务，
     * 由取消回调把它重新入队后再次调度。
     */
    fun checkStartDownload() {
        var cancelTaskToInterrupt: DownloadTask? = null
        var taskToStart: PreDownloadBean? = null
        synchronized(this) {
            if (currentDownloadInfo != null) {
                // Only the head of the (possibly filtered) queue is checked for preemption; the
                // non-local return leaves the function while still inside the inline lock block.
                val next = peekNextTask() ?: return

                val current = currentDownloadInfo!!
                if (shouldPreempt(current, next)) {
                    // 已对当前任务发起过抢占时不再重复取消。
                    if (preemptingInfo != current) {
                        // If nothing is actively downloading, for example before startDownload has
                        // recorded downloadTask, nothing is cancelled. The recheck that
                        // startDownload runs after task.start covers that case.
                        if (isDownloading()) {
                            preemptingInfo = current
                            cancelTaskToInterrupt = downloadTask
                        }
                    }
                    return
                }

            } else {
                currentDownloadInfo = pollNextTask() ?: return
                taskToStart = currentDownloadInfo!!
            }
        }
        // cancel2 runs outside the lock because its cancel callback calls requeuePreemptedTask and
        // checkStartDownload, which lock again.
        cancelTaskToInterrupt?.cancel2()
        taskToStart?.let(::startDownload)
    }

    @Synchronized
    private fun isDownloading(): Boolean = downloadTask?.state in setOf(
        State.Started, State.Waiting, State.Downloading,
    )

    /**
     * Example: not paused, next foreground, current not foreground, so the result is true. With
     * downloads paused, a next task lacking allowWhenBackgroundPaused never preempts.
     */
    private fun shouldPreempt(current: PreDownloadBean, next: PreDownloadBean) = when {
        backgroundDownloadsPaused && !next.allowWhenBackgroundPaused -> false
        !next.foregroundRequired -> false
        current.foregroundRequired -> false
        else -> true
    }

    private fun promoteForegroundTask(info: PreDownloadBean) {
        // 提升到所有已知档位之上。
        info.foregroundRequired = true
        info.priorityLevel = maxPriorityLevel + 1
    }

    /** 仅当 [info] 是被抢占的当前任务时把它放回队列；返回是否已重新入队。 */
    internal fun requeuePreemptedTask(info: PreDownloadBean): Boolean = synchronized(this) {
        // Both identity checks must hold; an ordinary cancellation falls through to the finish
        // path and is reported to listeners.
        if (currentDownloadInfo !== info || preemptingInfo !== info) return false
        currentDownloadInfo = null
        downloadTask = null
        preemptingInfo = null
        info.enqueueSequence = nextEnqueueSequence++
        queue.offer(info)
        true
    }

    internal fun maxPriorityLevel(): Int = priorityLevelMap.values.max()

    private fun peekNextTask(): PreDownloadBean? =
        if (!backgroundDownloadsPaused) {
            queue.peek()
        } else {
            // Copies the allowed tasks into a new queue so the same ordering picks their head;
            // this takes linear time on each call while paused.
            PriorityQueue(queue.filter { it.allowWhenBackgroundPaused }).peek()
        }

    private fun pollNextTask(): PreDownloadBean? =
        if (!backgroundDownloadsPaused) {
            queue.poll()
        } else {
            // Removes the same element that peekNextTask chose, so peek and poll agree under the
            // pause filter.
            peekNextTask()?.also { queue.remove(it) }
        }

    /**
     * Prefers taskKey and falls back to url. Tasks that passed addDownloadTask always have a
     * non-blank url.
     */
    private fun getTaskKey(info: PreDownloadBean): String = info.taskKey ?: info.url ?: ""

    private fun startDownload(info: PreDownloadBean) {
        // 关键字段缺失时直接结束当前任务并调度下一个。
        val target = info.targetFile
        // Re-reads the fields outside the lock; a missing one ends the task silently, with no
        // listener callback.
        if (target == null) {
            finishAndStartNext(info)
            return
        }
        val startUrl = info.url
        if (startUrl == null) {
            finishAndStartNext(info)
            return
        }
        val name = info.name
        if (name == null) {
            finishAndStartNext(info)
            return
        }
        // Shared by cancel, success, failure and the start exception, so only the first of them
        // dispatches a terminal result.
        val terminalOnce = AtomicBoolean(false)
        try {
            val task = QDownload.Companion.createTask(
                GlobalScope,
                startUrl,
                target,
                object : DownloadCallback() {

                    override fun cancel() {
                        super.cancel()
                        // super.cancel() runs before the guard, so it runs even when a terminal
                        // result was already handled.
                        if (!terminalOnce.compareAndSet(false, true)) return
                        // A preempted task returns to the queue without notifying listeners and is
                        // rescheduled right away.
                        if (requeuePreemptedTask(info)) {
                            UtilLog.d(TAG, "state-- preempt and requeue $name")
                            checkStartDownload()
                        } else {
                            finishDownloadAndDispatch(info) {
                                dispatchToListeners(info, "下载取消") { it.cancel() }
                                UtilLog.d(TAG, "state-- cancel $name")
                            }
                        }
                    }

                    override fun downloadSucceed(file: File) {
                        if (!terminalOnce.compareAndSet(false, true)) return
                        UtilLog.d(TAG, "state-- 下载完成 $name ${file.absolutePath}")
                        finishDownloadAndDispatch(info) {
                            dispatchToListeners(info, "下载成功") { it.downloadSucceed(file) }
                            runCatching { trackCocosDownload("success", "下载成功 $name $startUrl") }
                                .onFailure { e ->
                                    UtilLog.e(TAG, "下载成功埋点异常 $name $startUrl", e)
                                }
                        }
                    }

                    override fun failed(throwable: Throwable) {
                        if (!terminalOnce.compareAndSet(false, true)) return
                        val result = "$name ${throwable.message} $startUrl"
                        UtilLog.d(TAG, "state-- 下载failed $result")
                        finishDownloadAndDispatch(info) {
                            dispatchToListeners(info, "下载失败") { it.failed(throwable) }
                            runCatching { trackCocosDownload("failed", "下载失败 $result") }
                                .onFailure { e ->
                                    UtilLog.e(TAG, "下载失败埋点异常 $name $startUrl", e)
                                }
                        }
                    }

                    // Progress and start are not guarded by terminalOnce.
                    override fun progress(progress: DownloadProgress) {
                        dispatchToListeners(info, "下载进度") { it.progress(progress) }
                    }

                    override fun start() {
                        UtilLog.d(TAG, "state-- 下载start ${name}")
                        dispatchToListeners(info, "下载开始") { it.start() }
                        trackCocosDownload("start", "开始下载 $name $startUrl")

                    }
                }
            )
            // 当前任务已切换时不再记录该 task，也不再启动。
            val shouldCheck = synchronized(this) {
                // If the task stopped being current while createTask ran, it is neither recorded
                // nor started.
                if (currentDownloadInfo !== info) return@synchronized false
                downloadTask = task
                true
            }
            if (!shouldCheck) return
            task.start(resume = true)
            // Re-evaluates preemption, because a foreground task added while downloadTask was
            // still null could not cancel this one then.
            checkStartDownload()
        } catch (e: Throwable) {
            // 启动失败也算终态，与其他终态回调一起只派发一次。
            if (!terminalOnce.compareAndSet(false, true)) return
            UtilLog.e(TAG, "下载启动失败 $name $startUrl", e)
            finishDownloadAndDispatch(info) {
                dispatchToListeners(info, "下载启动失败") { it.failed(e) }
            }
        }
    }

    /**
     * 若 [info] 仍是当前任务，则清空当前任务状态并调度下一个任务；否则不做任何事。
     */
    private fun finishAndStartNext(info: PreDownloadBean) {
        synchronized(this) {
            // The identity check makes stale callbacks from a task that is no longer current into
            // no-ops. Clearing preemptingInfo allows a later preemption.
            if (currentDownloadInfo !== info) return
            currentDownloadInfo = null
            downloadTask = null
            preemptingInfo = null
        }
        checkStartDownload()
    }

    /**
     * 与 [finishAndStartNext] 相同，并在调度下一个任务前通过 [dispatchTerminalCallback] 派发 [callback]。
     */
    internal fun finishDownloadAndDispatch(info: PreDownloadBean, callback: () -> Unit) {
        synchronized(this) {
            if (currentDownloadInfo !== info) return
            currentDownloadInfo = null
            downloadTask = null
            preemptingInfo = null
        }
        // With an executor, the callback may run after the next task has already started, since
        // checkStartDownload follows right away.
        dispatchTerminalCallback(info, callback)
        checkStartDownload()
    }
}
