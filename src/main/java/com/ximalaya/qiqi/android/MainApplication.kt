/*
 * Acts as the Android application object in every process of the app. attachBaseContext works out
 * from the process name whether this is the main, cocos, player or lelink process, and onCreate
 * then sets up storage, the store, start-up tasks and activity callbacks to match. Start-up tasks
 * and the encryption, MMKV and device-id setup run only after privacy consent: either at launch,
 * when consent is already stored, or later through Session.setAgreed. The companion's accessors
 * all return the instance assigned in onCreate and throw before then. Logout flows from logout
 * through performLogout to doLogout, which may restart MainActivity after a short delay.
 */
package com.ximalaya.qiqi.android

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.provider.Settings
import android.text.TextUtils
import android.view.animation.DecelerateInterpolator

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ProcessLifecycleOwner

import com.talreto.common.android.lib.FineLib
import com.talreto.common.android.lib.network.ConnectionLiveData
import com.talreto.common.android.lib.network.QHttpClient
import com.talreto.common.android.lib.util.UtilBlueEye
import com.talreto.common.android.lib.util.UtilDevice
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilProcess
import com.talreto.common.android.lib.util.setRxJavaBusinessErrorHandler
import com.albera.xmdisney.module.CocosCoursePreDownload
import com.albera.xmdisney.module.CocosDownloadManager
import com.albera.xmdisney.module.activity.CocosInitTimer
import com.albera.xmdisney.module.bootstrap.CocosBusinessDataPrefetch
import com.galtefen.startup.StartUpManager
import com.galtefen.startup.StartupReporter
import com.galtefen.startup.model.LoggerLevel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mmkv.MMKV
import com.tencent.smtt.sdk.CookieManager
import com.ximalaya.qiqi.android.cocos.warm.CocosWarmProcessManager
import com.ximalaya.qiqi.android.container.navigation.book.BookPenBridgeHandler
import com.ximalaya.qiqi.android.container.usercenter.login.requireActivityCreated
import com.ximalaya.qiqi.android.container.usercenter.login.requireActivityResumed
import com.ximalaya.qiqi.android.container.usercenter.login.requireActivityStarted
import com.ximalaya.qiqi.android.model.ApmStartupInfo
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.StoreViewModel
import com.ximalaya.qiqi.android.model.info.UserInfo
import com.ximalaya.qiqi.android.startup.ABTestStartup
import com.ximalaya.qiqi.android.startup.BuglyStartup
import com.ximalaya.qiqi.android.startup.FineLibStartup
import com.ximalaya.qiqi.android.startup.H5OfflineStartup
import com.ximalaya.qiqi.android.startup.HttpClientStartup
import com.ximalaya.qiqi.android.startup.HttpDnsStartup
import com.ximalaya.qiqi.android.startup.InitApm
import com.ximalaya.qiqi.android.startup.InitConfigCenter
import com.ximalaya.qiqi.android.startup.InitCosService
import com.ximalaya.qiqi.android.startup.InitPushService
import com.ximalaya.qiqi.android.startup.InitXUid
import com.ximalaya.qiqi.android.startup.JsSdkStartup
import com.ximalaya.qiqi.android.startup.KidCrashStartup
import com.ximalaya.qiqi.android.startup.KidServiceStartup
import com.ximalaya.qiqi.android.startup.LogStartup
import com.ximalaya.qiqi.android.startup.MobTechLoginStartup
import com.ximalaya.qiqi.android.startup.NetworkSdkStartup
import com.ximalaya.qiqi.android.startup.OrtCocosStartup
import com.ximalaya.qiqi.android.startup.PageMonitorStartup
import com.ximalaya.qiqi.android.startup.PhInitStartup
import com.ximalaya.qiqi.android.startup.QDownloadStartup
import com.ximalaya.qiqi.android.startup.RequestProviderStartup
import com.ximalaya.qiqi.android.startup.SitPostureStartup
import com.ximalaya.qiqi.android.startup.UmengStartup
import com.ximalaya.qiqi.android.startup.X5WebStartup
import com.ximalaya.qiqi.android.startup.XmTraceStartup
import com.ximalaya.qiqi.android.tool.AccountHelper
import com.ximalaya.qiqi.android.tool.AppContextHolder
import com.ximalaya.qiqi.android.tool.AppLauncher
import com.ximalaya.qiqi.android.tool.DebugDialogHelper
import com.ximalaya.qiqi.android.tool.PermissionTipsHelper
import com.ximalaya.qiqi.android.tool.ServerUrlConfig
import com.ximalaya.qiqi.android.tool.TabletLandscapeHelper
import com.ximalaya.qiqi.android.view.SmartLoadMoreFooterView
import com.ximalaya.qiqi.android.view.SmartRefreshHeaderView
import com.ximalaya.ting.android.encryptservice.EncryptUtil
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager
import com.ximalaya.ting.android.xmccmanager.XMCCManager
import com.ximalaya.ting.android.xmutil.BaseDeviceUtil
import com.ximalaya.ting.kid.cocos.ORT

