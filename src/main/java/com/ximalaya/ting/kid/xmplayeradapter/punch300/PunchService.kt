/*
 * Counts daily listening time from player progress callbacks. Once the count reaches a threshold,
 * it asks the account backend whether today already has a punch and, if not, performs one. Play
 * time and flags live in a PunchData object that is saved through DataStore and copied into a
 * multi-process MMKV store and the player env, where other components can read them. Callers must
 * construct the service and then call init(playerHandle) before player, account, network or clock
 * events arrive, because most paths use the lateinit playerHandle. A failed attempt schedules a
 * retry on the main-thread handler with a doubling delay, and a minute-tick broadcast resets the
 * counters when the local day changes.
 */
package com.ximalaya.ting.kid.xmplayeradapter.punch300

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import com.tencent.mmkv.MMKV
import com.ximalaya.ting.kid.baseutils.DataStore
import com.ximalaya.ting.kid.baseutils.Logger
import com.ximalaya.ting.kid.baseutils.network.Network
import com.ximalaya.ting.kid.baseutils.network.NetworkMonitor
import com.ximalaya.ting.kid.domain.rx.DomainContext
import com.ximalaya.ting.kid.domain.rx.handle.punch300.GetPunchState
import com.ximalaya.ting.kid.domain.rx.handle.punch300.Punch
import com.ximalaya.ting.kid.domain.service.ServiceManager
import com.ximalaya.ting.kid.domain.service.listener.AccountListener
import com.ximalaya.ting.kid.playerservice.internal.XPlayerHandle
import com.ximalaya.ting.kid.playerservice.listener.EnvListener
import com.ximalaya.ting.kid.playerservice.listener.PlayerStateListener
import com.ximalaya.ting.kid.playerservice.listener.ProgressListener
import com.ximalaya.ting.kid.playerservice.model.Env
import com.ximalaya.ting.kid.playerservice.model.Media
import com.ximalaya.ting.kid.xmplayeradapter.R
import com.ximalaya.ting.kid.xmplayeradapter.media.IgnorePlayingDuration
import com.ximalaya.ting.kid.xmplayeradapter.media.Punchable

import io.reactivex.functions.Consumer

import java.util.TimeZone

class PunchService(context: Context, serviceManager: ServiceManager) {


    companion object {
        const val MMKV_PLAY_TIME = "MMKV_PLAY_TIME"
        const val MMKV_PUNCH_STATE = "MMKV_PUNCH_STATE"
        private const val DIR_DATA = "punch_data_dir"
        private const val KEY_PUNCH_DATA = "KEY_PUNCH_DATA"
        internal val TAG = javaClass.simpleName
        /**
         * Threshold in seconds, default 600. It lives in the companion, so a value read from the
         * env applies to every instance.
         */
        private var PUNCH_THRESHOLD = 10 * 60
        /**
         * 86,400,000 ms, which still fits in an Int.
         */
        private const val MILLISECONDS_PER_DAY = 24 * 60 * 60 * 1000
        /**
         * Base retry delay of 15 s. Each retry run doubles the per-instance retryDelay, so
         * successive failures wait 15 s, 30 s, 60 s and so on.
         */
        private var RETRY_DELAY: Long = 15 * 1000

        /**
         * Assigned only by init(context), which the constructor calls before any other access.
         */
        lateinit var mmkv: MMKV

        fun init(context: Context) {
            MMKV.initialize(context)
            // Multi-process mode, so play time and punch state written here can be read from other
            // processes.
            mmkv = MMKV.mmkvWithID("default", MMKV.MULTI_PROCESS_MODE)
        }
    }

    private val context: Context = context.applicationContext
    /**
     * True while the scheduled media must not add to play time; progress ticks are then ignored.
     */
    private var ignorePlayingtDuration: Boolean = false
    /**
     * Set only by onPunchFailure. The network listener retries early only while this is true.
     */
    private var isErrorOccur = false
    internal val handler = Handler(Looper.getMainLooper())
    /**
     * Stops every progress tick from posting another tryPunch while a state check or punch request
     * is in flight.
     */
    private var isPunching = false
    private val hasPunchToday = GetPunchState(
            DomainContext.getInstance().serviceManager.accountService,
            DomainContext.getInstance().workExecutorProvider,
            DomainContext.getInstance().resultSchedulerProvider)
    private val punch = Punch(
            DomainContext.getInstance().serviceManager.accountService,
            DomainContext.getInstance().workExecutorProvider,
            DomainContext.getInstance().resultSchedulerProvider)

