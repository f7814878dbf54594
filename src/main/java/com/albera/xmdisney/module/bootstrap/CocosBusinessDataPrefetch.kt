/*
 * Keeps a per-user cache of business data for supported Cocos bundles and decides at launch
 * whether a stored snapshot can be handed to Cocos. The public hooks (process init, target
 * updates, foreground and background, Cocos exit, launch, logout, cache clear) change shared flags
 * on the caller's thread. Store writes and network prefetches are queued on one background
 * executor. Every queued task captures the generation counter and the identity, and isCurrent
 * compares them, plus the target signature, with the live state, so work left over from an older
 * account, target or cache clear stops. A prefetch pass fetches the user settings, then the detail
 * and knowledge points for each lesson, publishes a snapshot per lesson, reports the result, and
 * arms a timer for the earliest expiry.
 */
package com.albera.xmdisney.module.bootstrap

import android.content.Context
import android.os.Process
import android.os.SystemClock
import account.AccountChangeListener
import account2.AccountManager
import com.talreto.common.android.lib.util.UtilLog
import com.albera.xmdisney.module.track.isCocosBusinessDataCacheTraceEnabled
import com.albera.xmdisney.module.track.trackCocosBusinessDataPrefetch
import com.ximalaya.ting.kid.cocos.ORT
import config.ConfigStore
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

object CocosBusinessDataPrefetch {
    private const val TAG = "CocosBusinessPrefetch"
    /**
     * Key of the JSON value that readConfig reads from ConfigStore under the "AppVersion" group.
     */
    private const val CONFIG_KEY = "QMCocosBusinessDataPrefetchAndroid"
    /**
     * TTL bounds in minutes. Any configured value is clamped to 60..1440, so a ttlHours of 0.5 (30
     * minutes) becomes 60 minutes.
     */
    private const val DEFAULT_TTL_MINUTES = 90L
    private const val MIN_TTL_MINUTES = 60L
    private const val MAX_TTL_MINUTES = 24L * 60L

    /**
     * prepareLaunch answers "invalid" for any bundle name outside this set.
     */
    private val supportedBundles = setOf("QMEnglish", "cocosqimiao")

    // Bumped on every identity or target change so that queued work can tell it is stale.
    private val generation = AtomicLong()
    /**
     * A single thread runs queued store writes, prefetch passes and the timer in submission order.
     * The wrapper lowers the thread to background priority before running each task.
     */
    private val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor { runnable ->
        Thread(
            {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
                runnable.run()
            },
            "cocos-bootstrap-prefetch"
        )
    }
    /**
     * cancelCurrent is called on it each time the generation is bumped, so an in-flight request
     * for stale state is abandoned.
     */
    private val dataSource = CocosBootstrapDataSource()

    private var foregroundWorkScheduled = false
    private var foregroundWorkPending = false
    /**
     * Elapsed-realtime instant of the pending expiry check, or 0 when none is armed. It also
     * identifies which scheduled runnable is still the live one.
     */
    private var expiryCheckAtElapsedRealtime = 0L

    /**
     * Created lazily by ensureStore. Methods that only read it return early while it is still
     * null.
     */
    @Volatile
    private var store: CocosBootstrapStore? = null

    // Signature of the target set the current process accepts; empty when there is none.
    @Volatile
    private var currentSignature = ""

    /**
     * Double-checked with the lock in initMainProcess, so the listener registration and identity
     * reconciliation run once per process.
     */
    @Volatile
    private var mainProcessInitialized = false

    /**
     * Becomes true only after an updateTargets task has written or cleared the target under a
     * generation that is still current. Until then, prepareLaunch answers "target_unverified" and
     * runPrefetch does nothing.
     */
    @Volatile
    private var targetVerifiedInCurrentProcess = false

    @Volatile
    private var isForeground = false

    /**
     * Set on each background transition and consumed by handleForegroundWork. A FOREGROUND
     * prefetch runs only after a real return from background or after a confirmed Cocos exit.
     */
    @Volatile
    private var hasEnteredBackground = false

    /**
     * Marks that the first target response of this process has been seen, so later target
     * responses count as HOME rather than COLD_START.
     */
    @Volatile
    private var hasHandledTargetResponseInCurrentProcess = false

    /**
     * Set when a cold-start prefetch is owed but could not run yet, because the app was in
     * background or the state was stale. Either resolveTargetTrigger or consumePendingColdStart
     * consumes it later.
     */
    @Volatile
    private var coldStartPrefetchPending = false

    /**
     * While true, passes without required lessons stop early, so that the exit-driven pass
     * refreshes the lesson just left before anything else.
     */
    @Volatile
    private var cocosExitRefreshPending = false

    /**
     * Handle of the scheduled timer refresh; cancelled on background, account change, logout and
     * cache clear.
     */
    @Volatile
    private var expiryCheck: ScheduledFuture<*>? = null

    /**
     * Reparses the remote config on every read. Blank or unparsable config yields
     * BootstrapConfig() defaults.
     */
    @JvmStatic
    val isEnabled: Boolean
        get() = readConfig().enable

