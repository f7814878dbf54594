/*
 * Tracks warm-up milestones and Cocos activity usage in this process with atomics and volatile
 * fields, and logs every transition. Full warm readiness is set once, when both the application
 * warm step and a successful native platform preload have been reported. checkFullWarmReady is
 * called from both callbacks, so their order does not matter. getRuntimeState derives a
 * CocosRuntimeState from service availability, the releasing flag and the activity count.
 */
package app.warm

import android.os.Process
import android.os.SystemClock
import com.ximalaya.ting.kid.ort.warm.CocosRuntimeState
import com.talreto.common.android.lib.util.UtilLog
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

internal object WarmStateTracker {
    /**
     * Captured when the object is first initialized; FULL_WARM_READY reports totalMs from this
     * point.
     */
    private val startedAt = SystemClock.elapsedRealtime()

    private val activityCount = AtomicInteger(0)
    private val appWarmReady = AtomicBoolean(false)
    private val nativePlatformReady = AtomicBoolean(false)
    private val fullWarmReady = AtomicBoolean(false)
    /**
     * Separates a finished preload from a successful one; it is reset when a new preload starts.
     */
    private val nativePlatformDone = AtomicBoolean(false)

    @Volatile
    private var warmServiceCreatedAt = 0L

    /**
     * Set by tryBackgroundRelease and cleared again by a service create or an activity enter.
     */
    @Volatile
    private var releasing = false

    fun onApplicationWarm() {
        if (appWarmReady.compareAndSet(false, true)) {
            logEvent("APPLICATION_WARM_READY")
        }
        checkFullWarmReady()
    }

    fun onProcessBoot(source: String?) {
        logEvent("PROCESS_BOOT", source = source)
    }

    fun onWarmServiceCreate(source: String?) {
        warmServiceCreatedAt = SystemClock.elapsedRealtime()
        releasing = false
        logEvent("WARM_SERVICE_CREATE", source = source)
    }

    fun onActivityEnter(activityName: String) {
        releasing = false
        val count = activityCount.incrementAndGet()
        logEvent("COCOS_ACTIVITY_ENTER", source = activityName, activityCount = count)
    }

    fun onActivityExit(activityName: String) {
        // Clamped, so an exit without a matching enter leaves the count at 0 instead of going
        // negative.
        val count = activityCount.updateAndGet { current -> decrementClamped(current) }
        logEvent("COCOS_ACTIVITY_EXIT", source = activityName, activityCount = count)
    }

    fun onNativePlatformPreloadStart() {
        nativePlatformDone.set(false)
        logEvent("NATIVE_PLATFORM_PRELOAD_STARTED")
    }

    fun onNativePlatformResult(success: Boolean) {
        // A failure clears nativePlatformReady, but a fullWarmReady that is already true stays
        // true.
        nativePlatformReady.set(success)
        nativePlatformDone.set(true)
        logEvent(if (success) "NATIVE_PLATFORM_READY" else "NATIVE_PLATFORM_FAILED")
        checkFullWarmReady()
    }

    /**
     * Refuses while any Cocos activity is counted; otherwise marks the process as releasing.
     */
    fun tryBackgroundRelease(): Boolean {
        if (activityCount.get() > 0) {
            logEvent("BACKGROUND_RELEASE_SKIP_IN_USE")
            return false
        }

        releasing = true
        logEvent("BACKGROUND_RELEASE_EXECUTED")
        return true
    }

    fun getRuntimeState(serviceAvailable: Boolean): CocosRuntimeState {
        // Cases are checked in order, so an unavailable service wins over releasing, and releasing
        // wins over activities in use.
        return when {
            !serviceAvailable -> CocosRuntimeState.DISABLED
            releasing -> CocosRuntimeState.RELEASING
            getActivityCount() > 0 -> CocosRuntimeState.IN_USE
            else -> CocosRuntimeState.PROCESS_ONLY
        }
    }

    fun getStartedAt(): Long = startedAt

    fun getWarmServiceCreatedAt(): Long = warmServiceCreatedAt

    fun getActivityCount(): Int = activityCount.get()
    
    fun isNativePlatformReady(): Boolean = nativePlatformReady.get()

    fun isFullWarmReady(): Boolean = fullWarmReady.get()

    fun isNativePlatformDone(): Boolean = nativePlatformDone.get()

    /**
     * The default activityCount is read at call time, so enter and exit pass the value they just
     * computed instead.
     */
    fun logEvent(event: String, source: String? = null, activityCount: Int = getActivityCount()) {
        val elapsed = SystemClock.elapsedRealtime()
        UtilLog.d(
            "CocosWarmProcess",
            "$event elapsedRealtime=$elapsed pid=${Process.myPid()} activityCount=$activityCount source=${source.orEmpty()}"
        )
    }

    fun checkFullWarmReady() {
        // compareAndSet makes FULL_WARM_READY log only once, even if both callbacks reach here
        // together.
        if (appWarmReady.get() && nativePlatformReady.get() && fullWarmReady.compareAndSet(false, true)) {
            val elapsed = SystemClock.elapsedRealtime()
            logEvent("FULL_WARM_READY", source = "totalMs=${elapsed - startedAt}")
        }
    }

    private fun decrementClamped(current: Int): Int {
        return if (current > 0) current - 1 else 0
    }
}