    private val accountService = serviceManager.accountService
    private val dataStore = DataStore(this.context, DIR_DATA)
    internal lateinit var punchData: PunchData
    internal lateinit var playerHandle: XPlayerHandle
    private var retryDelay = RETRY_DELAY
    private var timeTickReceiver = TimeTickReceiver()

    init {
        Companion.init(context)
        // The stored value may be missing or of another type, so it is type-checked before use.
        val punchData = dataStore[KEY_PUNCH_DATA]
        if (punchData != null && punchData is PunchData) {
            Logger.d(TAG, "read punchData: $punchData")
        }
        // Starts a fresh PunchData dated now when nothing usable is stored or the stored date is
        // not today, so a new day begins at zero play time.
        if (punchData == null || punchData !is PunchData || !isSameDay(punchData.date, System.currentTimeMillis())) {
            val date = System.currentTimeMillis()
            this.punchData = PunchData(date)
        } else {
            this.punchData = punchData
        }
        mmkv.putInt(MMKV_PLAY_TIME, this.punchData.playTime)
    }

    private val envListener = object : EnvListener {
        override fun onEnvChanged(key: String?, env: Env?) {
            // Both env callbacks are posted to the main-looper handler, so env-driven changes run
            // on the same thread as the other handler-posted work.
            if ("PUNCH_300_THRESHOLD" == key) {
                handler.post(object : Runnable {
                    override fun run() {
                        setupPunchThreshold()
                    }
                })
            } else if ("PUNCH_300_PLAY_TIME" == key) {
                handler.post(object : Runnable {
                    override fun run() {
                        addPlayTime()
                    }
                })
            }
        }
    }

    internal fun addPlayTime() {
        try {
            // The env value is a decimal string added to play time as one bulk increment.
            val addTime = playerHandle.env.get("PUNCH_300_PLAY_TIME") as String?
            if (addTime != null) {
                Logger.d(TAG, "add play time: $addTime")
                increasePlayTime(addTime.toInt())
                // The key is removed after it is consumed so the same amount is not added twice. A
                // non-numeric value throws, is swallowed, and leaves the key in place.
                playerHandle.removeEnv("PUNCH_300_PLAY_TIME")
            }
        } catch (e: Throwable) {
        }
    }

    internal fun setupPunchThreshold() {
        try {
            // The env value is in minutes, so "5" becomes 300 seconds. A missing key makes the
            // String cast throw, and the exception is swallowed, leaving the threshold unchanged.
            PUNCH_THRESHOLD = (playerHandle.env.get("PUNCH_300_THRESHOLD") as String).toInt() * 60
            Logger.d(TAG, "PUNCH_THRESHOLD: $PUNCH_THRESHOLD")
        } catch (e: Throwable) {
        }
    }

    private val playerStateListener = object : PlayerStateListener {
        override fun onScheduled(media: Media<*>?) {
            // A null media is neither type, so ticks count again after it.
            ignorePlayingtDuration = (media is Punchable && media.isPunchEnabled)
                    || (media is IgnorePlayingDuration) && (media.shouldIgnorePlayingDuration())
        }
    }

    private val accountListener = object : AccountListener {
        override fun onAccountChanged() {
            handler.post(object : Runnable {
                override fun run() {
                    // Guards against the callback running before punchData is set.
                    if (!this@PunchService::punchData.isInitialized) {
                        return
                    }
                    // The new account's punch status is unknown, so both flags are cleared.
                    // tryPunch then re-checks if the threshold is met, and the sync below queries
                    // the server if it is not.
                    punchData.hasPunch = false
                    punchData.hasFinish = false
                    Logger.d(TAG, "try punch while account changed...")
                    tryPunch()
                    syncAccountPunchState()
                }
            })
        }

        override fun onAccountStateChanged() {

        }
    }

    internal fun syncAccountPunchState() {
        // Runs only when the threshold is not yet reached, because tryPunch already queries the
        // state otherwise. State 1 is treated as a completed punch, and state 2 sets hasFinish.
        if (!isThresholdReached() && accountService.isCurrentAccountPunchable) {
            hasPunchToday.execute(Consumer { punchState ->
                if (punchState != null && punchState == 1) {
                    Logger.d(TAG, "today has punch!")
                    onPunchSuccess()
                } else if (punchState != null && punchState == 2) {
                    punchData.hasFinish = true
                    mmkv.putInt(MMKV_PUNCH_STATE, 2)
                    playerHandle.putEnv(MMKV_PUNCH_STATE, 2.toString())
                    dataStore.put(KEY_PUNCH_DATA, punchData)
                }

            }, Consumer<Throwable> { throwable -> Logger.e(TAG, throwable) })
        }
    }