    @JvmStatic
    fun initMainProcess(context: Context) {
        // The store is ensured before the once-only guard, so repeated calls still have a store
        // available.
        ensureStore(context)
        if (mainProcessInitialized) return
        synchronized(this) {
            if (mainProcessInitialized) return
            mainProcessInitialized = true
            targetVerifiedInCurrentProcess = false
            hasHandledTargetResponseInCurrentProcess = false
            coldStartPrefetchPending = false
            AccountManager.getInstance().addListener(accountListener)
            // The persisted identity is read before the current one is published, so a user or
            // environment switch that happened while the process was dead can be detected.
            val previous = store?.readIdentity()
            val current = publishCurrentIdentity(warmUser = true)
            val sameUser = previous != null &&
                current != null &&
                previous.userIdHash == current.userIdHash &&
                previous.environmentId == current.environmentId
            // On a user switch or logout, the previous user's cached data, its owned target and,
            // when logged out, the launch session are removed on the executor. The identity itself
            // is cleared right away so that readers stop seeing it.
            if (!sameUser && previous != null) {
                if (current == null) {
                    store?.clearIdentity()
                }
                executor.execute {
                    store?.clearUser(previous.userIdHash, previous.environmentId)
                    store?.readTarget()?.takeIf {
                        it.userIdHash == previous.userIdHash &&
                            it.environmentId == previous.environmentId
                    }?.let { store?.clearTarget() }
                    if (current == null) {
                        store?.clearLaunchSession()
                    }
                }
            } else if (current != null) {
                // For the same user or a first run, the signature is restored from the persisted
                // target so that isCurrent can match it. targetVerifiedInCurrentProcess stays
                // false until updateTargets confirms the target.
                store?.readTarget()
                    ?.takeIf { targetBelongsTo(it, current) }
                    ?.let {
                        currentSignature = targetSignature(current, it.campId, it.lessonIds)
                    }
            }
        }
    }

    /**
     * Marks the app visible and queues a foreground pass, which may run a pending cold start or a
     * post-background refresh.
     */
    @JvmStatic
    fun onAppForeground() {
        isForeground = true
        scheduleForegroundWork()
    }

    /**
     * Timer refreshes stop while in background. hasEnteredBackground makes the next foreground
     * pass refresh data.
     */
    @JvmStatic
    fun onAppBackground() {
        isForeground = false
        hasEnteredBackground = true
        cancelExpiryCheck()
    }

    /**
     * Returns false when no store can be created or the store rejects the event id. On success,
     * the refresh is queued at once if the app is in foreground; otherwise the next
     * onAppForeground picks it up through cocosExitRefreshPending.
     */
    @JvmStatic
    fun onCocosExited(context: Context, eventId: String?): Boolean {
        val appStore = store ?: runCatching {
            ensureStore(context)
        }.getOrNull() ?: return false
        if (!appStore.markCocosExited(eventId)) return false
        cocosExitRefreshPending = true
        if (isForeground) {
            scheduleForegroundWork()
        }
        return true
    }

    /**
     * Synchronized so that the generation bump and the signature swap are seen together by
     * isCurrent on the executor thread.
     */
    @JvmStatic
    @Synchronized
    fun updateTargets(lessonLibraryId: Long?, orderedLessonIds: List<Long>) {
        val appStore = store ?: runCatching {
            ensureStore(ORT.getAppContext())
        }.getOrNull() ?: return
        val identity = currentIdentity(warmUser = true)
        // Non-positive ids are dropped and duplicates are removed, keeping the first occurrence;
        // for example [3, 0, 5, 3] becomes [3, 5].
        val lessonIds = orderedLessonIds.asSequence().filter { it > 0L }.distinct().toList()
        // When logged out, all target state is reset and the queued task removes the persisted
        // target and launch session.
        if (identity == null) {
            targetVerifiedInCurrentProcess = false
            hasHandledTargetResponseInCurrentProcess = false
            coldStartPrefetchPending = false
            generation.incrementAndGet()
            currentSignature = ""
            dataSource.cancelCurrent()
            executor.execute {
                appStore.clearTarget()
                appStore.clearLaunchSession()
            }
            return
        }
        // A target exists only with a positive library id and at least one lesson. A null id, 0,
        // or an empty list after filtering all mean "no target".
        val campId = lessonLibraryId?.takeIf { it > 0L && lessonIds.isNotEmpty() }
        if (campId == null) {
            targetVerifiedInCurrentProcess = false
            generation.incrementAndGet()
            currentSignature = ""
            dataSource.cancelCurrent()
            // The generation is captured after the bump, so this task runs only if nothing has
            // changed again before it executes.
            val oldGeneration = generation.get()
            executor.execute {
                if (!identityIsCurrent(identity, oldGeneration)) return@execute
                appStore.clearTarget()
                appStore.clearLaunchSession()
                // An explicitly empty target is a verified state. Marking it handled also means a
                // later real target counts as HOME instead of COLD_START.
                synchronized(this) {
                    if (identityIsCurrent(identity, oldGeneration)) {
                        hasHandledTargetResponseInCurrentProcess = true
                        coldStartPrefetchPending = false
                        targetVerifiedInCurrentProcess = true
                    }
                }
            }
            return
        }
        // The signature looks like "<env>:<hash>:12:3,5". When it is unchanged, the generation is
        // kept, so in-flight work for the same target keeps running.
        val signature = targetSignature(identity, campId, lessonIds)
        if (signature != currentSignature) {
            targetVerifiedInCurrentProcess = false
            generation.incrementAndGet()
            currentSignature = signature
            dataSource.cancelCurrent()
        }
        val submittedGeneration = generation.get()
        executor.execute {
            // The task is skipped if the account or the generation changed between queueing and
            // execution.
            if (!identityIsCurrent(identity, submittedGeneration)) return@execute
            appStore.publishIdentity(identity)
            // A persisted target owned by another user or environment has that owner's cached data
            // removed before this target replaces it.
            appStore.readTarget()
                ?.takeIf { !targetBelongsTo(it, identity) }
                ?.let {
                    appStore.clearUser(it.userIdHash, it.environmentId)
                }
            val target = BootstrapTargetSet(
                userIdHash = identity.userIdHash,
                environmentId = identity.environmentId,
                campId = campId,
                lessonIds = lessonIds
            )
            appStore.writeTarget(target)
            synchronized(this) {
                // The generation is rechecked under the lock, so verification is never set for a
                // target that was superseded while it was being written.
                if (!isCurrent(target, identity, submittedGeneration)) return@execute
                targetVerifiedInCurrentProcess = true
            }
            // A null trigger means a cold start is owed but the app is in background or the state
            // is stale. The owed run is left for handleForegroundWork.
            val trigger = resolveTargetTrigger(target, identity, submittedGeneration) ?: return@execute
            runPrefetch(
                target = target,
                identity = identity,
                generation = submittedGeneration,
                trigger = trigger,
                forceLaunchCandidate = trigger == BootstrapTrigger.COLD_START
            )
        }
    }