import account2.AccountManager
import account2.GlobalMMKV
import channel.ChannelUtil
import config.ConfigStore
import event.Event
import inject.ApiEnv
import startup.model.CostTimesModel
import startup.model.LoggerConfig
import app.warm.WarmStateTracker

import java.net.URLEncoder
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.properties.Delegates

class MainApplication : Application() {

    companion object {

        /**
         * Assigned in onCreate after super.onCreate; reading it earlier throws
         * IllegalStateException from Delegates.notNull. The JvmName keeps the generated getter
         * from clashing with the getInstance() function below.
         */
        @get:JvmName("instanceValue")
        var instance: MainApplication by Delegates.notNull()

        var isRunning = false

        /** The same application, in the forms the callers use. */
        @JvmStatic
        fun getInstance(): MainApplication = instance

        @JvmStatic
        fun getContext(): MainApplication = instance

        @JvmStatic
        fun getAppContext(): MainApplication = instance

        @JvmStatic
        val application: MainApplication
            get() = instance

        /**
         * Renamed on the JVM for the same reason as instance: a plain getter would collide with
         * getContext().
         */
        @get:JvmName("contextValue")
        val context: MainApplication
            get() = instance

        val app: MainApplication
            get() = instance

        @JvmStatic
        fun appInfo(): MainApplication = instance

        /**
         * Reaches the application's private AppAccess, so, like the other accessors, it fails
         * before onCreate has set instance.
         */
        val appAccess: AppAccess
            get() = instance.appAccess

        /** Set by the quick-login start-up once its pre-verification has answered. */
        @Volatile
        private var quickLoginInited = false

        @JvmStatic
        fun setQuickLoginReady(ready: Boolean) {
            quickLoginInited = ready
        }
    }

    /**
     * What the screens ask the application: its context, the consent session and whether quick
     * login is ready.
     */
    inner class AppAccess {
        /**
         * Always the application itself, never an activity.
         */
        val context: Context
            get() = this@MainApplication

        /**
         * There is one Session per AppAccess and one AppAccess per application, so every session()
         * call returns the same object.
         */
        private val session = Session()

        fun session(): Session = session

        fun isQuickLoginInited(): Boolean = quickLoginInited
    }

    /**
     * The privacy-policy consent and the user it was given for. Agreeing starts the SDKs that wait
     * for consent.
     */
    inner class Session {
        /**
         * Reads the stored consent flag; a flag that was never written counts as not agreed.
         */
        fun isAgreed(): Boolean = isPolicyAgreed()

        /**
         * True only when the config center supplies a non-blank policy version that differs from
         * Store.Login.appPolicyVersion.
         */
        fun isPolicyUpdated(): Boolean = isPolicyVersionChanged()

        /**
         * Starts the consent-gated setup right away in this process. At launch, the same setup
         * runs only if consent was already stored (see initStartUp).
         */
        fun setAgreed() {
            initSdkAfterAgreePolicy()
        }

        /**
         * The uid given here replaces the looked-up current user id as the crash report user.
         */
        fun setUserId(uid: String) {
            updateSentryUser(uid)
        }

        /**
         * Reads and applies the OAID configuration from the config store.
         */
        fun onPolicyHandled() {
            requestOaidConfig()
        }

        fun pendingUserInfo(): MutableLiveData<UserInfo>? = StoreManager.userInfo()
    }

    private val appAccess = AppAccess()

    /**
     * The three channel names share one lookup. Each goes through channelName, which caches the
     * encoded channel after its first successful read.
     */
    fun getChannel(): String = channelName()

    fun getChannelName(): String = channelName()

    fun channel(): String = channelName()

    /**
     * Both device-id names run the full deviceToken lookup on each call, including the XUid check,
     * which is not cached.
     */
    fun getAppDeviceId(): String = deviceToken()

    fun deviceId(): String = deviceToken()

    /**
     * 0 when there is neither a current account nor a stored login uid.
     */
    fun getUid(): Long = currentUserId()

    /** The student number the mine page shows and copies: the signed-in user's id. */
    fun getStudentNumber(): String = currentUserId().toString()

    /** The key of the signed-in user (its id) that per-user flags are stored under. */
    fun getUserKey(): String = currentUserId().toString()

    /** Warms the course engine up before a course opens. */
    fun preloadCocos() {
        XMCCManager.getInstance().preloadCocosEngine(this)
    }

    /** The app's key with the tracking service (a placeholder, like the tree's other SDK keys). */
    fun appKey(): String = "YOUR_TRACE_APP_KEY"

    /** The build's tag that the diagnosis screens show after the version: its version code. */
    fun getBuildTag(): String =
        packageManager.getPackageInfo(packageName, 0).longVersionCode.toString()

    /** The account the HttpDNS lookups are made for: this device. */
    fun dnsAccount(): String = deviceToken()

    fun getIsAgreePolicy(): Boolean = isPolicyAgreed()

    /** Log switching is offered in development and test channels only. */
    fun isLogSwitchAllowed(): Boolean = isDevOrTestEnv

    /** Only the processes that set up the HTTP client have request headers to refresh. */
    fun isHeaderRefreshSkipped(): Boolean = !(isMainProcess || isCocosProcess || isPlayerProcess)

