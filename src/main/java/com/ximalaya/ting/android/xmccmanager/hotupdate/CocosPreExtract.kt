/*
 * Extracts a bundle's built-in zip ahead of time into the hot-update cache, tagged with the
 * "_preextract" suffix, so that a later Cocos launch finds the resources already extracted.
 * preExtract drops the request if the switch is off, work is suspended, the local config is
 * incomplete, a newer remote version exists, or a valid cache is already present. Under the object
 * lock it then checks a persisted per-bundle state (1 running, 2 done, 3 failed) and the in-memory
 * runningBundles guard before writing state 1 and queueing a CocosUnzipHelper job on a
 * single-thread executor. suspend, resume and resetExtractingStates share a suspension flag kept
 * through XMCCManager and an in-process timestamp. shouldSuspendPreExtract treats the flag as
 * binding for ten seconds after suspend, and after that only while the ":xmccengine" process is
 * still listed.
 */
package com.ximalaya.ting.android.xmccmanager.hotupdate

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Process
import android.os.SystemClock
import com.ximalaya.ting.android.xmccmanager.XMCCManager
import com.ximalaya.ting.android.xmccmanager.utils.LogUtil
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * Cocos 资源包预解压调度中心。
 *
 * 提前将内置资源 zip 解压到热更缓存目录（_preextract 版本），
 * 使后续 Cocos 启动时直接命中热更缓存，跳过解压步骤。
 *
 * 只有显式打开开关后才会执行；不做任何 Activity 跳转，仅做文件解压。
 */
object CocosPreExtract {

    private const val TAG = "CocosPreExtract"
    /** 暂停标志设置后的宽限窗口：窗口内直接视为暂停，不查询进程列表。 */
    private const val SUSPEND_START_GRACE_MS = 10_000L

    /**
     * 进程内的暂停起始时间戳（elapsedRealtime）。0 表示未设置。
     */
    @Volatile
    private var suspendedAtElapsedRealtime: Long = 0L