    /**
     * Always returns a decision rather than throwing. Once the inputs and identity are valid, a
     * launch session is recorded whether or not a snapshot is provided.
     */
    @JvmStatic
    fun prepareLaunch(
        bundleName: String,
        campId: Long?,
        lessonId: Long?,
        bookCoop: String?,
    ): CocosBootstrapLaunchDecision {
        // Any unsupported bundle, or a missing or non-positive camp or lesson id, is rejected
        // before the store is touched.
        if (bundleName !in supportedBundles || campId == null || lessonId == null ||
            campId <= 0L || lessonId <= 0L
        ) {
            return CocosBootstrapLaunchDecision(
                sessionId = null,
                provided = false,
                snapshotId = null,
                reason = "invalid"
            )
        }
        val identity = currentIdentity(warmUser = true)
            ?: return CocosBootstrapLaunchDecision(null, false, null, "invalid")
        val appStore = store
            ?: return CocosBootstrapLaunchDecision(null, false, null, "missing")
        appStore.publishIdentity(identity)
        // The session id is "session_" followed by the 32 hex characters of a random UUID with the
        // dashes removed.
        val sessionId = "session_" + UUID.randomUUID().toString().replace("-", "")
        // The session is written before the snapshot checks, so each launch leaves a session
        // behind even when no data is provided.
        appStore.writeLaunchSession(
            BootstrapLaunchSession(
                sessionId = sessionId,
                userIdHash = identity.userIdHash,
                environmentId = identity.environmentId,
                campId = campId,
                lessonId = lessonId
            )
        )
        // Launches with a non-blank bookCoop never receive a snapshot.
        if (!bookCoop.isNullOrBlank()) {
            return CocosBootstrapLaunchDecision(sessionId, false, null, "book_coop")
        }
        val config = readConfig()
        if (!config.enable) {
            return CocosBootstrapLaunchDecision(sessionId, false, null, "disabled")
        }
        if (!targetVerifiedInCurrentProcess) {
            return CocosBootstrapLaunchDecision(
                sessionId,
                false,
                null,
                "target_unverified"
            )
        }
        val target = appStore.readTarget()
            ?: return CocosBootstrapLaunchDecision(sessionId, false, null, "missing")
        // The persisted target must match the in-memory signature. A target restored for other
        // lessons, or for another identity, answers "missing".
        val signature = targetSignature(identity, target.campId, target.lessonIds)
        if (signature != currentSignature) {
            return CocosBootstrapLaunchDecision(sessionId, false, null, "missing")
        }
        // A snapshot is returned only if the store considers it fresh under the configured TTL for
        // this exact camp and lesson; otherwise the answer is "missing".
        val snapshot = appStore.readLaunchSnapshot(
            identity,
            target,
            campId,
            lessonId,
            System.currentTimeMillis(),
            config.ttlMillis
        ) ?: return CocosBootstrapLaunchDecision(sessionId, false, null, "missing")
        // The session is rewritten with providedAtLaunch = true, which findConfirmedCocosExit
        // requires before treating a later exit as a refresh trigger.
        appStore.writeLaunchSession(
            BootstrapLaunchSession(
                sessionId = sessionId,
                userIdHash = identity.userIdHash,
                environmentId = identity.environmentId,
                campId = campId,
                lessonId = lessonId,
                providedAtLaunch = true
            )
        )
        return CocosBootstrapLaunchDecision(
            sessionId = sessionId,
            provided = true,
            snapshotId = snapshot.snapshotId,
            reason = "ready"
        )
    }

    /**
     * Returns the store's bridge JSON for the snapshot. When there is no store or no readable
     * snapshot, it returns the code -1 failure JSON instead.
     */
    @JvmStatic
    fun readCocosBootstrapData(snapshotId: String): String {
        val appStore = store ?: runCatching {
            ensureStore(ORT.getAppContext())
        }.getOrNull()
        val snapshot = appStore?.readSnapshotBridgeResponse(snapshotId, readConfig())
        return snapshot ?: failedBridgeResponse("snapshot_read_failed")
    }

    /**
     * Removes the recorded session when the Cocos launch did not start, so no exit-driven refresh
     * is expected for it.
     */
    @JvmStatic
    fun onLaunchStartFailed(sessionId: String?) {
        store?.clearLaunchSession(sessionId)
    }

    /**
     * Resets every prefetch flag and bumps the generation so that queued and running work stops.
     * The persisted identity is kept, unlike clearAccountDataOnLogout.
     */
    @JvmStatic
    @Synchronized
    fun clearCache() {
        val appStore = store ?: runCatching {
            ensureStore(ORT.getAppContext())
        }.getOrNull() ?: return
        generation.incrementAndGet()
        currentSignature = ""
        targetVerifiedInCurrentProcess = false
        hasHandledTargetResponseInCurrentProcess = false
        coldStartPrefetchPending = false
        hasEnteredBackground = false
        foregroundWorkPending = false
        cocosExitRefreshPending = false
        cancelExpiryCheck()
        dataSource.cancelCurrent()
        executor.execute { appStore.clearBusinessCache() }
    }

