/*
 * Polling task that decides whether the remote warm-up has finished, using a state snapshot read
 * through the process manager. It reschedules itself on the main handler until the warm-up is
 * ready or the time limit is reached. On timeout it commits a failed result, logs an event and
 * reports a failed phase. It escalates to the failure handler only when the engine preload never
 * completed.
 */
package com.ximalaya.qiqi.android.cocos.warm

import android.os.SystemClock
import com.ximalaya.ting.kid.ort.warm.CocosWarmService2

/**
 * 预热超时巡检：远端未就绪时每 250ms 重新检查一次，超过 10 秒仍未就绪则按超时上报失败。
 */
internal class PrewarmCheckTask(
    private val pid: Int,
    private val service: CocosWarmService2,
    private val tag: String,
    private val startMillis: Long,
    private val remotePid: Int
) : Runnable {
    override fun run() {
        val current = CocosWarmProcessManager
        // A check whose pid, service instance or connection no longer matches the current one ends
        // here without rescheduling. This stops stale checks from reporting on a newer connection.
        if (pid != current.currentPid() || service !== current.currentService() ||
            current.connectionState() != WarmConnectionState.CONNECTED
        ) return
        // A missing snapshot counts as empty, so it is treated as not ready and polling goes on.
        val snapshot = current.readSnapshot(service) ?: current.emptySnapshot()
        val enginePreloadCompleted = snapshot.isEnginePreloadCompleted
        val engineReady = snapshot.isEngineReady
        val fullWarmReady = snapshot.isFullWarmReady
        // Ready if any activity exists, or if preload has finished and the engine either is not
        // ready or is fully warm. For example, preload done, engine ready and not fully warm gives
        // false, so polling continues.
        val prewarmReady = snapshot.activityCount > 0 ||
            (enginePreloadCompleted && (!engineReady || fullWarmReady))
        if (prewarmReady) {
            current.onPrewarmReady(tag)
            return
        }
        val elapsedMillis = SystemClock.elapsedRealtime() - startMillis
        // The clock is elapsedRealtime, matching startMillis, so wall-clock changes cannot shorten
        // or extend the limit.
        if (elapsedMillis >= 10000L) {
            // The commit needs an application context and is skipped when none is available.
            // Logging and phase reporting below still run.
            current.applicationContext()?.let { ctx ->
                current.commitWarmResult(
                    ctx,
                    false,
                    if (enginePreloadCompleted) "native_platform_only" else "engine_timeout",
                    -1,
                    remotePid
                )
            }
            current.logEvent(
                if (enginePreloadCompleted) {
                    "PROCESS_PREWARM_FULL_READY_TIMEOUT"
                } else {
                    "PROCESS_PREWARM_ENGINE_READY_TIMEOUT"
                },
                "$tag remotePid=$remotePid enginePreloadCompleted=$enginePreloadCompleted " +
                    "engineReady=$engineReady fullWarmReady=$fullWarmReady"
            )
            current.reportPhase(
                "prewarm",
                "failed",
                if (enginePreloadCompleted) "full_warm_ready_timeout" else "engine_preload_timeout",
                -1
            )
            // A timeout with preload completed is only reported. Only a preload timeout triggers
            // failure handling.
            if (!enginePreloadCompleted) {
                current.handlePrewarmFailure("engine_preload_timeout")
            }
            return
        }
        // Each run posts itself again, so there is exactly one pending check until one of the
        // return paths stops it.
        current.mainHandler().postDelayed(this, 250L)
    }
}