    /**
     * The delay doubles after tryPunch returns. The failure callback that reschedules fires later,
     * so it already uses the doubled value.
     */
    private var retryRunnable = object : Runnable {
        override fun run() {
            tryPunch()
            retryDelay *= 2
        }
    }

    private var networkListener = object : NetworkMonitor.NetworkListener {
        override fun onNetworkChanged(network: Network) {
            // Retries at once with the delay reset, but only if the last attempt failed and some
            // network is now available.
            if (isErrorOccur && !network.hasNoNetwork()) {
                retryDelay = RETRY_DELAY
                handler.removeCallbacks(retryRunnable)
                handler.post(retryRunnable)
            }
        }
    }

    private val progressListener = object : ProgressListener {
        override fun onProgress(position: Int, duration: Int) {
            // Each progress callback adds one unit, which is compared against the threshold in
            // seconds.
            if (!ignorePlayingtDuration) {
                increasePlayTime(1)
            }
        }
    }

    /**
     * Registers every listener first, then reads the threshold and publishes the current state.
     * increasePlayTime(0) posts a punch attempt if the saved play time already meets the
     * threshold.
     */
    fun init(playerHandle: XPlayerHandle) {
        this.playerHandle = playerHandle
        playerHandle.addProgressListener(progressListener)
        playerHandle.addEnvListener(envListener)
        playerHandle.addPlayerStateListener(playerStateListener)
        accountService.registerAccountListener(accountListener)
        setupPunchThreshold()
        setupTimeChangedReceiver()
        NetworkMonitor.getInstance(context).registerNetworkListener(networkListener)
        refreshPunchState()
        increasePlayTime(0)
    }

    /**
     * The account listener is registered by init, yet it is removed even if init never ran. The
     * other registrations exist only after init, hence the guard.
     */
    fun release() {
        accountService.unregisterAccountListener(accountListener)
        if (!::playerHandle.isInitialized) {
            return
        }
        handler.removeCallbacks(retryRunnable)
        playerHandle.release()
        context.unregisterReceiver(timeTickReceiver)
        NetworkMonitor.getInstance(context).unregisterNetworkListener(networkListener)
    }

    /**
     * MMKV is updated on every call. DataStore is written only on bulk adds or when the total is a
     * multiple of 20: a tick from 19 to 20 saves, but 20 to 21 does not. A 0 increment saves
     * whenever the total is already a multiple of 20.
     */
    private fun increasePlayTime(playTime: Int) {
        punchData.playTime += playTime
        mmkv.putInt(MMKV_PLAY_TIME, punchData.playTime)
        if (playTime > 1 || punchData.playTime % 20 == 0) {
            dataStore.put(KEY_PUNCH_DATA, punchData)
        }
        // Skipped while an attempt is running, so ticks after the threshold do not queue duplicate
        // attempts.
        if (!isPunching && isThresholdReached()) {
            handler.post(object : Runnable {
                override fun run() {
                    tryPunch()
                }
            })
        }
    }

    private fun isThresholdReached(): Boolean {
        return accountService.isCurrentAccountPunchable &&
                !punchData.hasPunch &&
                punchData.playTime >= PUNCH_THRESHOLD
    }

    internal fun tryPunch() {
        Logger.d(TAG, "try punch....")
        // Below the threshold, nothing is sent. For a punchable account, the state is still
        // republished to MMKV and the env.
        if (!isThresholdReached()) {
            Logger.d(TAG, "isCurrentAccountPunchable:" + accountService.isCurrentAccountPunchable)
            Logger.d(TAG, "hasPunch:" + punchData.hasPunch)
            Logger.d(TAG, "playTime:" + punchData.playTime)
            Logger.d(TAG, "PUNCH_THRESHOLD:" + PUNCH_THRESHOLD)
            if (accountService.isCurrentAccountPunchable) {
                Logger.d(TAG, "refreshPunchState....")
                refreshPunchState()
            }
            return
        }
        // Drops any earlier punch request and pending retry so that only one attempt is active.
        punch.cancel()
        handler.removeCallbacks(retryRunnable)
        isPunching = true
        isErrorOccur = false
        Logger.d(TAG, "has punch?")
        // The state is checked before punching so a punch already recorded for today is not
        // repeated. Any other result, including null, leads to doPunch, and an error goes to the
        // failure path.
        hasPunchToday.execute(Consumer { punchState ->
            if (punchState != null && punchState == 1) {
                Logger.d(TAG, "has punch!")
                onPunchSuccess()
            } else if (punchState != null && punchState == 2) {
                isPunching = false
                punchData.hasFinish = true
                mmkv.putInt(MMKV_PUNCH_STATE, 2)
                playerHandle.putEnv(MMKV_PUNCH_STATE, 2.toString())
                dataStore.put(KEY_PUNCH_DATA, punchData)
            } else {
                Logger.d(TAG, "do punch...")
                doPunch()
            }
        }, Consumer { throwable -> onPunchFailure() })
    }

