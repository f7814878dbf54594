/*
 * Bound service that reports warm-up state from WarmStateTracker to other processes and preloads
 * the native engine when created. onCreate records its creation and the preload start, then a
 * background thread runs the preload and stores the result. The binder methods only read tracker
 * values, so their answers change once the preload finishes, and one of them can end the process.
 */
package com.ximalaya.ting.kid.ort.warm

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Process

import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilProcess
import com.ximalaya.ting.android.xmccmanager.XMCCManager

import org.vallefen.lib.VallefenHelper

import app.warm.WarmPrefs
import app.warm.WarmStateTracker

class CocosWarmService : Service() {

    /**
     * Several stub names differ from what they return: getStatus gives the activity count,
     * isForeground gives full-warm readiness, isEngineReady tells whether the preload finished,
     * isRunning gives engine readiness, and isConnected is always true.
     */
    private val mBinder = object : ICocosWarmService.CocosWarmServiceStub() {
        override fun getStatus() = WarmStateTracker.getActivityCount()
        override fun isForeground() = WarmStateTracker.isFullWarmReady()
        override fun isConnected() = true
        override fun getPid() = Process.myPid()
        override fun isEngineReady() = WarmStateTracker.isNativePlatformDone()
        override fun isRunning() = WarmStateTracker.isNativePlatformReady()
        // When the tracker grants a background release, termination is posted to the main looper
        // instead of running on the binder thread, so this call can still return true to the
        // caller.
        override fun isStarted() = WarmStateTracker.tryBackgroundRelease().also {
            if (it) Handler(Looper.getMainLooper()).post { terminateProcess() }
        }
        // The state depends on the current warm-enabled preference and is sent as its Int value.
        override fun getState() = WarmStateTracker.getRuntimeState(WarmPrefs.isWarmEnabled(this@CocosWarmService)).value
        override fun getUptime() = WarmStateTracker.getStartedAt()
        override fun getStartTime() = WarmStateTracker.getWarmServiceCreatedAt()

        override fun getSnapshot() = runtimeSnapshot()

        private fun runtimeSnapshot(): CocosWarmServiceSnapshot {
            return CocosWarmServiceSnapshot(
                pid = Process.myPid(),
                runtimeState = WarmStateTracker.getRuntimeState(WarmPrefs.isWarmEnabled(this@CocosWarmService)).value,
                activityCount = WarmStateTracker.getActivityCount(),
                processStartElapsedRealtime = WarmStateTracker.getStartedAt(),
                serviceCreateElapsedRealtime = WarmStateTracker.getWarmServiceCreatedAt(),
                enginePreloadCompleted = WarmStateTracker.isNativePlatformDone(),
                engineReady = WarmStateTracker.isNativePlatformReady(),
                fullWarmReady = WarmStateTracker.isFullWarmReady()
            )
        }

        private fun terminateProcess() {
            UtilLog.d("CocosWarmService", "prepareRelease terminateProcess")
            VallefenHelper.terminateProcess()
        }
    }

    override fun onBind(intent: Intent?): IBinder = mBinder

    override fun onCreate() {
        super.onCreate()
        val processName = UtilProcess.getProcessName(Process.myPid())
        WarmStateTracker.onWarmServiceCreate(processName)
        // This is marked before the thread starts, so any binder query after onCreate already sees
        // that the preload has begun.
        WarmStateTracker.onNativePlatformPreloadStart()
        // The preload gets its own thread so the main-thread onCreate is not blocked; its result
        // reaches callers only through the tracker.
        Thread({ preloadEngine(this) }, "CocosEnginePreload").start()
    }

    companion object {
        private fun preloadEngine(service: CocosWarmService) {
            val ok = XMCCManager.getInstance().preloadCocosEngine(service.applicationContext)
            WarmStateTracker.onNativePlatformResult(ok)
            UtilLog.d("CocosWarmService", "preloadCocosEngine success=$ok")
        }
    }

}