    /**
     * Performs the same reset as clearCache and also removes the persisted identity synchronously.
     * A queued task cannot then republish data under the logged-out user.
     */
    @JvmStatic
    @Synchronized
    fun clearAccountDataOnLogout(context: Context) {
        val appStore = store ?: runCatching {
            ensureStore(context)
        }.getOrNull() ?: return
        generation.incrementAndGet()
        currentSignature = ""
        targetVerifiedInCurrentProcess = false
        hasHandledTargetResponseInCurrentProcess = false
        coldStartPrefetchPending = false
        hasEnteredBackground = false
        foregroundWorkPending = false
        cocosExitRefreshPending = false
        cancelExpiryCheck()
        appStore.clearIdentity()
        dataSource.cancelCurrent()
        executor.execute { appStore.clearBusinessCache() }
    }

    /**
     * Double-checked creation. Only the application context is passed to the store.
     */
    private fun ensureStore(context: Context): CocosBootstrapStore {
        store?.let { return it }
        synchronized(this) {
            return store ?: CocosBootstrapStore(context.applicationContext).also { store = it }
        }
    }

    /**
     * Returns null when the user is logged out, when the uid is missing or not positive, when
     * there is no store yet, when the store yields no user hash, or when the environment lookup
     * throws or returns null.
     */
    private fun currentIdentity(warmUser: Boolean): BootstrapIdentity? {
        if (!AccountManager.getInstance().isLoggedIn()) return null
        val uid = AccountManager.getInstance().getCurrentAccount()?.id?.takeIf { it > 0L }
            ?: return null
        val appStore = store ?: return null
        val userHash = appStore.getOrCreateUserHash(uid.toString(), warmUser) ?: return null
        val environmentId = runCatching { ORT.getWebServiceEnv().environmentId() }.getOrNull() ?: return null
        return BootstrapIdentity(userHash, environmentId)
    }

    /**
     * Persists the identity only when one exists; a null result leaves the stored identity
     * untouched.
     */
    private fun publishCurrentIdentity(warmUser: Boolean): BootstrapIdentity? {
        val identity = currentIdentity(warmUser)
        identity?.let { store?.publishIdentity(it) }
        return identity
    }

    /**
     * A target belongs to an identity only when both the user hash and the environment id match.
     */
    private fun targetBelongsTo(
        target: BootstrapTargetSet,
        identity: BootstrapIdentity
    ): Boolean =
        target.userIdHash == identity.userIdHash &&
            target.environmentId == identity.environmentId

    /**
     * Lesson order is part of the signature, so [3, 5] and [5, 3] differ, and reordering lessons
     * counts as a target change in updateTargets.
     */
    private fun targetSignature(
        identity: BootstrapIdentity,
        campId: Long,
        lessonIds: List<Long>
    ): String = "${identity.environmentId}:${identity.userIdHash}:$campId:${lessonIds.joinToString(",")}"

    /**
     * Produces {"code":-1,"message":<message>,"data":null}.
     */
    private fun failedBridgeResponse(message: String): String =
        JSONObject()
            .put("code", -1)
            .put("message", message)
            .put("data", JSONObject.NULL)
            .toString()

    /**
     * Any read or parse failure falls back to BootstrapConfig() defaults.
     */
    private fun readConfig(): BootstrapConfig {
        val raw = runCatching {
            ConfigStore.getInstance().getString("AppVersion", CONFIG_KEY, "")
        }.getOrDefault("")
        if (raw.isBlank()) return BootstrapConfig()
        return runCatching {
            val json = JSONObject(raw)
            // ttlMinutes takes precedence over ttlHours. For example, ttlHours 2.5 gives 150
            // minutes, which is 9,000,000 ms, and ttlMinutes 30 is clamped to 60 minutes.
            val ttlMinutes = when {
                json.has("ttlMinutes") -> json.optLong("ttlMinutes", DEFAULT_TTL_MINUTES)
                json.has("ttlHours") -> (
                    json.optDouble(
                        "ttlHours",
                        DEFAULT_TTL_MINUTES / 60.0
                    ) * 60.0
                    ).toLong()
                else -> DEFAULT_TTL_MINUTES
            }.coerceIn(MIN_TTL_MINUTES, MAX_TTL_MINUTES)
            // The other limits are clamped as well: request timeout 5..60 s (default 15), response
            // size 64 KiB..2 MiB (default 2 MiB), and snapshot size 128 KiB..4 MiB (default 4
            // MiB).
            BootstrapConfig(
                enable = json.optBoolean("enable", true),
                ttlMillis = ttlMinutes * 60L * 1000L,
                requestTimeoutSeconds = json.optLong("requestTimeoutSeconds", 15L).coerceIn(
                    5L,
                    60L
                ),
                maxResponseBytes = json.optInt("maxResponseBytes", 2 * 1024 * 1024).coerceIn(
                    64 * 1024,
                    2 * 1024 * 1024
                ),
                maxSnapshotBytes = json.optInt("maxSnapshotBytes", 4 * 1024 * 1024).coerceIn(
                    128 * 1024,
                    4 * 1024 * 1024
                )
            )
        }.getOrDefault(BootstrapConfig())
    }

    /**
     * Both account callbacks lead to the same comparison, so any account or login-state event can
     * invalidate the cache.
     */
    private val accountListener = object : AccountChangeListener {
        override fun onAccountChanged() = onAccountIdentityChanged()
        override fun onAccountStateChanged() = onAccountIdentityChanged()
    }

    /**
     * Does nothing when the persisted identity equals the live one, including when both are null.
     * Any difference triggers a full invalidation.
     */
    @JvmStatic
    @Synchronized
    fun onAccountIdentityChanged() {
        val appStore = store ?: return
        val previous = appStore.readIdentity()
        val current = currentIdentity(warmUser = true)
        if (previous == current) return
        invalidateForAccountChange()
    }

