/*
 * Persists warm-process settings, a snapshot of the last launch and a bind-failure circuit breaker
 * in one MMKV store taken from GlobalMMKV. Every read and write goes through getStore, which
 * initializes GlobalMMKV on first use under the object's lock. recordBindFailure counts failures
 * that fall within an hour of each other and, on the third, stores a deadline five minutes ahead.
 * isBindCircuitOpen and getBindCircuitRemainingMs compare that deadline with the caller's now, so
 * all callers must pass times from the same clock.
 */
package app.warm

import account2.GlobalMMKV
import android.content.Context
import com.tencent.mmkv.MMKV

internal object WarmPrefs {
    /**
     * Values as read back by loadLaunchSnapshot, with fixed defaults for keys that were never
     * written.
     */
    data class LaunchSnapshot(
        val warmHit: Boolean,
        val warmState: String,
        val remotePssKb: Int,
        val remotePid: Int,
        val warmSource: String,
        val warmReadyElapsedRealtime: Long,
        val coldReason: String
    )

    /**
     * Defaults to true when no setting has been saved; keep-after-exit defaults to false.
     */
    fun isWarmEnabled(context: Context): Boolean {
        return getStore(context).getBoolean("cocos_warm_process_warm_enable", true)
    }

    fun saveSettings(
        context: Context,
        warmEnable: Boolean,
        keepAfterExit: Boolean,
        backgroundReleaseEnable: Boolean,
        backgroundReleaseDelayMs: Long,
        minAvailMemMb: Long,
        minAvailMemRatio: Float
    ) {
        // This is Kotlin's scope function apply; each put is a separate store call.
        getStore(context).apply {
            putBoolean("cocos_warm_process_warm_enable", warmEnable)
            putBoolean("cocos_warm_process_keep_after_exit", keepAfterExit)
            putBoolean("cocos_warm_process_background_release_enable", backgroundReleaseEnable)
            putLong("cocos_warm_process_background_release_delay_ms", backgroundReleaseDelayMs)
            putLong("cocos_warm_process_min_avail_mem_mb", minAvailMemMb)
            putFloat("cocos_warm_process_min_avail_mem_ratio", minAvailMemRatio)
        }
    }

    fun isKeepAfterExit(context: Context): Boolean {
        return getStore(context).getBoolean("cocos_warm_process_keep_after_exit", false)
    }

    fun saveLaunchSnapshot(
        context: Context,
        warmHit: Boolean,
        warmState: String,
        remotePssKb: Int,
        remotePid: Int,
        warmSource: String,
        warmReadyElapsedRealtime: Long,
        coldReason: String
    ) {
        getStore(context).apply {
            putBoolean("cocos_warm_process_launch_warm_hit", warmHit)
            putString("cocos_warm_process_launch_warm_state", warmState)
            putInt("cocos_warm_process_launch_remote_pss_kb", remotePssKb)
            putInt("cocos_warm_process_launch_remote_pid", remotePid)
            putString("cocos_warm_process_launch_warm_source", warmSource)
            putLong("cocos_warm_process_launch_warm_ready_elapsed", warmReadyElapsedRealtime)
            // A cold reason is kept only for a miss whose state is exactly "cold". For example,
            // warmHit false with state "warming" stores an empty reason.
            putString("cocos_warm_process_launch_cold_reason", if (!warmHit && warmState == "cold") coldReason else "")
        }
    }

    fun loadLaunchSnapshot(context: Context): LaunchSnapshot {
        val store = getStore(context)
        // If the warm-state key exists but no reason was stored, the reason is "no_snapshot"; if
        // nothing was ever saved, it is "never_triggered".
        val defaultReason = if (store.containsKey("cocos_warm_process_launch_warm_state")) "no_snapshot" else "never_triggered"
        return LaunchSnapshot(
            warmHit = store.getBoolean("cocos_warm_process_launch_warm_hit", false),
            warmState = store.getString("cocos_warm_process_launch_warm_state", "cold") ?: "cold",
            remotePssKb = store.getInt("cocos_warm_process_launch_remote_pss_kb", -1),
            remotePid = store.getInt("cocos_warm_process_launch_remote_pid", -1),
            warmSource = store.getString("cocos_warm_process_launch_warm_source", "unknown") ?: "unknown",
            warmReadyElapsedRealtime = store.getLong("cocos_warm_process_launch_warm_ready_elapsed", 0L),
            coldReason = store.getString("cocos_warm_process_launch_cold_reason", defaultReason) ?: defaultReason
        )
    }

    /**
     * Open only while the stored deadline is still ahead of now. A deadline more than 300000 ms
     * ahead is longer than the window recordBindFailure sets, so it is cleared and reported
     * closed. Example: until 900000 with now 100000 gives a clear and false.
     */
    fun isBindCircuitOpen(context: Context, now: Long): Boolean {
        val until = getStore(context).getLong("cocos_warm_process_bind_circuit_until", 0L)
        if (until <= now) {
            return false
        }
        if (until - now > 300000L) {
            clearBindCircuit(context)
            return false
        }
        return true
    }

    /**
     * Example: failures at 0 s, 10 min and 20 min store counts 1 and 2, then on the third the
     * count resets to 0 and the circuit closes at now + 300000. A gap over 3600000 ms since the
     * last failure restarts the count at 1.
     */
    fun recordBindFailure(context: Context, now: Long) {
        val store = getStore(context)
        val last = store.getLong("cocos_warm_process_last_bind_failure_at", 0L)
        val failures = if (now - last > 3600000L) {
            0
        } else {
            store.getInt("cocos_warm_process_bind_failure_count", 0)
        }.plus(1)

        store.putLong("cocos_warm_process_last_bind_failure_at", now)
        if (failures >= 3) {
            store.putInt("cocos_warm_process_bind_failure_count", 0)
            store.putLong("cocos_warm_process_bind_circuit_until", now + 300000L)
        } else {
            store.putInt("cocos_warm_process_bind_failure_count", failures)
        }
    }

    /**
     * Clamped to 0 once the deadline has passed; an overlong deadline is not cleared here.
     */
    fun getBindCircuitRemainingMs(context: Context, now: Long): Long {
        val remaining = getStore(context).getLong("cocos_warm_process_bind_circuit_until", 0L) - now
        return remaining.coerceAtLeast(0L)
    }

    fun clearBindCircuit(context: Context) {
        getStore(context).apply {
            putInt("cocos_warm_process_bind_failure_count", 0)
            putLong("cocos_warm_process_last_bind_failure_at", 0L)
            putLong("cocos_warm_process_bind_circuit_until", 0L)
        }
    }

    /**
     * Synchronized, so concurrent first calls initialize GlobalMMKV once. requireNotNull throws if
     * initialization still leaves mmkv null.
     */
    @Synchronized
    fun getStore(context: Context): MMKV {
        return GlobalMMKV.mmkv ?: run {
            GlobalMMKV.init(context.applicationContext, "qiqixue")
            requireNotNull(GlobalMMKV.mmkv)
        }
    }
}