    /** X5 is set up only where its startup task runs: the main process. */
    fun shouldInitX5(): Boolean = isMainProcess

    /**
     * Empty means not resolved yet. An empty result is stored too but fails the non-empty check,
     * so the next call tries again, for example after consent is given.
     */
    private var deviceIdCache = ""

    /**
     * Matches the activity's exact runtime class name against the seven listed activities.
     * Subclasses or other names do not match, so warm-state tracking hears only about these.
     */
    private fun isCocosActivity(activity: Activity): Boolean {
        return activity::class.java.name in setOf(
            "org.vallefen.javascript.AppActivity",
            "com.albera.xmdisney.module.activity.CocosWeiQiActivity",
            "com.albera.xmdisney.module.activity.CocosEngActivity",
            "com.albera.xmdisney.module.activity.CocosArtActivity",
            "com.albera.xmdisney.module.activity.CocosMathActivity",
            "com.albera.xmdisney.module.activity.CocosHuiBenGuanActivity",
            "com.albera.xmdisney.module.activity.CocosFastReadActivity"
        )
    }

    /**
     * Called from onActivityResumed in every process, so currentActivity is the last activity
     * resumed.
     */
    fun setCurrentActivity(activity: Activity) {
        this.currentActivity = activity
    }

    /**
     * Defaults to true until attachBaseContext asks UtilProcess; code running before that sees the
     * main-process value.
     */
    private var isMainProcess = true
    /**
     * Empty until attachBaseContext. The isXxxProcess checks below are substring tests on it, so
     * all of them are false while it is empty.
     */
    private var processName = ""
    // ── APM measurement fields ──────────────────────────────────
    private var attachStartElapsed = 0L
    /**
     * Wall-clock time of attachBaseContext, recorded in the main process only. onCreate subtracts
     * it to get the start-up cost.
     */
    private var mainProcessStartTime = 0L
    private var startupEndTime = 0L
    var currentActivity: Activity? = null
        private set
    /**
     * Wall-clock ms of the last markActive call. onBackground skips the config fetch when this is
     * under 10 s old. At 0 the gap is the whole epoch time, so the fetch runs.
     */
    var lastActiveTime = 0L
        private set

    // The message is currently dropped.
    fun logPerf(msg: String) {
    }


    /** Work put off until the main page opens: crash reports get the signed-in user. */
    fun initDeferred() {
        // No uid is passed, so the crash reporter gets currentUserId(), which is 0 when nobody is
        // signed in.
        updateSentryUser()
    }

    fun markActive() {
        lastActiveTime = System.currentTimeMillis()
    }

    /** Set when the user leaves the login flow with back. */
    @Volatile
    var leftLoginWithBack = false
        private set

    fun setBackFromLogin(back: Boolean) {
        leftLoginWithBack = back
    }

    /** Soft restart: MainActivity is started again, on a cleared task when [cleanTask]. */
    fun restart(cleanTask: Boolean) {
        MainActivity.startActivity(this, cleanTask)
    }

    /**
     * Runs on the main thread (posted by doLogout), which LiveData's value setter needs. The
     * restart signal goes out first. A fresh StoreViewModel then replaces the store's state, and
     * the login data is cleared before MainActivity starts on a cleared task.
     */
    private fun restartAfterLogout() {

        BookPenBridgeHandler.release()
        StoreManager.reStartSignal().value = "reStart"
        val viewModel = StoreViewModel(instance)
        StoreManager.init(viewModel)
        Store.Login.cleanAll()
        MainActivity.startActivity(this, true)
    }


    /**
     * Course prefetch data and resource protection are dropped first, then the account is logged
     * out and the warm course process and HTTP session are told. Only then does doLogout clear
     * cookies and the player and schedule the restart.
     */
    private fun performLogout(logoutPassport: Boolean) {
        CocosBusinessDataPrefetch.clearAccountDataOnLogout(this)
        CocosCoursePreDownload.clearResourceProtection()
        AccountManager.getInstance().logout()
        CocosWarmProcessManager.onLogout(this)
        HttpClientStartup.clearSession(this)
        doLogout(logoutPassport)
    }

    /**
     * Synchronized on the application, so two calls cannot interleave their cookie clearing and
     * player release.
     */
    @Synchronized
    fun doLogout(logoutPassport: Boolean) {
        val isAppForeground = ProcessLifecycleOwner.get().lifecycle.currentState
            .isAtLeast(Lifecycle.State.STARTED)
        // A logout without passport while the app is below STARTED stops here. In that case
        // performLogout's account clearing has run, but cookies, player and restart are left
        // alone, e.g. logout(false) while in background.
        if (!logoutPassport && !isAppForeground) return
        RuntimeException("---logout").printStackTrace()
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
        XmPlayerManager.release()

        // The restart is scheduled for a passport logout, or when user info is still loaded.
        if (logoutPassport || StoreManager.userInfo().value != null) {
            UtilLog.d("Application", "-----logout 111")
            // restartAfterLogout runs 100 ms later on the main looper, after this method has
            // returned.
            Handler(Looper.getMainLooper()).postDelayed({
                restartAfterLogout()
            }, 100)
        }
    }