    @Synchronized
    private fun invalidateForAccountChange() {
        val appStore = store
        val previous = appStore?.readIdentity()
        generation.incrementAndGet()
        currentSignature = ""
        targetVerifiedInCurrentProcess = false
        hasHandledTargetResponseInCurrentProcess = false
        coldStartPrefetchPending = false
        cocosExitRefreshPending = false
        cancelExpiryCheck()
        appStore?.clearIdentity()
        dataSource.cancelCurrent()
        executor.execute {
            appStore?.clearLaunchSession()
            if (previous != null) {
                appStore?.clearUser(previous.userIdHash, previous.environmentId)
            }
            appStore?.clearTarget()
            publishCurrentIdentity(warmUser = true)
        }
    }

    /**
     * The first call in a process sets a pending cold start. If the app is in foreground and the
     * state is current, the first call returns COLD_START and later calls return HOME. If the
     * first call happens in background, it returns null and keeps the debt pending.
     */
    @Synchronized
    private fun resolveTargetTrigger(
        target: BootstrapTargetSet,
        identity: BootstrapIdentity,
        generation: Long
    ): BootstrapTrigger? {
        // The first target response in this process counts as the cold start.
        if (!hasHandledTargetResponseInCurrentProcess) {
            hasHandledTargetResponseInCurrentProcess = true
            coldStartPrefetchPending = true
        }
        if (!coldStartPrefetchPending) {
            return BootstrapTrigger.HOME
        }
        if (!isForeground || !isCurrent(target, identity, generation)) return null
        coldStartPrefetchPending = false
        return BootstrapTrigger.COLD_START
    }

    /**
     * Pays a cold start that was owed while in background, under the same conditions
     * resolveTargetTrigger applies.
     */
    @Synchronized
    private fun consumePendingColdStart(
        target: BootstrapTargetSet,
        identity: BootstrapIdentity,
        generation: Long
    ): Boolean {
        if (!coldStartPrefetchPending || !isForeground || !isCurrent(target, identity, generation)) {
            return false
        }
        coldStartPrefetchPending = false
        return true
    }

    /**
     * At most one drain task is queued at a time. Calls made while it is queued or running only
     * set foregroundWorkPending.
     */
    private fun scheduleForegroundWork() {
        synchronized(this) {
            if (foregroundWorkScheduled) {
                foregroundWorkPending = true
                return
            }
            foregroundWorkScheduled = true
        }
        executor.execute {
            // Runs again while new foreground requests arrived during the previous pass.
            do {
                synchronized(this) {
                    foregroundWorkPending = false
                }
                runCatching { handleForegroundWork() }
                    .onFailure { error ->
                        UtilLog.e(TAG, "foreground prefetch failed", error)
                    }
                // The decision to stop and the reset of foregroundWorkScheduled happen under the
                // same lock as the pending check. A request that arrives right after the check
                // therefore either is drained or queues a fresh task.
                val shouldDrain = synchronized(this) {
                    if (foregroundWorkPending && isForeground) {
                        true
                    } else {
                        foregroundWorkScheduled = false
                        false
                    }
                }
            } while (shouldDrain)
        }
    }

    /**
     * A pass runs a cold start if one is owed. Otherwise it runs a FOREGROUND refresh only after a
     * background visit or a confirmed Cocos exit, with the exited lesson placed first.
     */
    private fun handleForegroundWork() {
        // cocosExited holds the value of hasEnteredBackground, which is consumed atomically so
        // that each background visit triggers at most one refresh.
        val cocosExited = synchronized(this) {
            hasEnteredBackground.also { hasEnteredBackground = false }
        }
        val target = store?.readTarget()
        val identity = currentIdentity(warmUser = true)
        val generation = generation.get()
        val confirmedCocosExit = findConfirmedCocosExit(target, identity, generation)
        // At most one lesson is required, namely the lesson of the confirmed exit session.
        val confirmedLessonIds = confirmedCocosExit
            ?.let { setOf(it.lessonId) }
            .orEmpty()
        // Cocos-exit handling is combined with the cold start here, so the exited lesson is still
        // placed first in the forced run.
        if (
            target != null &&
            identity != null &&
            consumePendingColdStart(target, identity, generation)
        ) {
            runPrefetch(
                target = target,
                identity = identity,
                generation = generation,
                trigger = BootstrapTrigger.COLD_START,
                forceLaunchCandidate = true,
                requiredLessonIds = confirmedLessonIds
            )
            completeConfirmedCocosExit(
                confirmedCocosExit = confirmedCocosExit,
                target = target,
                identity = identity,
                generation = generation
            )
            return
        }
        // A plain foreground event with no prior background visit and no confirmed exit does
        // nothing.
        if (!cocosExited && confirmedLessonIds.isEmpty()) {
            UtilLog.d(TAG, "skip initial FOREGROUND prefetch")
            return
        }
        if (target != null && identity != null) {
            runPrefetch(
                target = target,
                identity = identity,
                generation = generation,
                trigger = BootstrapTrigger.FOREGROUND,
                requiredLessonIds = confirmedLessonIds
            )
            completeConfirmedCocosExit(
                confirmedCocosExit = confirmedCocosExit,
                target = target,
                identity = identity,
                generation = generation
            )
        }
    }