    private fun doPunch() {
        punch.execute(Consumer { onPunchSuccess(true) }, Consumer { throwable -> onPunchFailure() })
    }

    /**
     * showTips is true only for a punch made by this service, not one found already recorded.
     */
    private fun onPunchSuccess(showTips: Boolean = false) {
        retryDelay = RETRY_DELAY
        isPunching = false
        punchData.hasPunch = true
        punchData.hasFinish = false
        punchData.date = System.currentTimeMillis()
        // Raises play time to the threshold after a punch, so 120 with a threshold of 600 becomes
        // 600.
        if (punchData.playTime < PUNCH_THRESHOLD) {
            punchData.playTime = PUNCH_THRESHOLD
            mmkv.putInt(MMKV_PLAY_TIME, punchData.playTime)
        }
        refreshPunchState()
        if (showTips) {
            Toast.makeText(
                    context,
                    context.getString(R.string.tips_punch_success, PUNCH_THRESHOLD / 60),
                    Toast.LENGTH_LONG
            ).show()
        }
        dataStore.put(KEY_PUNCH_DATA, punchData)
    }

    /**
     * Reschedules with the current retryDelay. isErrorOccur lets a restored network trigger the
     * retry sooner.
     */
    private fun onPunchFailure() {
        isPunching = false
        isErrorOccur = true
        handler.removeCallbacks(retryRunnable)
        handler.postDelayed(retryRunnable, retryDelay)
    }

    private fun setupTimeChangedReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_TIME_TICK)
        // ACTION_TIME_TICK arrives once a minute and is delivered only to receivers registered at
        // runtime, as here.
        context.registerReceiver(timeTickReceiver, intentFilter)
    }

    private fun refreshPunchState() {
        // 2 if finished, 1 if punched or the account cannot punch, otherwise 0. The same value
        // goes to MMKV and to the env under the same key.
        val state = if (punchData.hasFinish) {
            2
        } else if (punchData.hasPunch || !accountService.isCurrentAccountPunchable) {
            1
        } else {
            0
        }
        mmkv.putInt(MMKV_PUNCH_STATE, state)
        playerHandle.putEnv(MMKV_PUNCH_STATE, state.toString())
    }

    inner class TimeTickReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (Intent.ACTION_TIME_TICK == intent?.action) {
                val date = System.currentTimeMillis()
                // The day change is therefore noticed within about a minute. Play time and flags
                // are reset, saved, and the state is republished.
                if (!isSameDay(punchData.date, date)) {
                    punchData.playTime = 0
                    mmkv.putInt(MMKV_PLAY_TIME, punchData.playTime)
                    punchData.hasPunch = false
                    punchData.hasFinish = false
                    punchData.date = date
                    dataStore.put(KEY_PUNCH_DATA, punchData)
                    refreshPunchState()
                }
            }
        }
    }

    private fun isSameDay(milliSeconds1: Long, milliSeconds2: Long): Boolean {
        // Both conditions must hold. At 23:59 and 00:01 the next day, the times are 2 minutes
        // apart but have different local day numbers, so the result is false.
        return Math.abs(milliSeconds1 - milliSeconds2) < MILLISECONDS_PER_DAY &&
                toDay(milliSeconds1) == toDay(milliSeconds2)
    }

    private fun toDay(milliSeconds: Long): Long {
        // The offset for that instant includes daylight saving, so UTC+8 adds 28,800,000 ms before
        // the division.
        val zoneOffsetMilliSeconds = TimeZone.getDefault().getOffset(milliSeconds)
        //矫正时区
        val milliSeconds1 = milliSeconds + zoneOffsetMilliSeconds
        //获取天数
        return milliSeconds1 / MILLISECONDS_PER_DAY
    }
}
