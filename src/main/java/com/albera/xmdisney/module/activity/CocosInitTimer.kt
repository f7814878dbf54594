/*
 * Lifecycle hooks keep an in-process count of started activities and persist a foreground flag for
 * each side in MMKV. When neither side is started, a persisted background generation counter is
 * incremented. markLaunch picks the start time and snapshots that counter, and finishInit compares
 * the counter against the snapshot. clearAfterReport persists the launch token, so a later
 * markLaunch with the same token falls back to the current time.
 */
package com.albera.xmdisney.module.activity

import account2.GlobalMMKV
import android.os.SystemClock
import com.albera.xmdisney.module.XMCocosBridgeActivity
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Cocos 启动耗时计时器。
 *
 * 记录启动起点与各阶段打点，并借助 mmkv 中的 Activity 前台标记与后台代际，
 * 判断初始化期间 App 是否被切到后台。
 */
object CocosInitTimer {
    private const val KEY_LAST_REPORTED_LAUNCH_TOKEN = "cocos_init_last_reported_launch_token"
    private const val KEY_MAIN_ACTIVITY_STARTED = "cocos_init_main_activity_started"
    private const val KEY_COCOS_ACTIVITY_STARTED = "cocos_init_cocos_activity_started"
    private const val KEY_BACKGROUND_GENERATION = "cocos_init_background_generation"

    /** 启动计时起点，elapsedRealtime 时基。 */
    @JvmField
    @Volatile var tsLaunch: Long = 0L

    /** 本次启动对应的 launch token；上报后写入 mmkv，避免同一 token 重复使用点击时间。 */
    @Volatile private var currentLaunchToken: Long = 0L

    const val CLICK_FRESH_WINDOW_MS = 2_000L

    /** 是否已上报，避免重复上报。 */
    @JvmField
    val reported = AtomicBoolean(false)

    @JvmField
    @Volatile var noUpdate: Boolean = false

    @JvmField
    @Volatile var tsConfig: Long = 0L

    @JvmField
    @Volatile var tsDownload: Long = 0L

    @JvmField
    @Volatile var tsEngine: Long = 0L

    @JvmField
    @Volatile var tsLoaded: Long = 0L

    @JvmField
    @Volatile var tsReady: Long = 0L

    @JvmField
    @Volatile var tsHotUpdate: Long = 0L

    /**
     * This is the persisted generation at cycle start. finishInit sets backgroundedDuringInit
     * whenever the current value differs from it.
     */
    @Volatile private var backgroundGenerationAtLaunch: Long = 0L
    /**
     * It is true from beginInitCycle until finishInit or clearAfterReport. It gates only the
     * immediate flag set in onActivityStopped.
     */
    @Volatile private var initInProgress: Boolean = false

    @JvmField
    @Volatile var backgroundedDuringInit: Boolean = false

    /** 当前进程中已 start 的 Activity 数。 */
    private val startedActivityCount = AtomicInteger(0)

    @JvmStatic
    fun onProcessCreated(isMainActivity: Boolean) {
        // The count is reset and only the caller side's flag is cleared, because that flag may
        // still be true from a process that ended while started. The other side's flag is left as
        // stored.
        startedActivityCount.set(0)
        GlobalMMKV.mmkv?.putBoolean(activityStartedKey(isMainActivity), false)
    }

    @JvmStatic
    fun onActivityStarted(isMainActivity: Boolean) {
        // Only the zero-to-one transition writes MMKV, so further starts in the same process do
        // not rewrite the flag.
        if (startedActivityCount.incrementAndGet() == 1) {
            GlobalMMKV.mmkv?.putBoolean(activityStartedKey(isMainActivity), true)
        }
    }

    @JvmStatic
    fun onActivityStopped(isMainActivity: Boolean, isChangingConfiguration: Boolean) {
        // The count is clamped at zero, so an unmatched stop cannot go negative. For example,
        // going from 2 to 1 returns here, while going from 1 to 0 continues.
        if (startedActivityCount.updateAndGet { count ->
                if (count > 0) count - 1 else 0
            } > 0) {
            return
        }
        // A stop marked as a configuration change keeps the flag set and records no background.
        if (isChangingConfiguration) return
        GlobalMMKV.mmkv?.putBoolean(activityStartedKey(isMainActivity), false)
        // 两类 Activity 都已不在前台时记为切后台，并递增后台代际。
        if (recordBackgroundIfNeeded()) {
            // A main-side stop still increments the generation, which finishInit detects later;
            // only the immediate flag is skipped.
            if (isMainActivity) {
                // Main 侧的 stop 不标记初始化期间切后台。
            } else if (initInProgress) {
                backgroundedDuringInit = true
            }
        }
    }