    /**
     * Returns the launch session only when Cocos exit was confirmed for a session that received a
     * snapshot and still matches the live identity, target, lesson and generation. An invalid
     * session is deleted. Every null result also clears cocosExitRefreshPending, so plain passes
     * resume.
     */
    private fun findConfirmedCocosExit(
        target: BootstrapTargetSet?,
        identity: BootstrapIdentity?,
        generation: Long,
    ): BootstrapLaunchSession? {
        val appStore = store ?: return null
        val session = appStore.readLaunchSession() ?: run {
            cocosExitRefreshPending = false
            return null
        }
        if (!session.exitConfirmed) {
            cocosExitRefreshPending = false
            return null
        }
        val valid = session.providedAtLaunch &&
            targetVerifiedInCurrentProcess &&
            target != null &&
            identity != null &&
            identity.userIdHash == session.userIdHash &&
            identity.environmentId == session.environmentId &&
            this.generation.get() == generation &&
            targetBelongsTo(target, identity) &&
            target.campId == session.campId &&
            target.lessonIds.contains(session.lessonId) &&
            isCurrent(target, identity, generation)
        if (!valid) {
            appStore.clearLaunchSession(session.sessionId)
            cocosExitRefreshPending = false
            return null
        }
        return session
    }

    /**
     * If the app went back to background, the session and the pending flag are left in place for
     * the next foreground pass. In both remaining branches, the session is consumed and plain
     * prefetching is unblocked.
     */
    private fun completeConfirmedCocosExit(
        confirmedCocosExit: BootstrapLaunchSession?,
        target: BootstrapTargetSet,
        identity: BootstrapIdentity,
        generation: Long,
    ) {
        if (confirmedCocosExit == null || !isForeground || hasEnteredBackground) return
        if (!isCurrent(target, identity, generation)) {
            store?.clearLaunchSession(confirmedCocosExit.sessionId)
            cocosExitRefreshPending = false
            return
        }
        store?.clearLaunchSession(confirmedCocosExit.sessionId)
        cocosExitRefreshPending = false
    }