    /** 专用单线程池 */
    private val executor = Executors.newSingleThreadExecutor { runnable ->
        Thread {
            // Priority is set inside the new thread, so it applies to that worker thread and not
            // to the thread calling preExtract.
            Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT)
            runnable.run()
        }.apply {
            // With a single worker, bundles are extracted one at a time in the order they were
            // submitted.
            name = "CocosPreExtract"
        }
    }

    /** 运行中 bundle 集合（内存级防重复提交，与持久化状态互补） */
    private val runningBundles = ConcurrentHashMap<String, Boolean>()

    /**
     * 清空所有预解压状态。
     */
    fun clearStates() {
        // Only the persisted states are cleared; runningBundles and the suspension flag are left
        // as they are.
        XMCCManager.getInstance().clearAllPreExtractStates()
        LogUtil.d(TAG, "[InitPerf][PreExtract] clearStates 完成")
    }

    /**
     * 触发一个 bundle 的预解压（后台执行）。
     *
     * 在提交前先检测暂停标志；使用专用单线程池串行执行。
     *
     * ## 状态检查流程
     * 1. 读取状态（getPreExtractState）
     * 2. **1 (执行中)** → 跳过
     * 3. **2 (已完成)** → 检查热更版本与内置版本一致且资源可用
     *    - 可用 → 跳过
     *    - 不可用 → 降级为 3 并清除热更版本，重新预解压
     * 4. 其他状态 → 继续预解压
     *
     * @param context 应用 Context
     * @param bundleName 资源包名
     * @param bundleEnabled 预解压开关，关闭时直接跳过
     */
    @Suppress("LongMethod")
    fun preExtract(context: Context, bundleName: String, bundleEnabled: Boolean) {
        // 开关关闭时不执行
        if (!bundleEnabled) {
            LogUtil.d(TAG, "[InitPerf][PreExtract] 开关关闭，跳过 bundleName=$bundleName")
            return
        }

        // 先检测暂停，省掉无谓的任务提交
        if (shouldSuspendPreExtract(context)) {
            LogUtil.d(TAG, "[InitPerf][PreExtract] 已暂停（Cocos 运行中），跳过 bundleName=$bundleName")
            return
        }

        // 1. 确定本地内置版本号和 zip URL
        val localConfig = XMCCManager.getInstance().getLocalConfigByBundleName(bundleName)
        // Both url and version must be non-empty; md5 may be null and is passed through unchecked.
        if (localConfig == null || localConfig.url.isNullOrEmpty() || localConfig.version.isNullOrEmpty()) {
            LogUtil.d(TAG, "[InitPerf][PreExtract] 无内置资源配置，跳过 bundleName=$bundleName")
            return
        }
        val version = localConfig.version!!
        val url = localConfig.url!!

        // 2. 远程已有更新版本时跳过预解压
        val md5 = localConfig.md5
        // If needUpdate reports the remote version as newer than the built-in one, extracting the
        // built-in zip would be superseded, so nothing is queued.
        val remoteInfo = XMCCManager.getInstance().getDetailInfoFromJson(XMCCManager.getInstance().getHotUpdateConfig(), bundleName)
        if (remoteInfo != null && !remoteInfo.version.isNullOrEmpty()) {
            if (XMCCManager.getInstance().needUpdate(version, remoteInfo.version)) {
                LogUtil.d(TAG, "[InitPerf][PreExtract] 远程版本更新，跳过 builtin=$version remote=${remoteInfo.version}")
                return
            }
        }

        // 3. 校验本地版本：若已是最新但资源不可用，清除热更版本后继续预解压
        val localVersion = XMCCManager.getInstance().getHotUpdateVersion(bundleName)
        // A recorded hot-update version that needs no update to the built-in one is trusted only
        // if the core resources check passes; otherwise the version is cleared and extraction
        // continues.
        if (!localVersion.isNullOrEmpty() && !XMCCManager.getInstance().needUpdate(localVersion, version)) {
            val localDir = XMCCManager.getInstance().getHotUpdateCacheDirPath(bundleName)
            // The cache directory path is assumed non-null whenever a version is recorded; a null
            // path throws here.
            if (checkCocosCoreResources(localDir!!)) {
                LogUtil.d(TAG, "[InitPerf][PreExtract] 本地已是最新，跳过 local=$localVersion builtin=$version")
                return
            }
            LogUtil.d(TAG, "[InitPerf][PreExtract] 本地版本已最新但资源不可用，重新预解压 local=$localVersion builtin=$version")
            XMCCManager.getInstance().clearHotUpdateVersion(bundleName)
        }

        // 4. 加锁后再次检测暂停并检查状态，防止重复提交
        synchronized(CocosPreExtract) {
            // suspend is @Synchronized on this same object, so it cannot interleave with this
            // block; re-checking here catches a suspend that happened after the first check.
            if (shouldSuspendPreExtract(context)) {
                LogUtil.d(TAG, "[InitPerf][PreExtract] 提交前检测到暂停，跳过 bundleName=$bundleName")
                return
            }
            val state = XMCCManager.getInstance().getPreExtractState(bundleName)
            if (state == 1) {
                // 1 = 执行中：跳过
                LogUtil.d(TAG, "[InitPerf][PreExtract] 已在执行或已完成，跳过 state=$state bundleName=$bundleName")
                return
            }
            if (state == 2) {
                // 2 = 已完成：仍需验证资源可用
                val binaryVersion = XMCCManager.getInstance().getHotUpdateVersion(bundleName)
                val cacheDir = XMCCManager.getInstance().getHotUpdateCacheDirPath(bundleName)
                // The done state counts only if the recorded version string equals the built-in
                // version exactly and the resources still pass the check.
                if (binaryVersion == version && checkCocosCoreResources(cacheDir!!)) {
                    LogUtil.d(TAG, "[InitPerf][PreExtract] 已完成且资源可用，跳过 state=$state bundleName=$bundleName")
                    return
                }
                // 资源已失效 → 降级为 3，下方走重新预解压分支
                LogUtil.d(TAG, "[InitPerf][PreExtract] DONE状态资源不可用，重新预解压 state=$state bundleName=$bundleName")
                // After the downgrade to 3 and the cleared version, control falls through to the
                // same submission path used for states 0 and 3.
                XMCCManager.getInstance().setPreExtractState(bundleName, 3)
                XMCCManager.getInstance().clearHotUpdateVersion(bundleName)
            }
            // The persisted state alone cannot stop duplicates: if the state leaves 1 while an old
            // task is still running, its entry is still here, putIfAbsent returns non-null, and
            // the call is skipped.
            if (runningBundles.putIfAbsent(bundleName, true) != null) {
                LogUtil.d(TAG, "[InitPerf][PreExtract] 旧任务尚未退出，跳过 bundleName=$bundleName")
                return
            }
            // State 1 must be written before submission, because the task's continuation check
            // requires state 1 and would stop work immediately without it.
            XMCCManager.getInstance().setPreExtractState(bundleName, 1)
            // 状态写入后再次检测暂停，命中则把状态回退到 0 并撤销
            if (shouldSuspendPreExtract(context)) {
                // Rolling back to 0 and releasing the guard lets a later call submit the bundle
                // normally.
                XMCCManager.getInstance().setPreExtractState(bundleName, 0)
                runningBundles.remove(bundleName)
                LogUtil.d(TAG, "[InitPerf][PreExtract] 状态写入后检测到暂停，撤销 bundleName=$bundleName")
                return
            }
        }

        LogUtil.d(TAG, "[InitPerf][PreExtract] 开始 bundleName=$bundleName version=$version")
        // Submission happens outside the lock, so callers never wait for extraction itself.
        executor.execute {
            try {
                // Replacing the characters keeps the temp name a single path segment; for example,
                // "a/b:c" becomes "a_b_c".
                val safeBundleName = bundleName.replace("/", "_").replace(":", "_")
                val tempDirPath = "${XMCCManager.getInstance().getCocosUnzipDir()}${File.separator}temp_preextract_$safeBundleName"

                val unzipHelper = CocosUnzipHelper(
                    context,
                    bundleName,
                    tempDirPath,
                    "_preextract",
                    { stage ->
                        LogUtil.d(TAG, "[InitPerf][PreExtract] 阶段开始 stage=$stage bundleName=$bundleName")
                        // unzip 阶段只在结束时广播；其他阶段开始时广播
                        if (stage != "unzip") {
                            broadcastProgress(context, bundleName, stage, true, null)
                        }
                    },
                    { stage, success, err ->
                        LogUtil.d(TAG, "[InitPerf][PreExtract] 阶段结束 stage=$stage success=$success error=$err")
                        if (!success) {
                            broadcastProgress(context, bundleName, stage, false, err)
                        } else if (stage == "unzip") {
                            // 成功时只广播 unzip 阶段
                            broadcastProgress(context, bundleName, stage, true, null)
                        }
                    },
                    // 未暂停且仍处于执行中时才继续
                    {
                        // The raw persisted flag is read here, not shouldSuspendPreExtract, so
                        // neither the grace window nor the process check applies while a job is
                        // running.
                        !XMCCManager.getInstance().isPreExtractSuspended() &&
                            XMCCManager.getInstance().getPreExtractState(bundleName) == 1
                    }
                ) { success, err ->
                    // 仍处于执行中时才写入终态：成功为 2，失败为 3
                    if (XMCCManager.getInstance().getPreExtractState(bundleName) == 1) {
                        // The terminal state is written only if the state is still 1. If a reset
                        // or rollback changed it mid-run, the result is dropped, but the "done"
                        // broadcast below is still sent.
                        val newState = if (success) 2 else 3
                        XMCCManager.getInstance().setPreExtractState(bundleName, newState)
                    }
                    LogUtil.d(TAG, "[InitPerf][PreExtract] ${if (success) "完成" else "失败"} bundleName=$bundleName error=$err")
                    broadcastProgress(context, bundleName, "done", success, err)
                }

                unzipHelper.execute(url, version, md5)
            } finally {
                // The guard is released in finally, so an exception from the helper cannot block
                // later submissions of this bundle.
                runningBundles.remove(bundleName)
            }
        }
    }

    /**
     * 重置执行中的预解压状态，并清除暂停标志与暂停时间戳。
     */
    fun resetExtractingStates() {
        // Unlike resume, this also resets persisted states that are stuck at running, which a
        // running task's continuation check observes.
        suspendedAtElapsedRealtime = 0L
        val internal = XMCCManager.getInstance()
        internal.setPreExtractSuspended(false)
        internal.resetExtractingPreExtractStates()
        LogUtil.d(TAG, "[InitPerf][PreExtract] resetExtractingStates 完成")
    }

    fun resume() {
        // Clears the flag and timestamp but leaves the per-bundle states untouched.
        suspendedAtElapsedRealtime = 0L
        XMCCManager.getInstance().setPreExtractSuspended(false)
        LogUtil.d(TAG, "[InitPerf][PreExtract] resume")
    }

    /**
     * 暂停后台预解压：设置暂停标志并记录首次暂停时间。
     */
    @Synchronized
    fun suspend() {
        val internal = XMCCManager.getInstance()
        // 已经 suspended → 不重复设置（保留首次设置的时间戳，宽限窗口不被无限拉长）
        if (suspendedAtElapsedRealtime > 0 && internal.isPreExtractSuspended()) return
        // The timestamp is kept only in memory, so it starts the grace window only for checks made
        // in this process.
        suspendedAtElapsedRealtime = SystemClock.elapsedRealtime()
        internal.setPreExtractSuspended(true)
        LogUtil.d(TAG, "[InitPerf][PreExtract] suspend")
    }

    /** 广播预解压进度 */
    private fun broadcastProgress(context: Context, bundleName: String, stage: String, success: Boolean, error: String?) {
        // The action is the package name concatenated directly with the suffix, with no separator;
        // setPackage restricts delivery to this app.
        val intent = Intent(XMCCManager.getInstance().getPackageName() + "action_preextract_progress").apply {
            setPackage(context.packageName)
            putExtra("bundleName", bundleName)
            putExtra("key_preextract_stage", stage)
            putExtra("key_preextract_success", success)
            if (error != null) putExtra("key_preextract_error", error)
        }
        context.sendBroadcast(intent)
    }

    /**
     * 判断后台预解压是否应当跳过。
     *
     * 三路判断：
     * 1. 暂停标志为 false → 不跳过。
     * 2. 标志为 true 且距离首次设置不足 [SUSPEND_START_GRACE_MS] → 视为暂停。
     * 3. 标志为 true 且已超过宽限期 → 查系统进程列表确认 `:xmccengine` 进程是否还在；
     *    不在则清除遗留的暂停标志并继续预解压。
     */
    private fun shouldSuspendPreExtract(context: Context): Boolean {
        val internal = XMCCManager.getInstance()
        // With the flag cleared, the call is never treated as suspended, whatever the timestamp
        // holds.
        if (!internal.isPreExtractSuspended()) return false
        // 路径 2：宽限窗口内直接视为暂停
        val suspendedAt = suspendedAtElapsedRealtime
        // Example: suspended at 5000 ms and checked at 12000 ms gives 7000 < 10000, so the answer
        // is true; checked at 16000 ms gives 11000, which falls through to the process check. A
        // zero timestamp with the flag set skips straight to the process check.
        if (suspendedAt > 0 &&
            SystemClock.elapsedRealtime() - suspendedAt < SUSPEND_START_GRACE_MS
        ) {
            return true
        }
        // 路径 3：超过宽限窗口 → 查 `:xmccengine` 进程是否还在
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            ?: return true   // 取不到时保守返回 true
        // If the process list is unavailable, the call is treated conservatively as suspended.
        val processes = am.runningAppProcesses ?: return true
        val engineProcessName = "${context.packageName}:xmccengine"
        val engineRunning = processes.any { it.processName == engineProcessName }
        if (!engineRunning) {
            // `:xmccengine` 进程已不存在 → 解除遗留的暂停标志
            internal.setPreExtractSuspended(false)
            LogUtil.d(TAG, "[InitPerf][PreExtract] 引擎进程不存在，恢复遗留的 suspended 状态")
            return false
        }
        // The engine process is still present, so the suspension remains in force.
        return true
    }

}