    /** Main 与 Cocos Activity 均不在前台时递增后台代际并返回 true。 */
    private fun recordBackgroundIfNeeded(): Boolean {
        // Without MMKV, nothing is recorded and no background is reported.
        val mmkv = GlobalMMKV.mmkv ?: return false
        if (mmkv.getBoolean(KEY_MAIN_ACTIVITY_STARTED, false)
            || mmkv.getBoolean(KEY_COCOS_ACTIVITY_STARTED, false)) {
            return false
        }
        mmkv.putLong(KEY_BACKGROUND_GENERATION, mmkv.getLong(KEY_BACKGROUND_GENERATION, 0L) + 1L)
        return true
    }

    private fun activityStartedKey(isMainActivity: Boolean): String {
        return if (isMainActivity) KEY_MAIN_ACTIVITY_STARTED else KEY_COCOS_ACTIVITY_STARTED
    }

    private fun currentBackgroundGeneration(): Long {
        return GlobalMMKV.mmkv?.getLong(KEY_BACKGROUND_GENERATION, 0L) ?: 0L
    }

    @JvmStatic
    fun markLaunch(launchTime: Long, currentLaunchToken: Long, isMainActivity: Boolean) {
        val mmkv = GlobalMMKV.mmkv
        val lastReportedToken = mmkv?.getLong(KEY_LAST_REPORTED_LAUNCH_TOKEN, 0L) ?: 0L
        // 传入的启动时间有效且 token 未上报过时沿用，否则以当前时间为起点
        tsLaunch = if (isMainActivity
            && launchTime > 0L
            && currentLaunchToken > 0L
            && currentLaunchToken != lastReportedToken) {
            // For example, a main activity call with launchTime 5000, token 7 and last reported
            // token 6 uses 5000. If the last token is 7, or the caller is a Cocos activity,
            // tsLaunch becomes the current time.
            launchTime
        } else {
            SystemClock.elapsedRealtime()
        }
        // The token is stored even when the time fell back, so clearAfterReport still marks it
        // reported.
        this.currentLaunchToken = currentLaunchToken
        beginInitCycle()
    }

    @JvmStatic
    fun finishInit(): Boolean {
        // The generation check catches background spells that did not set the flag directly, such
        // as main-side ones. The flag stays set until a new cycle or clearAfterReport.
        if (currentBackgroundGeneration() != backgroundGenerationAtLaunch) backgroundedDuringInit = true
        initInProgress = false
        return backgroundedDuringInit
    }

    private fun beginInitCycle() {
        backgroundGenerationAtLaunch = currentBackgroundGeneration()
        backgroundedDuringInit = false
        initInProgress = true
        // Each new cycle also resets this bridge flag.
        XMCocosBridgeActivity.isFirstSetCocosProgress = true
    }

    @JvmStatic
    fun clearAfterReport() {
        // Only a positive token is persisted, and markLaunch never accepts 0 anyway.
        if (currentLaunchToken > 0L) {
            GlobalMMKV.mmkv?.putLong(KEY_LAST_REPORTED_LAUNCH_TOKEN, currentLaunchToken)
        }
        // With tsLaunch cleared, the next resetForRetry stamps a new start and opens a fresh
        // cycle.
        tsLaunch = 0L
        currentLaunchToken = 0L
        backgroundedDuringInit = false
        initInProgress = false
    }

    /**
     * 重试前重置阶段打点；起点已被清零时重新打点并开启新的初始化周期。
     */
    @JvmStatic
    final fun resetForRetry() {
        // When tsLaunch is still set, the retry keeps the original start time and cycle. The
        // background check then spans every attempt.
        if (tsLaunch == 0L) {
            tsLaunch = SystemClock.elapsedRealtime()
            beginInitCycle()
        }
        // The stage timestamps and the reported flag are cleared so the retry can be timed and
        // reported again.
        tsHotUpdate = 0L
        tsConfig = 0L
        tsDownload = 0L
        tsReady = 0L
        tsEngine = 0L
        tsLoaded = 0L
        noUpdate = false
        reported.set(false)
    }
}