    /**
     * Does nothing unless the target is verified, the app is in foreground and the state is
     * current. Every exit taken after a network attempt reports a status and a reason.
     */
    private fun runPrefetch(
        target: BootstrapTargetSet,
        identity: BootstrapIdentity,
        generation: Long,
        trigger: BootstrapTrigger,
        forceLaunchCandidate: Boolean = false,
        requiredLessonIds: Set<Long> = emptySet(),
    ) {
        if (!targetVerifiedInCurrentProcess || !isForeground || !isCurrent(target, identity, generation)) {
            return
        }
        // A plain pass yields entirely while an exit-driven refresh is still owed.
        if (requiredLessonIds.isEmpty() && cocosExitRefreshPending) return
        val config = readConfig()
        if (!config.enable) return
        val appStore = store ?: return
        val startedElapsed = SystemClock.elapsedRealtime()
        var hasAttempted = false
        // Settings read under the TTL; they also serve as the fallback when a fetch or publish
        // fails.
        val cachedSettings = appStore.readSettings(identity, System.currentTimeMillis(), config.ttlMillis)
        // Cached settings are reused only for plain refreshes; forced or targeted runs fetch again.
        val freshSettings = if (!forceLaunchCandidate && requiredLessonIds.isEmpty()) {
            cachedSettings
        } else {
            null
        }
        // The result is an (index, body) pair. If the fetch returns nothing or publishing throws,
        // it falls back to cachedSettings, which may still be null.
        val settings = freshSettings ?: run {
            hasAttempted = true
            val body = fetchSettingsWithRetry(
                target, identity, generation, config
            )
            when {
                body != null -> {
                    if (!isCurrent(target, identity, generation)) {
                        reportPrefetch(
                            hasAttempted, target, trigger, startedElapsed, appStore, identity, config,
                            statusOverride = "canceled", errorCodeOverride = "context_changed"
                        )
                        return
                    }
                    runCatching {
                        appStore.publishSettings(identity, body, System.currentTimeMillis(), config.ttlMillis)
                    }.onFailure { error ->
                        UtilLog.e(TAG, "settings cache publish failed", error)
                    }.getOrNull()?.let { it to body }
                }
                else -> null
            }
        } ?: cachedSettings

        // Without settings, no lesson can be published. The reason is background, stale context,
        // or failure, checked in that order. A retry is still armed one TTL later.
        if (settings == null) {
            when {
                !isForeground -> reportPrefetch(
                    hasAttempted, target, trigger, startedElapsed, appStore, identity, config,
                    statusOverride = "canceled", errorCodeOverride = "app_background"
                )
                !isCurrent(target, identity, generation) -> reportPrefetch(
                    hasAttempted, target, trigger, startedElapsed, appStore, identity, config,
                    statusOverride = "canceled", errorCodeOverride = "context_changed"
                )
                else -> reportPrefetch(
                    hasAttempted, target, trigger, startedElapsed, appStore, identity, config,
                    statusOverride = "failed", errorCodeOverride = "settings_failed"
                )
            }
            scheduleExpiryCheck(config.ttlMillis)
            return
        }
        val (settingsIndex, settingsBody) = settings
        // Lessons the user just left in Cocos are refreshed first.
        val orderedLessonIds = if (requiredLessonIds.isEmpty()) {
            target.lessonIds
        } else {
            target.lessonIds.filter { it in requiredLessonIds } +
                target.lessonIds.filterNot { it in requiredLessonIds }
        }
        orderedLessonIds.forEach { lessonId ->
            if (!isForeground) {
                reportPrefetch(
                    hasAttempted, target, trigger, startedElapsed, appStore, identity, config,
                    statusOverride = "canceled", errorCodeOverride = "app_background"
                )
                return
            }
            if (requiredLessonIds.isEmpty() && cocosExitRefreshPending) {
                reportPrefetch(
                    hasAttempted, target, trigger, startedElapsed, appStore, identity, config,
                    statusOverride = "canceled", errorCodeOverride = "cocos_exit_pending"
                )
                return
            }
            if (!isCurrent(target, identity, generation)) {
                reportPrefetch(
                    hasAttempted, target, trigger, startedElapsed, appStore, identity, config,
                    statusOverride = "canceled", errorCodeOverride = "context_changed"
                )
                return
            }
            // A fresh cached snapshot is skipped unless the run is forced or the lesson is
            // required.
            val cachedSnapshot = if (forceLaunchCandidate || lessonId in requiredLessonIds) {
                null
            } else {
                appStore.readLaunchSnapshot(
                    identity,
                    target,
                    target.campId,
                    lessonId,
                    System.currentTimeMillis(),
                    config.ttlMillis
                )
            }
            if (cachedSnapshot != null) return@forEach
            hasAttempted = true
            val detail = fetchLessonDetailWithRetry(
                target, identity, lessonId, generation, config
            )
            // A missing detail aborts the pass only when the app went to background or the state
            // went stale. Otherwise the pass moves on to the next lesson.
            if (detail == null) {
                if (!isForeground) {
                    reportPrefetch(
                        hasAttempted, target, trigger, startedElapsed, appStore, identity, config,
                        statusOverride = "canceled", errorCodeOverride = "app_background"
                    )
                    return
                }
                if (!isCurrent(target, identity, generation)) {
                    reportPrefetch(
                        hasAttempted, target, trigger, startedElapsed, appStore, identity, config,
                        statusOverride = "canceled", errorCodeOverride = "context_changed"
                    )
                    return
                }
                return@forEach
            }
            // The pending exit is checked again after the detail request, which may have taken
            // seconds.
            if (requiredLessonIds.isEmpty() && cocosExitRefreshPending) {
                reportPrefetch(
                    hasAttempted, target, trigger, startedElapsed, appStore, identity, config,
                    statusOverride = "canceled", errorCodeOverride = "cocos_exit_pending"
                )
                return
            }
            val knowledgePoints = fetchKnowledgePointsAntiTheftWithRetry(
                target, identity, lessonId, generation, config
            )
            if (knowledgePoints == null) {
                if (!isForeground) {
                    reportPrefetch(
                        hasAttempted, target, trigger, startedElapsed, appStore, identity, config,
                        statusOverride = "canceled", errorCodeOverride = "app_background"
                    )
                    return
                }
                if (!isCurrent(target, identity, generation)) {
                    reportPrefetch(
                        hasAttempted, target, trigger, startedElapsed, appStore, identity, config,
                        statusOverride = "canceled", errorCodeOverride = "context_changed"
                    )
                    return
                }
                return@forEach
            }
            if (!isCurrent(target, identity, generation)) {
                reportPrefetch(
                    hasAttempted, target, trigger, startedElapsed, appStore, identity, config,
                    statusOverride = "canceled", errorCodeOverride = "context_changed"
                )
                return
            }
            // A publish failure is logged and the loop continues with the next lesson.
            runCatching {
                appStore.publishSnapshot(
                    identity,
                    target.campId,
                    lessonId,
                    settingsBody,
                    settingsIndex.expiresAt,
                    detail,
                    knowledgePoints,
                    System.currentTimeMillis(),
                    config.ttlMillis,
                    config.maxSnapshotBytes
                )
            }.onFailure { error ->
                UtilLog.e(TAG, "snapshot publish failed lessonId=$lessonId", error)
            }
        }
        // The status is derived from how many target lessons now hold a fresh snapshot.
        reportPrefetch(
            hasAttempted, target, trigger, startedElapsed, appStore, identity, config
        )
        UtilLog.d(
            TAG,
            "prefetch finished trigger=$trigger lessonCount=${target.lessonIds.size}"
        )
        // Schedule the next refresh for the earliest expiry among settings and cached snapshots.
        val now = System.currentTimeMillis()
        // The next expiry starts with the settings' earliest expiry. For example, settings
        // expiring in 2 h but updated 30 min ago with a 90 min TTL give an expiry 60 min from now.
        var nextExpiry = minOf(
            settingsIndex.expiresAt,
            settingsIndex.updatedAt + config.ttlMillis
        )
        // Any fresh snapshot that expires sooner pulls the timer earlier.
        target.lessonIds.forEach { lessonId ->
            val snapshotIndex = appStore.readLaunchSnapshot(
                identity,
                target,
                target.campId,
                lessonId,
                now,
                config.ttlMillis
            )
            if (snapshotIndex != null) {
                nextExpiry = minOf(
                    nextExpiry,
                    minOf(snapshotIndex.expiresAt, snapshotIndex.updatedAt + config.ttlMillis)
                )
            }
        }
        // The delay never drops below one second, even when something has already expired.
        scheduleExpiryCheck((nextExpiry - now).coerceAtLeast(1000L))
    }

    /**
     * Reports only when a network request was actually made and tracing is enabled, so passes
     * served entirely from cache are silent.
     */
    private fun reportPrefetch(
        hasAttempted: Boolean,
        target: BootstrapTargetSet,
        trigger: BootstrapTrigger,
        startedElapsed: Long,
        appStore: CocosBootstrapStore,
        identity: BootstrapIdentity,
        config: BootstrapConfig,
        statusOverride: String? = null,
        errorCodeOverride: String? = null,
    ) {
        if (!hasAttempted || !isCocosBusinessDataCacheTraceEnabled()) return
        val now = System.currentTimeMillis()
        // Counts target lessons with a fresh snapshot. For example, 2 out of 3 gives "partial"
        // with the reason "lesson_failed", and 3 out of 3 gives "success". Overrides replace both
        // values.
        val cachedCount = target.lessonIds.count {
            appStore.readLaunchSnapshot(
                identity,
                target,
                target.campId,
                it,
                now,
                config.ttlMillis
            ) != null
        }
        val status = statusOverride ?: when {
            cachedCount == target.lessonIds.size -> "success"
            cachedCount > 0 -> "partial"
            else -> "failed"
        }
        val error = errorCodeOverride ?: if (status == "success") "success" else "lesson_failed"
        trackCocosBusinessDataPrefetch(
            trigger = trigger.name.lowercase(),
            result = status,
            reason = error,
            lessonCount = target.lessonIds.size,
            successCount = cachedCount,
            duration = SystemClock.elapsedRealtime() - startedElapsed
        )
    }