    /**
     * Set by logout and reset 2 s later, so repeated logout triggers within that window are
     * dropped.
     */
    private val logoutInProgress = AtomicBoolean(false)

    /**
     * Makes setAndroidIdOnce a no-op after its first call in this process, even if that call
     * failed.
     */
    private val androidIdSet = AtomicBoolean(false)

    /**
     * Called from initSdkAfterAgreePolicy for the main, cocos and player processes only, after
     * consent; GlobalMMKV.init in onCreate runs in every process.
     */
    fun initMmkv() {
        MMKV.initialize(this)
    }


    /**
     * Registered from onCreate in the main process only. RECEIVER_NOT_EXPORTED keeps broadcasts
     * from other apps out, so these actions arrive only from this app.
     */
    fun registerAppBroadcasts() {
        val broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // A null intent is ignored.
                intent ?: return

                when (intent.action) {
                    "com.ximalaya.qiqi.android.action.login" -> logout(logoutPassport = true)
                    "com.ximalaya.qiqi.android.cocos.loading.finished" -> {
                        // A missing lesson id reads as 0, and ids of 0 or below are ignored.
                        val lessonId = intent.getLongExtra(
                            "extra_cocos_lesson_id",
                            0L
                        )
                        if (lessonId > 0) {
                            CocosCoursePreDownload.onCocosLoadingFinished(lessonId)
                        }
                    }

                    "com.ximalaya.qiqi.android.action.COCOS_ACTIVITY_EXIT" -> {
                        // Here the id is passed on even when it is 0, but only if onCocosExited
                        // asks to keep the protection. The bootstrap session id may be null.
                        val lessonId = intent.getLongExtra(
                            "extra_cocos_lesson_id",
                            0L
                        )
                        val shouldKeepProtection = CocosBusinessDataPrefetch.onCocosExited(
                            this@MainApplication,
                            intent.getStringExtra(
                                "extra_cocos_bootstrap_session_id"
                            )
                        )
                        if (shouldKeepProtection) {
                            CocosCoursePreDownload.onCocosActivityExited(lessonId)
                        }
                    }

                }
            }
        }

        val intentFilter = IntentFilter()
        intentFilter.addAction("com.ximalaya.qiqi.android.action.login")
        intentFilter.addAction("com.ximalaya.qiqi.android.cocos.loading.finished")
        intentFilter.addAction("com.ximalaya.qiqi.android.action.COCOS_ACTIVITY_EXIT")

        ContextCompat.registerReceiver(
            this,
            broadcastReceiver,
            intentFilter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    /**
     * Takes the guard first, so a call within 2 s of an accepted one is dropped. Example: calls at
     * 0 ms and 500 ms run once, and a call at 2500 ms runs again.
     */
    fun logout(logoutPassport: Boolean) {
        if (!logoutInProgress.compareAndSet(false, true)) {
            UtilLog.d("Application", "----- realLogout skipped, already in progress")
            return
        }

        UtilLog.d("Application", "----- realLogout logout")
        // The server call is asynchronous, and LogoutCallback only logs its result. The local
        // logout below does not wait for it.
        QHttpClient.getAsync(
            ApiEnv.get(this).env().let {
                "${it.baseUrl()}/mobile/logout"
            },
            null,
            LogoutCallback()
        )

        val handler = Handler(Looper.getMainLooper())

        // performLogout runs on the main thread on its next pass, whatever thread sent the logout.
        handler.post {
            performLogout(logoutPassport)
        }

        // The guard is reset on this timer, not when the logout finishes.
        handler.postDelayed({
            logoutInProgress.set(false)
        }, 2000)
    }

    /**
     * Called from onCreate in every process. The activity callbacks apply in every process, the
     * process-lifecycle observer only in the main one.
     */
    fun registerLifecycleCallbacks() {
        val adapter = object : ActivityLifecycleAdapter() {
            override fun onActivityResumed(activity: Activity) {
                super.onActivityResumed(activity)
                setCurrentActivity(activity)
                // The blue-eye setting is read again on both create and resume, so a change made
                // while an activity was paused applies when it comes back.
                val isBlueEyeOpen = Store.Config.blueEyeOpen
                UtilBlueEye.handleActivityBlueEye(activity, isBlueEyeOpen)

                // Main process only: the login helpers are told about created and resumed
                // activities from here.
                if (isMainProcess) {
                    requireActivityCreated(activity)
                    requireActivityResumed(activity)
                }
            }

            override fun onActivityStarted(activity: Activity) {
                super.onActivityStarted(activity)
                // Main and cocos processes both feed CocosInitTimer, which is told which of the
                // two it is.
                if (isMainProcess || isCocosProcess) {
                    CocosInitTimer.onActivityStarted(isMainProcess)
                }
                // Only the listed activities, and only in the cocos process, count for warm-state
                // tracking.
                if (isCocosProcess && isCocosActivity(activity)) {
                    WarmStateTracker.onActivityEnter(activity::class.java.name)
                }
            }

            override fun onActivityStopped(activity: Activity) {
                super.onActivityStopped(activity)
                if (isMainProcess || isCocosProcess) {
                    // isChangingConfigurations lets the timer tell a stop caused by a
                    // configuration change, such as rotation, from a real leave.
                    CocosInitTimer.onActivityStopped(
                        isMainProcess,
                        activity.isChangingConfigurations
                    )
                }
                if (isCocosProcess && isCocosActivity(activity)) {
                    WarmStateTracker.onActivityExit(activity::class.java.name)
                }
            }

            override fun onActivityDestroyed(activity: Activity) {
                super.onActivityDestroyed(activity)
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                super.onActivityCreated(activity, savedInstanceState)
                val isBlueEyeOpen = Store.Config.blueEyeOpen
                UtilBlueEye.handleActivityBlueEye(activity, isBlueEyeOpen)
                if (isMainProcess) {
                    requireActivityStarted(activity)
                }
            }
        }

        registerActivityLifecycleCallbacks(adapter)

        if (isMainProcess) {
            // ProcessLifecycleOwner reports the app as a whole: onResume when the first activity
            // resumes, and onStop once no activity is started.
            ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
                // True only after a consented background trip. The prefetch-target refresh in
                // onForeground therefore fires on a return from background, not on the first
                // resume.
                private var backgrounded = false
                override fun onResume(owner: LifecycleOwner) {
                    super.onResume(owner)
                    onForeground()
                }

                override fun onStop(owner: LifecycleOwner) {
                    super.onStop(owner)
                    onBackground()
                }

                private fun onBackground() {
                    // Without consent nothing is paused or fetched, and backgrounded stays false.
                    if (!isPolicyAgreed()) return
                    backgrounded = true
                    CocosBusinessDataPrefetch.onAppBackground()
                    CocosDownloadManager.pauseBackgroundDownloads()
                    CocosWarmProcessManager.onBackground(this@MainApplication)
                    // runCatching swallows failures of the fetch. Its lambda is inline, so the
                    // return inside leaves onBackground.
                    runCatching {
                        val inactiveTime = System.currentTimeMillis() - lastActiveTime
                        // Example: last markActive 3 s ago gives 3000 < 10000, so the config fetch
                        // is skipped; 15 s ago, it is fetched.
                        if (inactiveTime < 10_000L) {
                            UtilLog.d("Application", "------onAppBackground 111 return")
                            return
                        }
                        UtilLog.d("Application", "------onAppBackground 222")
                        ORT.fetchCocosConfigDefault()
                    }
                }

                private fun onForeground() {
                    // The warm-process manager and the "everyday" XUid event run even without
                    // consent; everything after the check needs it.
                    CocosWarmProcessManager.onForeground(this@MainApplication)
                    InitXUid.reportEvent("everyday")
                    if (!isPolicyAgreed()) return
                    CocosBusinessDataPrefetch.onAppForeground()
                    if (backgrounded) {
                        backgrounded = false
                        StoreManager.cocosPrefetchTargetRefreshEvent()
                            .postValue(Event(Unit))
                    }
                    // Pending course downloads are released before background downloads resume and
                    // a new download check starts.
                    CocosCoursePreDownload.releasePendingCocosDownloads("app_foreground")
                    CocosDownloadManager.resumeBackgroundDownloads()
                    CocosDownloadManager.checkStartDownload()
                    H5OfflineStartup.refreshOnForeground()
                }
            })
        }
    }

    /**
     * Installed in every process at the end of onCreate, after the start-up tasks have been added.
     */
    fun setRxErrorHandler() {
        setRxJavaBusinessErrorHandler(ErrorHandler())
    }

    /**
     * The account manager's current account wins. Without one, the stored login uid is used, and 0
     * when both are missing.
     */
    fun currentUserId(): Long {
        val user = AccountManager.getInstance().getCurrentAccount()
        return user?.id ?: (Store.Login.basicInfo?.uid ?: 0L)
    }

    /** The current account's sign-in token, empty when there is none. */
    fun getToken(): String = AccountManager.getInstance().getCurrentAccount()?.basicInfo?.token ?: ""

    fun getSessionToken(): String = getToken()

    fun isSessionValid(): Boolean = AccountManager.getInstance().isTokenValid()

    /**
     * The log line prints currentUserId even when a different uid was passed, so it can differ
     * from what the reporter received.
     */
    fun updateSentryUser(uid: String? = null) {
        CrashReport.setUserId(uid ?: currentUserId().toString())

        UtilLog.d("Application", "-----updateSentry userID ${currentUserId()}")
    }


    /**
     * Runs on its own thread, started by initSdkAfterAgreePolicy in the cocos process, and lowers
     * that thread's priority first. Load errors are logged and dropped, and the elapsed time is
     * only logged.
     */
    private fun preWarmCocosFont() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
        val start = SystemClock.elapsedRealtime()
        UtilLog.d("Application", "[InitPerf] font preWarm start")
        try {
            ResourcesCompat.getFont(this, R.font.fzlt)
            val d = SystemClock.elapsedRealtime() - start
            UtilLog.d("Application", "[InitPerf] font preWarm done d=${d}ms")
        } catch (t: Throwable) {
            UtilLog.e("Application", "[InitPerf] font preWarm failed", t)
        }
    }

    /**
     * Lookup order: when SDKControl/EnableXUid is on (default true), a non-empty XUid wins and is
     * never cached; the main process fetches it, and other processes use getXuid2. Otherwise only
     * the main, cocos and player processes go on, to the cached id and then, with consent only,
     * EncryptUtil's device id. Example: no consent and no XUid returns "" and posts a "DeviceId
     * null" exception.
     */
    @SuppressLint("MissingPermission")
    fun deviceToken(): String {
        UtilLog.d("Application", "-----getDeviceToken 000 $deviceIdCache context $instance")

        if(ConfigStore.getInstance().getBoolean("SDKControl", "EnableXUid", true)){
            val xuid = if (isMainProcess) {
                InitXUid.fetchXuid()
            } else {
                InitXUid.getXuid2()
            }
            if (xuid.isNotEmpty()) return xuid
        }

        // Processes other than main, cocos and player get an empty id here.
        if (!isMainProcess && !isCocosProcess && !isPlayerProcess) return ""
        if (!TextUtils.isEmpty(deviceIdCache)) {
            return deviceIdCache
        }

        val isAgree = isPolicyAgreed()
        var token = ""
        if (isAgree) {
            token = EncryptUtil.getInstance(this).getDeviceId(this)!!
        }
        deviceIdCache = token

        // Posted on every call that ends empty, since an empty cache is retried.
        if (TextUtils.isEmpty(deviceIdCache)) {
            val exception = Exception("DeviceId null")
            CrashReport.postCatchedException(exception)
        }

        UtilLog.d("Application", "-----getDeviceToken 111 $deviceIdCache isAgree $isAgree")
        return deviceIdCache
    }

    fun isPolicyAgreed(): Boolean {
        return Store.Login.agreePolicy ?: false
    }

    /**
     * Example: config version "3" and stored "2" give true; a blank config version gives false
     * whatever is stored.
     */
    fun isPolicyVersionChanged(): Boolean {
        val requestVersion = ConfigStore.getInstance()
            .getString("SDKControl", "AppPolicyVersion", "")!!
        return requestVersion.isNotBlank() && requestVersion != Store.Login.appPolicyVersion
    }

    /**
     * The channel provider is a lambda, so BaseDeviceUtil gets channelName() at the time it asks.
     */
    fun initEncrypt() {
        EncryptUtil.getInstance(this).init(this)
        BaseDeviceUtil.setChannelProvider { channelName() }
    }

    @SuppressLint("HardwareIds")
    fun setAndroidIdOnce() {
        // The flag is set before reading, so a read that throws is not tried again in this
        // process; runCatching drops the error.
        if (!androidIdSet.compareAndSet(false, true)) return
        runCatching {
            UtilDevice.setAndroidId(Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID))
        }
    }

    /**
     * Example: "true@abc" calls setLaunchState(true, "abc"). "yes@abc" gives false, since
     * toBoolean is true only for "true" in any case, and a value without "@" skips the launch
     * state. The raw value is cached in global MMKV either way. A null value returns from the
     * method, as runCatching is inline.
     */
    fun requestOaidConfig() {
        runCatching {
            val config = ConfigStore.getInstance().getString("AppVersion", "OAIDConfig", "") ?: return
            val array = config.split("@")
            if (array.size >= 2) {
                AppLauncher.setLaunchState(array[0].toBoolean(), array[1])
            }
            //缓存 OAID 配置
            val mmkv = GlobalMMKV.getMmkv()
            mmkv?.putString("OAIDConfig", config)
        }.onFailure {
            UtilLog.e("NavBottomHelper", "requestOAIDConfig: err=" + it.message)
        }
    }

    /**
     * Runs before onCreate, so the process flags and name set here are ready for everything in
     * onCreate.
     */
    override fun attachBaseContext(base: Context?) {
        attachStartElapsed = SystemClock.elapsedRealtime()
        super.attachBaseContext(base)

        // 标记是否为主进程
        isMainProcess = UtilProcess.isMainProcess(this) == true
        // Only the main process records the start time used for the APM start-up cost.
        if(isMainProcess){
            mainProcessStartTime = System.currentTimeMillis()
        }
        AppContextHolder.setAppContext(this)

        // 获取当前进程的名称
        processName = UtilProcess.getProcessName(Process.myPid()) ?: ""
        UtilLog.e(
            "Application",
            "-----onAttach isMainProcess=$isMainProcess, pid=${Process.myPid()}, processName=$processName"
        )

        FineLib.initSharePreference(this, "qiqi_sp")
        UtilLog.e("Application", "-----onAttach 1")
        if (isCocosProcess) {
            logPerf("[InitPerf][CocosApp] attachBaseContext done d=${SystemClock.elapsedRealtime() - attachStartElapsed}ms")
        }
    }

    fun isDefaultDev(): Boolean {
        return channelName() == "default-dev"
    }

    /**
     * Returns the cached value when present. Otherwise the channel is URL-encoded as UTF-8 and
     * cached, e.g. "a b" becomes "a+b". A null channel or an exception gives "default-dev"; a null
     * channel leaves the cache empty, so it is read again next time.
     */
    fun channelName(): String {
        var ret = "default-dev"
        if (!cachedChannel.isNullOrEmpty()) {
            return cachedChannel!!
        }
        try {
            val channel = ChannelUtil.getChannel(this)
            cachedChannel = channel
            if (channel != null) {
                val encoded = URLEncoder.encode(channel, "UTF-8")
                cachedChannel = encoded
                ret = encoded!!
            }
        } catch (ignored: Exception) {
        }
        return ret
    }

    /**
     * Only the channels "default-dev" and "for_test" count, and each access runs channelName
     * again.
     */
    val isDevOrTestEnv: Boolean
        get() {
            val channelName = channelName()
            return channelName == "default-dev"
                    || channelName == "for_test"
        }

    private var cachedChannel: String? = null


    /**
     * These process checks are substring tests on the name read in attachBaseContext.
     */
    val isLelinkProcess: Boolean
        get() = processName.contains("lelinkps")

    val isPlayerProcess: Boolean
        get() = processName.contains("player")

    val isCocosProcess: Boolean
        get() = processName.contains("xmccengine")


    /**
     * Set only in the main process; null in every other process.
     */
    var connectionLiveData: ConnectionLiveData? = null
        private set

    /**
     * instance is assigned right after super.onCreate. GlobalMMKV and the config store are set up
     * before the store and initStartUp. The RxJava error handler, lifecycle callbacks and
     * broadcasts come after the start-up tasks have been added.
     */
    override fun onCreate() {
        val start = SystemClock.elapsedRealtime()
        super.onCreate()
        UtilLog.e(
            "Application",
            "----onCreate isMainProcess=$isMainProcess, pid=${Process.myPid()}, processName=$processName"
        )
        // The companion accessors throw until this line runs.
        instance = this

        if (isCocosProcess) {
            WarmStateTracker.onProcessBoot(processName)
            logPerf("[InitPerf][CocosApp] onCreate start d_from_attach=${start - attachStartElapsed}ms")
        }

        //初始化 mmkv
        val s = SystemClock.elapsedRealtime()
        // Runs in every process, before and regardless of consent.
        GlobalMMKV.init(this, "qiqixue")
        // What the configuration center loaded on an earlier start, before any start-up task reads it.
        base.ConfigStore.init(this)

        // Only the main and cocos processes report creation to CocosInitTimer.
        if (isMainProcess || isCocosProcess) {
            CocosInitTimer.onProcessCreated(isMainProcess)
        }

        // Picks the landscape or portrait permission-tip layout once, by the orientation
        // TabletLandscapeHelper reports at start-up.
        PermissionTipsHelper
            .setRequestCode(
                if (TabletLandscapeHelper.isLandscape()) {
                    R.layout.dialog_tip_permission_landscape
                } else {
                    R.layout.dialog_tip_permission
                }
            )

        // 网络检测监听，只在主进程注册
        if (isMainProcess) {
            connectionLiveData = ConnectionLiveData(applicationContext)
        }
        // A fresh StoreViewModel is installed here and again in restartAfterLogout.
        StoreManager.init(StoreViewModel(instance))

        // Starts RxJava's standard scheduler pools.
        io.reactivex.schedulers.Schedulers.start()

        if (isCocosProcess) {
            logPerf("[InitPerf][CocosApp] common init done d=${SystemClock.elapsedRealtime() - s}ms")
        }

        val e = SystemClock.elapsedRealtime()
        // Tasks run now only if consent is already stored; otherwise only the builder is prepared.
        initStartUp()
        if (isCocosProcess) {
            logPerf("[InitPerf][CocosApp] startup await returned d=${SystemClock.elapsedRealtime() - e}ms")
        }
        // Lelink and player processes keep RxJava's default handling of undeliverable errors,
        // which hands them to the thread's uncaught-exception handler. Other processes only log
        // them, and print the stack trace in debug builds.
        if (!(isLelinkProcess || isPlayerProcess)) {
            io.reactivex.plugins.RxJavaPlugins.setErrorHandler { thrown: Throwable? ->
                UtilLog.e("Application", "RxJavaPlugins handleError")
                if (FineLib.DEBUG) {
                    thrown?.printStackTrace()
                }
            }
        }
        registerLifecycleCallbacks()

        if (isMainProcess) {
            registerAppBroadcasts()
            initSmartRefresh()

            startupEndTime = System.currentTimeMillis()
            // Example: attach at wall-clock 1,000 and this point at 1,450 give
            // applicationStartCost 450 ms.
            StoreManager.apmStartupInfo().value = ApmStartupInfo(
                startTime = mainProcessStartTime,
                applicationStartCost = startupEndTime - mainProcessStartTime
            )
        }

        // 业务错误统一处理
        setRxErrorHandler()
        AccountHelper.registerLoginChangeEvent(this)
        if (isCocosProcess) {
            logPerf("[InitPerf][CocosApp] onCreate end total=${SystemClock.elapsedRealtime() - start}ms")
        }
        UtilLog.d("Application", "------onCreate end")
    }

    /**
     * Sets process-wide defaults for SmartRefreshLayout instances created afterwards: a 350 ms
     * decelerating rebound, plus this app's header and footer views.
     */
    fun initSmartRefresh() {
        SmartRefreshLayout.setDefaultRefreshInitializer { _, layout ->
            layout.setReboundDuration(350)
            layout.setReboundInterpolator(DecelerateInterpolator())
        }
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ -> SmartRefreshHeaderView(context, null) }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ -> SmartLoadMoreFooterView(context, null) }
    }


    /**
     * Null until initStartUp; initSdkAfterAgreePolicy adds no tasks while it is null.
     */
    private var startupBuilder: StartUpManager.Builder? = null

    /**
     * 初始化 StartUp 框架。
     */
    fun initStartUp() {
        // Library logging is off. Only the total main-thread cost is logged, treated as
        // nanoseconds and divided by 1,000,000, e.g. 250,000,000 gives 250 ms.
        val loggerConfig = LoggerConfig.Builder()
            .setLoggerLevel(LoggerLevel.NONE)
            .setListener(object : StartupReporter {
                override fun report(totalMainThreadCostTime: Long, cpuAndIoCostTimesModels: List<CostTimesModel>) {
                    UtilLog.d("Application", "totalMainThreadCostTime： ${totalMainThreadCostTime / (1000 * 1000L)}ms")
                }
            })
            .build()
        startupBuilder = StartUpManager.Builder().setLoggerConfig(loggerConfig)
        UtilLog.e("Application", "------initStartUp isAgreePolicy ")
        val agreed = isPolicyAgreed()
        UtilLog.e("Application", "------initStartUp isAgreePolicy $agreed")
        if (agreed) {
            initSdkAfterAgreePolicy()
        }
    }

    /**
     * Steps in order: server URLs and environment config; then per-process encryption, MMKV,
     * device ids and font pre-warm; then the start-up tasks, added by process and started
     * together.
     */
    fun initSdkAfterAgreePolicy() {
        UtilLog.d("Application", "-----initSdkAfterAgreePolicy ${isPolicyAgreed()}")

        ServerUrlConfig.applyServerUrls()
        DebugDialogHelper.applyEnvConfig()

        // initEncrypt runs in these three processes, which are also the only ones deviceToken
        // serves an EncryptUtil id to.
        if (isMainProcess || isCocosProcess || isPlayerProcess) {
            initEncrypt()
            initMmkv()
        }
        if (isMainProcess) {
            // Main process only: ANDROID_ID and the XUid setup. Other processes read the XUid
            // through getXuid2 in deviceToken.
            setAndroidIdOnce()
            InitXUid.initSMAndQueryId(this)
            InitXUid.init(this)
        }

        if(isCocosProcess){
            // The font pre-warm runs on a separate thread, so it does not hold up the rest of this
            // method.
            Thread({
                preWarmCocosFont()
            }, "CocosFontPrewarm").start()
        }
        // FineLibStartup is added in every process; the other tasks depend on the process checks
        // below.
        startupBuilder?.apply {
            // 所有进程通用任务
            addTask(FineLibStartup())

            if (isMainProcess || isCocosProcess) {
                addTask(HttpClientStartup())
                addTask(LogStartup())
                addTask(XmTraceStartup())
                addTask(QDownloadStartup())
            }
            if (isMainProcess) {
                addTask(SitPostureStartup())
                addTask(JsSdkStartup())
                addTask(HttpDnsStartup())
                addTask(NetworkSdkStartup())
                addTask(KidCrashStartup())
                addTask(PageMonitorStartup())
                addTask(RequestProviderStartup())
                addTask(KidServiceStartup())
                addTask(InitConfigCenter())
                addTask(InitPushService())
                addTask(InitApm())
            }
            // 播放器进程 (:player)
            if (isPlayerProcess) {
                // The player process gets crash, DNS, network SDK, HTTP client, request provider
                // and kid service tasks only.
                addTask(KidCrashStartup())
                addTask(HttpDnsStartup())
                addTask(NetworkSdkStartup())
                addTask(HttpClientStartup())
                addTask(RequestProviderStartup())
                addTask(KidServiceStartup())
            }
            if (isCocosProcess) {
                UtilLog.d("Application", "[InitPerf] cocos startup: InitORTForCocos+InitDNS+InitConfigCenter (skip InitORT)")
                addTask(OrtCocosStartup())
                addTask(InitCosService())
                addTask(HttpDnsStartup())
                addTask(InitConfigCenter())
                addTask(KidCrashStartup())
                addTask(PhInitStartup())
            }
            if (isMainProcess) {
                addTask(BuglyStartup())
                addTask(MobTechLoginStartup())
                addTask(UmengStartup())
                addTask(ABTestStartup())
                addTask(H5OfflineStartup())
                addTask(X5WebStartup())
            }
            // build may return null, and then nothing starts; the safe calls stop there.
            build(this@MainApplication)?.innerManager?.start()
        }
    }

}