    /**
     * Arms the timer only in foreground and never sooner than one second.
     */
    private fun scheduleExpiryCheck(delayMillis: Long) {
        if (!isForeground) return
        val delay = delayMillis.coerceAtLeast(1000L)
        val runAt = SystemClock.elapsedRealtime() + delay
        synchronized(this) {
            val current = expiryCheck
            // Keep an earlier pending check instead of replacing it with a later one.
            if (current != null && !current.isDone && expiryCheckAtElapsedRealtime <= runAt) {
                return
            }
            current?.cancel(false)
            expiryCheckAtElapsedRealtime = runAt
            expiryCheck = executor.schedule(
                {
                    synchronized(this) {
                        // A runnable whose runAt no longer matches was superseded or cancelled
                        // while already started, so it exits without acting.
                        if (expiryCheckAtElapsedRealtime != runAt) return@schedule
                        expiryCheck = null
                        expiryCheckAtElapsedRealtime = 0L
                    }
                    if (!isForeground) return@schedule
                    val target = store?.readTarget() ?: return@schedule
                    val identity = currentIdentity(warmUser = true) ?: return@schedule
                    // The live generation is used here, so the run checks only the account, the
                    // target owner and the signature.
                    runPrefetch(
                        target = target,
                        identity = identity,
                        generation = generation.get(),
                        trigger = BootstrapTrigger.TIMER
                    )
                },
                delay,
                TimeUnit.MILLISECONDS
            )
        }
    }

    /**
     * Clears both the handle and its instant, so the next scheduleExpiryCheck always arms a new
     * timer.
     */
    private fun cancelExpiryCheck() {
        synchronized(this) {
            expiryCheck?.cancel(false)
            expiryCheck = null
            expiryCheckAtElapsedRealtime = 0L
        }
    }

    /**
     * Stale when the generation moved, the account changed, the target is owned by someone else,
     * or the target's signature differs from the one this process currently accepts.
     */
    private fun isCurrent(
        target: BootstrapTargetSet,
        identity: BootstrapIdentity,
        generation: Long
    ): Boolean =
        identityIsCurrent(identity, generation) &&
            targetBelongsTo(target, identity) &&
            targetSignature(identity, target.campId, target.lessonIds) == currentSignature

    /**
     * Reads the live account on every call, so a logout between steps is noticed at the next
     * check.
     */
    private fun identityIsCurrent(identity: BootstrapIdentity, generation: Long): Boolean {
        val currentIdentity = currentIdentity(warmUser = true) ?: return false
        return generation == this.generation.get() && currentIdentity == identity
    }

    /**
     * Makes up to two attempts. A 2 s pause separates them only while in foreground, and that
     * pause holds the single executor thread. Returns null when the app leaves foreground, the
     * state goes stale before an attempt, or both attempts fail or yield null.
     */
    private fun fetchSettingsWithRetry(
        target: BootstrapTargetSet,
        identity: BootstrapIdentity,
        generation: Long,
        config: BootstrapConfig
    ): ByteArray? {
        for (attempt in 0 until 2) {
            if (!isForeground || !isCurrent(target, identity, generation)) return null
            runCatching { dataSource.fetchUserSettings(config) }
                .onFailure { error ->
                    UtilLog.e(TAG, "settings prefetch failed attempt=${attempt + 1}", error)
                }
                .getOrNull()
                ?.let { return it }
                ?: run {
                    if (attempt == 0 && isForeground) Thread.sleep(2000)
                }
        }
        return null
    }

    /**
     * Uses the same two-attempt pattern for one lesson's detail, scoped to the target's camp.
     */
    private fun fetchLessonDetailWithRetry(
        target: BootstrapTargetSet,
        identity: BootstrapIdentity,
        lessonId: Long,
        generation: Long,
        config: BootstrapConfig
    ): ByteArray? {
        for (attempt in 0 until 2) {
            if (!isForeground || !isCurrent(target, identity, generation)) return null
            runCatching { dataSource.fetchLessonDetail(lessonId, target.campId, config) }
                .onFailure { error ->
                    UtilLog.e(
                        TAG,
                        "lesson detail failed lessonId=$lessonId attempt=${attempt + 1}",
                        error
                    )
                }
                .getOrNull()
                ?.let { return it }
                ?: run {
                    if (attempt == 0 && isForeground) Thread.sleep(2000)
                }
        }
        return null
    }

    /**
     * Uses the same two-attempt pattern for one lesson's knowledge points.
     */
    private fun fetchKnowledgePointsAntiTheftWithRetry(
        target: BootstrapTargetSet,
        identity: BootstrapIdentity,
        lessonId: Long,
        generation: Long,
        config: BootstrapConfig
    ): ByteArray? {
        for (attempt in 0 until 2) {
            if (!isForeground || !isCurrent(target, identity, generation)) return null
            runCatching { dataSource.fetchKnowledgePointsAntiTheft(lessonId, config) }
                .onFailure { error ->
                    UtilLog.e(
                        TAG,
                        "knowledge points anti-theft failed lessonId=$lessonId attempt=${attempt + 1}",
                        error
                    )
                }
                .getOrNull()
                ?.let { return it }
                ?: run {
                    if (attempt == 0 && isForeground) Thread.sleep(2000)
                }
        }
        return null
    }
}
