/*
 * Runs the app's main bottom-navigation screen. It swaps tab fragments inside one container, keeps
 * each menu item's Lottie icon in step with the selection, and sends deep links, push URLs,
 * TYPE_GO extras, notification entries and a server-chosen launch tab to the right tab. onCreate
 * wires LiveData observers, startup dialogs, player listeners and config switches; the two
 * observeForever observers and the player listeners are released again in onDestroy. onResume
 * rechecks clipboard codes and schedules a delayed hardware-profile report and Cocos process
 * warm-up, and onPause cancels both callbacks. A successful launch-tab refresh triggers a one-time
 * Cocos prefetch, which a generation counter, a pending-request record and a 30-second cooldown
 * keep from running twice or applying stale results.
 */
package com.ximalaya.qiqi.android.container.navigation

import android.annotation.SuppressLint
import io.reactivex.disposables.CompositeDisposable
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.annotation.IdRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.talreto.common.android.lib.tools.trigger.TriggerManager
import com.talreto.common.android.lib.tools.trigger.attachPopTrigger
import com.talreto.common.android.lib.util.UtilActivity
import com.talreto.common.android.lib.util.UtilGson
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.addTo
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.talreto.common.android.lib.util.transparentStatusBar
import com.talreto.common.android.lib.widget.CommonDialog
import com.albera.xmdisney.module.CocosCoursePreDownload
import com.albera.xmdisney.module.PreDownloadConfig
import com.albera.xmdisney.module.bootstrap.CocosBusinessDataPrefetch
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseActivity
import com.ximalaya.qiqi.android.cocos.warm.CocosWarmProcessManager
import com.ximalaya.qiqi.android.container.Navigator
import com.ximalaya.qiqi.android.container.guidance.viewmodel.GuiDanceViewModel
import com.ximalaya.qiqi.android.container.navigation.audio.player.AudioPlayerActivity
import com.ximalaya.qiqi.android.container.navigation.book.BookFragmentFlutter
import com.ximalaya.qiqi.android.container.navigation.dashboard.AddTeacherDialogHelper
import com.ximalaya.qiqi.android.container.navigation.dashboard.DashboardFragment
import com.ximalaya.qiqi.android.container.navigation.dashboard.handleResumeDialogs
import com.ximalaya.qiqi.android.container.navigation.dashboard.showHomePageDialogs
import com.ximalaya.qiqi.android.container.navigation.dashboard.showPendingHomeDialogs
import com.ximalaya.qiqi.android.container.navigation.dashboard.showSystemVersionPrompt
import com.ximalaya.qiqi.android.container.navigation.dashboard.expandtab.ExpandFragmentFlutter
import com.ximalaya.qiqi.android.container.navigation.mine.MineFragmentFlutter
import com.ximalaya.qiqi.android.container.navigation.study.StudyFragmentFlutter
import com.ximalaya.qiqi.android.container.navigation.study.StudyGuiDanceViewModel
import com.ximalaya.qiqi.android.container.remind.util.ClassRemindHelper
import com.ximalaya.qiqi.android.container.usercenter.LoginActivity
import com.ximalaya.qiqi.android.model.ApmStartupInfo
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.model.info.LoginTargetTab
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.info.UserInfo
import com.ximalaya.qiqi.android.network.CommonServices
import com.ximalaya.qiqi.android.network.NetworkApi
import com.ximalaya.qiqi.android.network.SchemaController
import com.ximalaya.qiqi.android.network.UrlConfig
import com.ximalaya.qiqi.android.share.ShareCodeReportHelper
import com.ximalaya.qiqi.android.startup.H5OfflineStartup
import com.ximalaya.qiqi.android.tool.ExchangeCodeHelper
import com.ximalaya.qiqi.android.tool.PlayTools
import com.ximalaya.qiqi.android.tool.WindowStyleHelper
import com.ximalaya.qiqi.android.tool.update.AppUpdateHelper
import com.ximalaya.qiqi.android.track.CourseTrack
import com.ximalaya.qiqi.android.track.DeviceProfileReporter
import com.ximalaya.qiqi.android.view.PermissionBottomViewHolder
import com.ximalaya.qiqi.android.widget.MiniPlayerManager
import com.ximalaya.ting.android.opensdk.model.track.Track
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener
import com.ximalaya.ting.android.xmtrace.XmTrace
import com.ximalaya.ting.kid.cocos.ORT
import com.ximalaya.ting.android.xmccmanager.XMCCManager
import account2.AccountManager
import account2.GlobalMMKV
import config.ConfigStore
import databinding.DialogCommonConfirmBinding
import databinding.DialogIsbnJumpBinding
import app.deeplink.dispatch
import app.deeplink.handleUrl
import event.ConsumableEvent
import java.lang.ref.WeakReference

class NavigationActivity : BaseActivity() {

    companion object {
        /**
         * Held in the companion, so one flag serves every instance: onCreate sets it, onDestroy
         * clears it, and isActive() reads it.
         */
        private var isAlive: Boolean = false

        @JvmOverloads
        fun start(context: Context?, extras: Bundle? = null, uri: Uri? = null, noAnim: Boolean = false, clearStack: Boolean = false) {
            UtilLog.d("NavigationActivity", "------explicitStart noAnimation=$noAnim")
            if (context == null) {
                return
            }
            Intent(context, NavigationActivity::class.java)
                .apply {
                    if (uri != null) {
                        data = uri
                    }
                    if (extras != null) {
                        putExtras(extras)
                    }
                    if (context is Application) {
                        // 非 Activity 的 Context 启动 Activity 需要带上 FLAG_ACTIVITY_NEW_TASK
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    // A cleared stack leaves the navigation as the task's only screen (after the first-entry guide).
                    if (clearStack) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    context.startActivity(this)
                    // overridePendingTransition(0, 0) must come right after startActivity to
                    // suppress the switch animation, and only an Activity has it, so other
                    // contexts keep the default animation.
                    if (noAnim && context is Activity) {
                        context.overridePendingTransition(0, 0)
                    }

                    // Finishing the login screen keeps it off the back stack, so leaving the
                    // navigation screen cannot return to it.
                    if (context is LoginActivity) {
                        context.finish()
                    }
                }
        }

        fun isActive() = isAlive
    }

    /**
     * Assigned in onCreate; callers use ?. so a call that arrives before assignment is skipped
     * rather than crashing.
     */
    private var navViewModel: NavigationViewModel? = null
    private lateinit var navView: BottomNavigationView
    /**
     * Name of the tab fragment on screen, written by each open* method, saved in
     * onSaveInstanceState and mapped back by selectFragmentByName. Null means no tab has been
     * opened yet, and handleLaunchTabSelection uses that to decide whether the cached launch tab
     * applies.
     */
    private var currentFragmentName: String? = null

    // 启动 tab 刷新请求的序号，用来丢弃过期的返回
    private var refreshCount = 0

    private var reStartSignalObserver: Observer<String>? = null
    private var openCocosSignalObserver: Observer<String?>? = null
    private val mineDotDisposable = CompositeDisposable()
    private var connectListener: IXmPlayerStatusListener? = null
    private var playerConnectedListener: XmPlayerManager.IConnectListener? = null
    /**
     * Set after the layout is inflated; onWindowFocusChanged subtracts it from the first focus
     * time.
     */
    private var actualCreateTime = 0L
    /**
     * Zero until the first window focus, so the startup timing is recorded only once.
     */
    private var createActivityCost = 0L
    /**
     * The first onResume skips handleResumeDialogs because onCreate has already set up the startup
     * dialogs.
     */
    private var isFirstResume = true
    /**
     * Once a warm-up reports success, scheduleCocosWarmUpTask stops posting the task; a false
     * result lets the next resume try again.
     */
    private var isCocosProcessWarmed = false
    /**
     * Raised by the cache-cleared event and cleared only when reloadCocosIfNeeded actually runs,
     * so a reload missed while paused happens on the next resume.
     */
    private var shouldReleaseCocosOnResume = false
    /**
     * Guards prefetchCocosTargetsOnce so only the first launch-tab response starts a prefetch.
     */
    private var hasPrefetchedCocosTargets = false

    // 每次发起请求递增，用来过滤过期请求的回调
    private var cocosPrefetchGeneration = 0L

    // 正在执行的预拉取请求参数，为空表示当前没有进行中的请求
    private var pendingCocosPrefetchGeneration: Long? = null
    /**
     * Account and environment of the request in flight; a new call with different values marks a
     * retry instead of starting a second request.
     */
    private var pendingCocosPrefetchAccountId: Long? = null
    private var pendingCocosPrefetchEnvironmentId: Int? = null

    // 请求期间如果登录态已经变化，结束当前请求后用新账号补发一次
    private var pendingCocosPrefetchRetry = false

    // 上一次发起拉取的参数。30秒内账号和环境没变化，跳过重复请求
    private var lastCocosPrefetchRequestTime = 0L
    /**
     * These values are written when a request is sent, not when it succeeds, so a failed request
     * also starts the 30-second cooldown.
     */
    private var lastCocosPrefetchAccountId: Long? = null
    private var lastCocosPrefetchEnvironmentId: Int? = null

    /**
     * The LiveData instance is kept so onDestroy removes the forever observer from the same object
     * it was added to.
     */
    private var cocosPrefetchTargetRefreshLiveData: LiveData<ConsumableEvent<Unit>>? = null
    private var classRemindHelper: ClassRemindHelper? = null
    private var studyGuiDanceViewModel: StudyGuiDanceViewModel? = null

    /**
     * Each event is consumed once and bypasses the cooldown, so an explicit refresh re-queries
     * unless a request is already in flight or a precondition is missing.
     */
    private val cocosPrefetchTargetRefreshObserver = Observer<ConsumableEvent<Unit>> { event ->
        event.consume {
            handleCocosBusinessPrefetch(true)
        }
    }

    /**
     * Posted 5 s after every onResume and removed in onPause; the state check still guards a run
     * that lands after the activity has left RESUMED.
     */
    private val idleReportDeviceHardwareProfile = Runnable {
        if (!isFinishing && !isDestroyed &&
            lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        ) {
            val reported = DeviceProfileReporter.ensureReported(
                applicationContext,
                "navigation_idle"
            )
            UtilLog.d(
                "NavigationActivity",
                "device hardware profile ensureReported finished: reported=$reported"
            )
        } else {
            UtilLog.d(
                "NavigationActivity",
                "device hardware profile report skipped before call: " +
                    "isFinishing=$isFinishing, isDestroyed=$isDestroyed, lifecycleState=${lifecycle.currentState}"
            )
        }
    }

    /**
     * Runs 2 s after resume. ORT is initialised and pre-extracted before the warm-up call, and the
     * warm-up result decides whether later resumes schedule this task again.
     */
    private val warmCocosProcessTask = Runnable {
        if (!isFinishing && !isDestroyed &&
            lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        ) {
            if (CocosWarmProcessManager.canWarmCocosProcess(this)) {
                ORT.ensureInit()
                ORT.preExtract(this)
                isCocosProcessWarmed =
                    CocosWarmProcessManager.warmUpGuaranteedCocosProcess(this, reason = "navigation_initial")
            }
        }
    }

    /**
     * Created lazily by the viewModels delegate on first access, scoped to this activity.
     */
    private val guiDanceViewModel: GuiDanceViewModel by viewModels()

    /**
     * -1 means no item has been selected yet; applyMenuItemIcon uses the stored id to rebuild the
     * previous item's icon.
     */
    private var selectedMenuId: Int = -1

    /**
     * Moves the whole task to the background instead of finishing, so the tabs and their fragments
     * survive a back press. super is not called, so the default finish never runs; the lint
     * suppression covers that.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        this.moveTaskToBack(true)
    }

    /**
     * Order matters: orientation is locked before super.onCreate, and the pre-download config is
     * loaded before anything that reads CocosCoursePreDownload.preDownloadConfig, which the
     * prefetch success path does.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        WindowStyleHelper.lockOrientationAdaptive(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_navigation)
        loadPreDownloadConfig()
        initNavigationContainer()
        applyGrayscaleMode()

        actualCreateTime = System.currentTimeMillis()
        UtilLog.d("NavigationActivity", "------onCreate")
        isAlive = true
        // Finishes only on the exact value "reStart", and finishSelf waits 200 ms before
        // finishing.
        reStartSignalObserver = Observer<String> { signal ->
            UtilLog.d("NavigationActivity", "------observer reStart $signal")
            if (signal == "reStart") {
                finishSelf()
            }
        }

        navViewModel = ViewModelProvider(this).get(NavigationViewModel::class.java)
        studyGuiDanceViewModel = ViewModelProvider(this).get(StudyGuiDanceViewModel::class.java)
        navView = findViewById(R.id.navigation_view)
        // On tablets the bar's elevation and outline are removed, so it casts no shadow.
        if (WindowStyleHelper.isTablet()){
            navView.elevation = 0f
            navView.outlineProvider = null
        }
        // Ripple and icon tint are cleared so the Lottie drawables show their own colours rather
        // than a tinted silhouette.
        navView.itemRippleColor  = null
        navView.itemIconTintList = null
        // Reselecting the current tab only logs, so tapping it again reloads nothing.
        navView.setOnNavigationItemReselectedListener { item ->
            UtilLog.d("NavigationActivity", "-----onNavi reselected $item")
        }

        // Items are dispatched by comparing titles with localized strings, so menu titles must
        // match these resources; unknown titles and the thought tab both open the study tab.
        // Returning true lets the bar mark the item checked.
        navView.setOnNavigationItemSelectedListener { item ->
            UtilLog.d("NavigationActivity", "-----onItem selected ${item.title} || $item")
            DeviceLoginLimit.checkLoginLimit(this) {
            }

            when (item.title) {
                getString(R.string.fragment_title_study) -> onStudyMenuSelected()
                getString(R.string.fragment_title_home) -> openExpandTab()
                getString(R.string.fragment_title_mine) -> openMineTab()
                getString(R.string.fragment_title_book) -> openBookFragment()
                getString(R.string.fragment_title_thought) -> openStudyTab()
                else -> openStudyTab()
            }
            // Plays the new item's icon and rebuilds the icon of the previously selected item.
            applyMenuItemIcon(item)
            MiniPlayerManager.setVisibilityByTab(item.title.toString())
            true
        }
        transparentStatusBar()
        // observeForever keeps delivering while the activity is stopped, which is why onDestroy
        // removes this observer explicitly.
        reStartSignalObserver?.also { StoreManager.reStartSignal().observeForever(reStartSignalObserver!!) }
        initMenuIcons()
        // Bound to this lifecycle. A null bean is ignored; every open bean schedules another
        // addPlayerStatusListener call with the one shared listener instance.
        StoreManager.entranceRecommendCourses().observe(this) { accompanyAudioBean ->
            UtilLog.d("NavigationActivity", "-----observer $accompanyAudioBean")
            if (accompanyAudioBean == null) {
                return@observe
            }
            if (!accompanyAudioBean.isClose) {
                UtilLog.d("NavigationActivity", "------on entranceRecommendCourses")
                registerPlayerListenerDelayed()
            }
        }

        // Only schemes containing either app scheme string are handled: the ISBN verify path is
        // checked through the view model first, others jump directly. The signal is then reset to
        // "", which the empty check ignores, so a redelivered value does not trigger the jump
        // twice.
        openCocosSignalObserver = Observer<String?> { scheme ->
            UtilLog.d("NavigationActivity", "-------observer openCocosSignal $scheme")
            if (scheme.isNullOrEmpty()) {
                return@Observer
            }
            if (scheme.contains("qmswenglish") || scheme.contains("qimiaoenglish")) {
                if (scheme.contains("/great_eng_verify")) {
                    handleIsbnCodeJump(scheme)
                } else {
                    SchemaController.handleJump(this, scheme)
                }

                StoreManager.openCocosSignal().value = ""
            }

        }
        openCocosSignalObserver?.let { StoreManager.openCocosSignal().observeForever(it) }
        MainApplication.instance.initDeferred()

        // Each switch defaults to "1", so these Cocos features stay on when the config centre
        // sends nothing, and any other value turns them off.
        val appConfigStore = ConfigStore.getInstance()
        val isCocosPreLoad = appConfigStore.getString("AppVersion", "QMCocosProLoad_Android", "1")
        XMCCManager.getInstance().preLoadEnable(isCocosPreLoad == "1")
        val isCocosPreExtract = appConfigStore.getString("AppVersion", "QMCocosPreExtract_Android", "1")
        ORT.setPreExtractEnabled(isCocosPreExtract == "1")
        // Sets the flag and tries the reload at once; if the activity is not resumed yet, the
        // reload posted from onResume picks it up.
        StoreManager.cocosCacheClearedEvent().observe(this) { event ->
            event?.consume {
                shouldReleaseCocosOnResume = true
                reloadCocosIfNeeded()
            }
        }
        cocosPrefetchTargetRefreshLiveData = StoreManager.cocosPrefetchTargetRefreshEvent()
        cocosPrefetchTargetRefreshLiveData?.observeForever(cocosPrefetchTargetRefreshObserver)
        //展示小红点
        handleShowMineDot()
        // The push URL or launch intent is handled before notification entry and before launch tab
        // selection, so handleTypeGo has already switched tabs when handleLaunchTabSelection
        // checks for a directed jump.
        handlePushUrl()
        handleNotificationEntry(intent)

        // Same convention as the Cocos switches: absent config means enabled.
        val h5OfflineModeNew = appConfigStore.getString("AppVersion", "QMH5Offline_Android", "1")
        H5OfflineStartup.updateEnabled("1" == h5OfflineModeNew)
        UtilLog.d("NavigationActivity", "H5离线开关$h5OfflineModeNew")
        // Startup dialogs register before the tab is chosen; handleLaunchTabSelection then picks
        // the first tab and starts the server refresh.
        setupStartupDialogs()
        onStartupEmpty()
        handleLaunchTabSelection(savedInstanceState, intent)

        // The mini player is refreshed only when a last-played track exists. If the player service
        // is not connected yet, the listener is registered on connect, and onDestroy removes it if
        // it is still held.
        if (PlayTools.getLastPlayTrack() != null) {
            //进入主页如果有需要播放的资源则将MiniPlay显示出来
            //播放器尚未连接时，在connect的listener中再进行处理
            MiniPlayerManager.refreshForActivity(this)
            val manager = XmPlayerManager.getInstance(this)
            if (manager.isConnected) {
                MiniPlayerManager.ensurePlayerListener()
            } else {
                playerConnectedListener = XmPlayerManager.IConnectListener {
                    MiniPlayerManager.ensurePlayerListener()
                }
                playerConnectedListener?.let { manager.addOnConnectedListerner(it) }
            }
        }
    }

    /**
     * Cancels the pending warm-up and removes the forever observers and player listeners; leaving
     * them registered would keep StoreManager's LiveData and the player manager pointing at this
     * destroyed activity.
     */
    override fun onDestroy() {
        cancelCocosWarmUpTask()
        cocosPrefetchTargetRefreshLiveData?.removeObserver(cocosPrefetchTargetRefreshObserver)
        cocosPrefetchTargetRefreshLiveData = null
        playerConnectedListener?.let {
            XmPlayerManager.getInstance(this).removeOnConnectedListerner(it)
        }
        playerConnectedListener = null
        super.onDestroy()
        // Cleared after super.onDestroy, so isActive() still reports true while the base class
        // tears down.
        isAlive = false
        reStartSignalObserver?.also { StoreManager.reStartSignal().removeObserver(reStartSignalObserver!!) }
        reStartSignalObserver = null
        openCocosSignalObserver?.let { StoreManager.openCocosSignal().removeObserver(it) }
        openCocosSignalObserver = null
        // Disposing cancels an unfinished fetchUserInfo, so its callbacks never touch the badge
        // after destroy.
        mineDotDisposable.dispose()
        XmPlayerManager.getInstance(this).removePlayerStatusListener(connectListener)
        connectListener = null

    }

    /**
     * Reruns deep link dispatch, TYPE_GO and notification handling for the new intent. Saved state
     * is passed as null, and since currentFragmentName is already set by then, the cached launch
     * tab is not applied; only a login target tab switches, and the refresh just stores the server
     * value.
     */
    @SuppressLint("MissingSuperCall")
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        dispatch(intent, this, false)
        handleTypeGo(intent)
        intent?.also {
            handleNotificationEntry(it)
        }
        handleLaunchTabSelection(null, intent)
    }

    /**
     * Removes both delayed callbacks so neither fires while paused; onResume posts them again.
     */
    override fun onPause() {
        window.decorView.removeCallbacks(idleReportDeviceHardwareProfile)
        UtilLog.d("NavigationActivity", "device hardware profile report callback removed onPause")
        cancelCocosWarmUpTask()
        super.onPause()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }

    /**
     * Every resume reruns the user deduction, whose callback checks for an exchange code and a
     * clipboard share code. MiniPlayer visibility follows the selected title, or "" when no item
     * matches.
     */
    override fun onResume() {
        super.onResume()
        DeviceLoginLimit.checkLoginLimit(this) {
        }
        navViewModel?.deduceUserByOrder({ userStatusInfo ->
            val exchangeCodeHelper = ExchangeCodeHelper
            exchangeCodeHelper.showDialogCallback = { code ->
                showExchangeCodeDialog(code)
            }
            exchangeCodeHelper.checkHasExchangeCode(this)
            ShareCodeReportHelper.checkClipboardShareCode(this)
        })
        //更新MiniPlay标题
        val selectedItemId = navView.selectedItemId
        val selectedMenu = navView.menu.findItem(selectedItemId)
        var selectedTitle = ""
        selectedMenu?.also {
            selectedTitle = it.title?.toString() ?: ""
        }
        MiniPlayerManager.setVisibilityByTab(selectedTitle)
        UtilLog.d("NavigationActivity", "-----onResume getIsAgreePolicy " + MainApplication.instance.getIsAgreePolicy())
        if (!isFirstResume) {
            //onResume时弹窗
            handleResumeDialogs(this)
        }
        isFirstResume = false
        // Posted instead of called directly, because the lifecycle only reaches RESUMED after
        // onResume returns and reloadCocosIfNeeded requires that state.
        window.decorView.post {
            reloadCocosIfNeeded()
        }
        scheduleDeviceHardwareProfileIdleReport()
        scheduleCocosWarmUpTask()
    }

    /**
     * The saved name is read back in handleLaunchTabSelection from onCreate's bundle, not in
     * onRestoreInstanceState.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("current_fragment_name", currentFragmentName)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs only on the first focus gain. Example: created at 1000 ms and focused at 1600 ms
        // gives 600 ms; with a stored firstActivityStartCost of 400 the copy holds first = 1000
        // and second = 600. With no stored info, null is written back and nothing is logged.
        if (hasFocus && createActivityCost == 0L) {
            createActivityCost = System.currentTimeMillis()
            val mainActivityCreateCost = createActivityCost - actualCreateTime
            val apmStartupInfo = StoreManager.apmStartupInfo().value
            val info = if (apmStartupInfo == null) {
                null
            } else {
                apmStartupInfo.copy(
                    startUpType = ApmStartupInfo.getStartUpType(),
                    firstActivityStartCost = mainActivityCreateCost + apmStartupInfo.firstActivityStartCost,
                    secondActivityStartCost = mainActivityCreateCost
                )
            }

            StoreManager.apmStartupInfo().value = info
            StoreManager.apmStartupInfo().value?.also { startupInfo ->
                ApmStartupInfo.log(startupInfo)
            }
            Store.Config.apmStartupVersion = "4.7.9"
            UtilLog.d(
                "NavigationActivity",
                "-----onWindowFocusChanged ${StoreManager.apmStartupInfo().value.toString()}"
            )
        }
    }

    /**
     * study模块底部菜单创建
     */
    private fun onStudyMenuSelected() {
        openStudyTab()
    }

    /**
     * expand模块底部菜单创建
     */
    private fun openExpandTab() {
        openExpandFragment()
        //报统计
        XmTrace.TraceBuilder().withMetaId(31029)
            .put("openPage", "expand")
            .put("currPage", "Navigation view")
            .send()
    }

    /**
     * 切换到mine模块
     */
    private fun openMineTab() {
        // Looked up by class simple name so an existing fragment is reused and keeps its state.
        // Opening the tab while the mine badge is visible reports "4" and hides the badge.
        var fragment = supportFragmentManager.findFragmentByTag(MineFragmentFlutter::class.java.simpleName)
        UtilLog.d("NavigationActivity", "------goMine fragment $fragment")
        val from = getCurrentFragment()
        if (fragment == null) {
            fragment = MineFragmentFlutter.newInstance(this)
        }
        UtilActivity.switchFragments(supportFragmentManager, from, fragment, R.id.fragment_container, false)
        currentFragmentName = "MineFragmentFlutter"
        //报统计
        XmTrace.TraceBuilder().withMetaId(29120)
            .put("openPage", "mine")
            .put("currPage", "Navigation view")
            .send()
        val badgeDrawable = navView.getBadge(R.id.mine)
        if (badgeDrawable != null && badgeDrawable.isVisible) {
            //点击后上报角标
            navViewModel?.reportUser("4")
            //点击后隐藏小红点
            removeBadge(R.id.mine)
        }
    }

    /**
     * 阅读模块底部菜单创建
     */
    private fun openBookFragment() {
        // Reuses the fragment with the tag "BookFragmentFlutter" if present, otherwise creates it
        // through the factory.
        var fragment = supportFragmentManager.findFragmentByTag("BookFragmentFlutter")
        UtilLog.d("NavigationActivity", "------goBook fragment $fragment")
        val from = getCurrentFragment()
        if (fragment == null) {
            fragment = BookFragmentFlutter.factory.create(this)
        }
        UtilActivity.switchFragments(supportFragmentManager, from, fragment, R.id.fragment_container, false)
        currentFragmentName = "BookFragmentFlutter"
    }

    /**
     * 学习页底部菜单创建
     */
    private fun openStudyTab() {
        openStudyFragment()
    }

    /**
     * 创建StudyFragmentFlutter
     */
    private fun openStudyFragment() {
        // Same reuse-or-create pattern as the other tabs, keyed by the fragment's simple class
        // name.
        var fragment = supportFragmentManager.findFragmentByTag(StudyFragmentFlutter::class.java.simpleName)
        UtilLog.d("NavigationActivity", "------goStudyFlutter fragment $fragment")
        val from = getCurrentFragment()
        if (fragment == null) {
            fragment = StudyFragmentFlutter.createInstance(this)
        }
        UtilActivity.switchFragments(supportFragmentManager, from, fragment, R.id.fragment_container, false)
        currentFragmentName = "StudyFragmentFlutter"
    }

    /**
     * 创建ExpandFragmentFlutter
     */
    private fun openExpandFragment() {
        var fragment = supportFragmentManager.findFragmentByTag(ExpandFragmentFlutter::class.java.simpleName)
        UtilLog.d("NavigationActivity", "------goExtendFlutter fragment $fragment")
        val from = getCurrentFragment()
        if (fragment == null) {
            fragment = ExpandFragmentFlutter.create(this)
        }
        UtilActivity.switchFragments(supportFragmentManager, from, fragment, R.id.fragment_container, false)
        currentFragmentName = "ExpandFragmentFlutter"
    }

    /**
     * 获取当前fragment
     */
    private fun getCurrentFragment(): Fragment? {
        // Before any tab has opened, falls back to DashboardFragment's simple name; if no fragment
        // has that tag, null is returned and passed to switchFragments as the source.
        val fragmentName: String? = if (currentFragmentName.isNullOrBlank()) {
            DashboardFragment::class.java.simpleName
        } else {
            currentFragmentName
        }
        UtilLog.d("NavigationActivity", "-------getFromFragment before $fragmentName")
        return supportFragmentManager.findFragmentByTag(fragmentName)
    }

    private fun finishSelf() {
        UtilLog.d("NavigationActivity", "-------finishSelf")
        // The 200 ms delay is posted on navView, so the finish runs after the current message and
        // any pending UI work.
        navView.postDelayed({
            finish()
        }, 200)
    }

    private fun handleTypeGo(intent: Intent?) {
        val bundle = intent?.extras
        // Returns when there is no TYPE_GO extra. The fragment switches immediately, while the
        // menu check is posted; values other than "3", "7" and "8" are ignored, matching the set
        // handleLaunchTabSelection treats as a directed jump.
        val typeGo = bundle?.getString("TYPE_GO") ?: return
        when (typeGo) {

            "3" -> {
                //切换到Mine模块
                openMineTab()
                postMenuSelection(R.id.mine)
            }

            "7" -> {
                //切换到Expand模块
                openExpandTab()
                postMenuSelection(R.id.expand)
            }
            "8" -> {
                //切换到Study模块
                openStudyTab()
                postMenuSelection(R.id.study)
            }
            else -> {

            }
        }
    }

    /**
     * 注册播放器状态切换监听器
     */
    private fun registerPlayerListenerDelayed() {
        // Posted on navView with a 1 ms delay, so registration runs after the current message. The
        // listener is created once and then reused for every later registration.
        navView.postDelayed({
            if (connectListener == null) {
                connectListener = NavigationSoundSwitchListener(this)
            }
            XmPlayerManager.getInstance(this).addPlayerStatusListener(connectListener)
        }, 1)
    }

    private fun showIsbnJumpDialog(openUrl: String?) {
        val binding = DialogIsbnJumpBinding.inflate(LayoutInflater.from(this))
        // Both buttons dismiss first. Confirm opens openUrl only when it is non-blank, and each
        // action sends its own camp tracking event.
        val dialog = CommonDialog.newInstance(binding.root, cancelable = true, cancelableOnTouchOutside = true)
        binding.btnConfirm.setOnClickListener {
            dialog.dismiss()
            //跳转开启的H5页面
            if (!openUrl.isNullOrBlank()) {
                Navigator.openActionSimple(this, openUrl)
            }
            CourseTrack.trackCampEventTwo()
        }
        binding.btnCancel.setOnClickListener {
            dialog.dismiss()
            cancelClick()
            CourseTrack.trackCampEventThree()
        }
        dialog.showSafe(supportFragmentManager, "")
        CourseTrack.trackCampEventOne()
    }

    /**
     *点击取消
     */
    private fun cancelClick() {

    }

    /**
     * Preconditions are checked in order: policy agreed, prefetch enabled after initMainProcess, a
     * positive account id, and a readable environment, where a failed read returns. While a
     * request is in flight, a call for a different account or environment marks a retry, and any
     * such call returns.
     */
    private fun handleCocosBusinessPrefetch(shouldBypassCooldown: Boolean = false) {
        //需要用户同意隐私政策后再获取
        if (!MainApplication.instance.getIsAgreePolicy()) {
            return
        }
        CocosBusinessDataPrefetch.initMainProcess(this)
        if (!CocosBusinessDataPrefetch.isEnabled) {
            UtilLog.d("NavigationActivity", "skip Cocos prefetch target request: disabled")
            return
        }
        //需要用户登录成功
        val accountId = AccountManager.getInstance().currentAccount?.id?.takeIf { it > 0L } ?: return
        val environmentId = runCatching { ORT.getWebServiceEnv().environment }
            .getOrNull()
            ?: return
        //进行中的请求不再重复触发，等待收尾后再处理登录态变化
        if (pendingCocosPrefetchGeneration != null) {
            if (pendingCocosPrefetchAccountId != accountId ||
                pendingCocosPrefetchEnvironmentId != environmentId
            ) {
                pendingCocosPrefetchRetry = true
            }
            UtilLog.d("NavigationActivity", "skip duplicate Cocos prefetch target request")
            return
        }

        val now = SystemClock.elapsedRealtime()
        val sameAccount = lastCocosPrefetchAccountId == accountId
        val sameEnvironment = lastCocosPrefetchEnvironmentId == environmentId

        // Example: a request at 10,000 ms for account 5, env 1 followed by a call at 25,000 ms
        // gives 15,000 < 30,000, so it is skipped; a call at 41,000 ms goes out. A changed account
        // or environment, or shouldBypassCooldown, skips the wait.
        if (!shouldBypassCooldown &&
            sameAccount &&
            sameEnvironment &&
            lastCocosPrefetchRequestTime > 0L &&
            now - lastCocosPrefetchRequestTime < 30_000L
        ) {
            UtilLog.d("NavigationActivity", "skip frequent Cocos prefetch target request")
            return
        }
        val viewModel = navViewModel ?: return
        // The generation is bumped and the pending and last-request records are written before the
        // query, so a callback can tell whether it is still current.
        val generation = ++cocosPrefetchGeneration
        pendingCocosPrefetchGeneration = generation
        pendingCocosPrefetchAccountId = accountId
        pendingCocosPrefetchEnvironmentId = environmentId
        lastCocosPrefetchRequestTime = now
        lastCocosPrefetchAccountId = accountId
        lastCocosPrefetchEnvironmentId = environmentId

        // Request state is cleared before the freshness check. If that clearing starts a retry,
        // the retry bumps cocosPrefetchGeneration, the check below then fails, and this response
        // is dropped in favour of the retry's.
        viewModel.queryCocosPrefetchTargets(
            onSuccess = { cocosPrefetchTargets ->
                clearCocosPrefetchRequestState(generation)
                if (!isLatestCocosPrefetchResponse(
                        generation = generation,
                        accountId = accountId,
                        environmentId = environmentId
                    )
                ) {
                    UtilLog.d("NavigationActivity", "ignore stale Cocos prefetch target response")
                    return@queryCocosPrefetchTargets
                }
                //没有下发有效的训练营id时按空处理
                val rawCampId = cocosPrefetchTargets?.campId?.takeIf { campId ->
                    campId > 0L
                }
                val accountScopedLessonIds = cocosPrefetchTargets
                    ?.lessonIds
                    .orEmpty()
                    .filter { lessonId -> lessonId > 0L }
                // 去重后最多取20个，其中前8个交给预拉取
                val cocosLessonIds = accountScopedLessonIds
                    .distinct()
                    .take(20)
                val prefetchLessonIds = cocosLessonIds.take(8)
                CocosCoursePreDownload.updateProtectedLessonIds(
                    if (rawCampId != null) cocosLessonIds else emptyList()
                )
                CocosBusinessDataPrefetch.updateTargets(rawCampId, prefetchLessonIds)

                if (rawCampId != null && cocosLessonIds.isNotEmpty()) {
                    //按预下载配置判断当前账号是否开启预下载
                    CocosCoursePreDownload.preDownloadConfig?.also { preDownload ->
                        if (preDownload.isEnable(accountId.toString())) {
                            // Runs only with a campId, at least one lesson and a pre-download
                            // config that enables the account id as a string; a config that failed
                            // to parse is null, which skips this step.
                            CocosCoursePreDownload.fetchConfig(cocosLessonIds)
                        }
                    }
                }
            },
            onError = { throwable ->
                clearCocosPrefetchRequestState(generation)
                UtilLog.e("NavigationActivity", "handleCocosBusinessPrefetch failed", throwable)
            }
        )
    }

    /**
     * Ignores callbacks whose generation is not the one in flight, so a late response from an
     * older request cannot clear a newer one. A marked retry is sent right away with the cooldown
     * bypassed.
     */
    private fun clearCocosPrefetchRequestState(generation: Long) {
        if (pendingCocosPrefetchGeneration != generation) {
            return
        }
        pendingCocosPrefetchGeneration = null
        pendingCocosPrefetchAccountId = null
        pendingCocosPrefetchEnvironmentId = null
        if (pendingCocosPrefetchRetry) {
            pendingCocosPrefetchRetry = false
            handleCocosBusinessPrefetch(true)
        }
    }

    private fun isLatestCocosPrefetchResponse(
        generation: Long,
        accountId: Long,
        environmentId: Int,
    ): Boolean {
        // All three must still match. An environment that cannot be read gives null and counts as
        // stale.
        return generation == cocosPrefetchGeneration &&
            AccountManager.getInstance().currentAccount?.id == accountId &&
            runCatching { ORT.getWebServiceEnv().environment }.getOrNull() == environmentId
    }

    /**
     * The flag is set before the call, so even if the prefetch returns early (not logged in,
     * disabled) this path does not try again; later prefetches come only from the refresh event or
     * a retry.
     */
    private fun prefetchCocosTargetsOnce() {
        if (!hasPrefetchedCocosTargets && !isFinishing && !isDestroyed) {
            hasPrefetchedCocosTargets = true
            handleCocosBusinessPrefetch()
        }
    }

    private fun reloadCocosIfNeeded() {
        // The flag is cleared only when the reload actually runs, so a call while paused leaves it
        // for the next resume.
        if (shouldReleaseCocosOnResume && !isFinishing && !isDestroyed &&
            lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        ) {
            shouldReleaseCocosOnResume = false
            ORT.ensureInit()
            ORT.requestCacheClearReload(this)
        }
    }

    private fun scheduleDeviceHardwareProfileIdleReport() {
        // Removing before posting keeps a single pending report however many times onResume runs.
        window.decorView.removeCallbacks(idleReportDeviceHardwareProfile)
        UtilLog.d("NavigationActivity", "device hardware profile report scheduled: delayMs=5000")
        window.decorView.postDelayed(idleReportDeviceHardwareProfile, 5000L)
    }

    private fun scheduleCocosWarmUpTask() {
        // After a successful warm-up nothing is posted; otherwise any earlier post is removed
        // first so only one 2 s task is pending.
        if (isCocosProcessWarmed) {
            return
        }
        cancelCocosWarmUpTask()
        window.decorView.postDelayed(warmCocosProcessTask, 2000L)
    }

    private fun cancelCocosWarmUpTask() {
        window.decorView.removeCallbacks(warmCocosProcessTask)
    }

    /**
     * 配置开启时整体置灰
     */
    private fun applyGrayscaleMode() {
        // Applies only after policy consent and when the config flag is true. A zero-saturation
        // colour filter on the decor view's hardware layer draws the whole window in grey, and
        // runCatching drops any failure.
        if (!MainApplication.instance.getIsAgreePolicy()) {
            return // 用户未同意隐私政策，不应用任何主题设置
        }
        if (!ConfigStore.getInstance().getBool("AppVersion", "EnableBlackWhiteMode", false)) {
            return
        }
        runCatching {
            val decorView = window.decorView
            val paint = Paint()
            val cm = ColorMatrix()
            cm.setSaturation(0f)
            paint.colorFilter = ColorMatrixColorFilter(cm)
            decorView.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
        }
    }

    private fun loadPreDownloadConfig() {
        // The config centre value wins; the MMKV cache is read only when that value is null or
        // empty, and it is not written here. A parse failure leaves the config null.
        var configJson: String? = ConfigStore.getInstance().getString("AppVersion", "PreDownloadConfig", "")
        UtilLog.d("NavigationActivity", "-----getPreDownloadConfig 000 $configJson")
        val cachedConfigJson = GlobalMMKV.mmkv?.getString("PreDownloadConfig", "")
        if (configJson.isNullOrEmpty()) {
            // 配置中心没有下发时使用本地缓存
            configJson = cachedConfigJson
        }
        var preDownloadConfig: PreDownloadConfig? = null
        if (configJson != null) {
            try {
                preDownloadConfig = UtilGson.fromJson(configJson, PreDownloadConfig::class.java)
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
        UtilLog.d("NavigationActivity", "-----getPreDownloadConfig $preDownloadConfig")
        CocosCoursePreDownload.preDownloadConfig = preDownloadConfig
    }

    private fun initNavigationContainer() {
        WindowStyleHelper.applyContentWidth(
            this,
            com.baijiayun.blive.R.id.container,
            R.id.fragment_container,
            R.id.navigation_view
        )
    }

    private fun setupStartupDialogs() {
        // The condition count is set before the dialogs and popups below register with
        // TriggerManager.
        TriggerManager.setTriggerCallbackConditionNum(4)
        showHomePageDialogs(this)
        showSystemVersionPrompt(this)
        AppUpdateHelper.startUpdateCheck(this)
        PermissionBottomViewHolder(this).showPermissionDialog()

        // The helper holds the activity only through a WeakReference, so it does not keep the
        // screen reachable on its own.
        classRemindHelper = ClassRemindHelper(WeakReference(this))
        classRemindHelper?.getClassRemindInfo()

        queryAddTeacherDialog()
        showPendingHomeDialogs(this)
        handleShowStudyGuidance()
        handleShowBckNewUserGuide()
    }

    //拉取用户信息并更新我的页小红点
    private fun handleShowMineDot() {
        // The network fetch updates the badge once and a failure removes it; the observer keeps it
        // current whenever StoreManager publishes new user info.
        CommonServices.fetchUserInfo(
            onSuccess = { updateMineDot(it) },
            onError = { removeBadge(R.id.mine) },
            parentDis = mineDotDisposable
        )
        StoreManager.userInfo().observe(this) { userInfo ->
            updateMineDot(userInfo!!)
        }
    }

    private fun updateMineDot(userInfo: UserInfo) {
        // No cash-back entries (or a missing list) removes the badge. Otherwise a null report
        // result for "4" shows the badge and any non-null result removes it; openMineTab reports
        // "4" when the badge is clicked.
        val cashBackSize = userInfo.userCashBackInfoResult?.entitiesList?.size ?: 0
        if (cashBackSize <= 0) {
            removeBadge(R.id.mine)
            return
        }
        navViewModel?.queryUserReport("4") { reportResult ->
            UtilLog.d("NavigationActivity", "用户上报结果：$reportResult")
            if (reportResult == null) {
                showBadge(R.id.mine)
            } else {
                removeBadge(R.id.mine)
            }
        }
    }

    private fun onStartupEmpty() {

    }

    private fun handleShowStudyGuidance() {
        // Every true emission attaches the popup trigger again with priority 200; when it fires,
        // the study tab opens.
        studyGuiDanceViewModel?.popupVisible?.observe(this) { shouldShow ->
            UtilLog.d("NavigationActivity", "-------shouldShowStudyGuidance observer $shouldShow")
            if (shouldShow == true) {
                //检查并添加回调
                attachPopTrigger("study_guidance_dialog", priority = 200) {
                    //onTrigger时切换到学习页
                    openStudyTab()
                }
            }
        }
    }

    //显示小红点
    private fun showBadge(id: Int) {
        // getOrCreateBadge reuses an existing badge, so repeated calls only restyle it.
        navView.getOrCreateBadge(id).run {
            backgroundColor = getColor(R.color.color_FF2323)
            verticalOffset = (UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.margin_4))
        }
    }

    private fun removeBadge(id: Int) {
        navView.removeBadge(id)
    }

    private fun initMenuIcons() {
        val menu = navView.menu
        for (i in 0 until menu.size()) {
            val menuItem = menu.getItem(i)
            UtilLog.d("NavigationActivity", "----initMenuIcon title ${menuItem.title}")
            // Each item gets its own drawable, chosen by its title.
            menuItem.icon = createMenuIcon(menuItem.title.toString())
        }
    }

    /**
     * Loads the composition synchronously from raw resources and returns a new drawable on each
     * call. navView is set as the callback so frame changes invalidate the bar; unknown titles use
     * the study animation.
     */
    private fun createMenuIcon(exePath:String): LottieDrawable {
        val menuIconRes: Int
        when (exePath) {
            getString(R.string.fragment_title_study) -> {
                menuIconRes = R.raw.ani_bottom_menu_study_anim
            }
            getString(R.string.fragment_title_home) -> {
                menuIconRes = R.raw.ani_bottom_menu_home_anim
            }
            getString(R.string.fragment_title_mine) -> {
                menuIconRes = R.raw.ani_bottom_menu_mine_anim
            }
            getString(R.string.fragment_title_thought) -> {
                menuIconRes = R.raw.ani_reading_planning
            }
            getString(R.string.fragment_title_book) -> {
                menuIconRes = R.raw.ani_bottom_menu_books_anim
            }
            else -> {
                menuIconRes = R.raw.ani_bottom_menu_study_anim
            }
        }
        UtilLog.d("NavigationActivity", "-----getLottieDrawable res $menuIconRes")
        val lottieTask = LottieCompositionFactory.fromRawResSync(this, menuIconRes)
        val drawable = LottieDrawable()
        drawable.callback = navView
        drawable.setComposition(lottieTask.value)
        return drawable
    }

    /**
     * With isInit false the icon jumps to its last frame before playing. When the selection moves,
     * the previous item's icon is replaced with a fresh drawable. Example: study selected, user
     * taps mine: the mine icon plays, study gets a new icon, and selectedMenuId becomes mine;
     * reselecting the same item resets nothing.
     */
    private fun applyMenuItemIcon(item: MenuItem?, isInit:Boolean = true) {
        if (item == null) {
            return
        }
        val drawable = item.icon as? LottieDrawable
        if (drawable != null) {
            if (!isInit) {
                drawable.frame = drawable.maxFrame.toInt()
            }
            if (!drawable.isAnimating) {
                drawable.playAnimation()
            }
        }
        // 切换选中项时，重置上一个菜单的图标
        if (item.itemId != selectedMenuId && selectedMenuId != -1) {
            val preMenuCache = navView.menu.findItem(selectedMenuId)
            UtilLog.d("NavigationActivity", "----reset pre menu $preMenuCache")
            preMenuCache.icon = createMenuIcon(preMenuCache.title.toString())
        }
        selectedMenuId = item.itemId
    }

    private fun queryAddTeacherDialog() {
        // A null resource shows nothing; a null result code is passed as 0.
        navViewModel?.queryAddTeacherDialog({ resourceInfo, resultCode ->
            if (resourceInfo != null) {
                AddTeacherDialogHelper.showAddTeacherDialog(resourceInfo, resultCode ?: 0, this)
            }
        }, { })
    }

    /**
     * Only a non-blank entry extra acts. The check waits for the player connection and opens the
     * audio player only if the current sound is a Track with the matching play source.
     */
    private fun handleNotificationEntry(intent: Intent) {
        val notificationEntry = intent.getStringExtra("notification_entry")
        if (!notificationEntry.isNullOrBlank()) {
            PlayTools.ensureConnected {
                val playingTrack = XmPlayerManager.getInstance(MainApplication.instance).currSound as? Track
                    ?: return@ensureConnected
                if (playingTrack.playSource == 8002) {
                    AudioPlayerActivity.start(this, playingTrack.albumId, trackId = playingTrack.dataId)
                }
            }
        }
    }

    @SuppressLint("AutoDispose")
    fun submitAudioRecord(
        workId: Long,
        uid: String,
        recordId: Long? = null,
        errorType: String? = null,
        errorBeanList: String? = null
    ) {
        // A null errorType logs and returns without sending anything.
        if (errorType == null) {
            UtilLog.e("NavigationActivity", "------submitAudioRecord errorType $errorType")
            return
        }
        NetworkApi.submitAudioRecord(workId, uid, recordId, errorType, errorBeanList)
            .attemptGetResponseBody()
            .composeForApi()
            .doOnNext {
                UtilLog.d("NavigationActivity", "-----dataNew $it")
            }.doOnError {
                UtilLog.e("NavigationActivity", "submitRecord failed")
            }.doOnSubscribe {
                // The subscription is added to the lifecycle helper when subscribed, so its
                // lifetime is tied to the helper.
                it.addTo(getLifecycleHelper())
            }.subscribe()
    }

    private fun postMenuSelection(@IdRes menuId: Int) {
        // Posted so it runs after the current fragment switch; it plays the item's icon, updates
        // selectedMenuId and marks the item checked.
        navView.post {
            val menu = navView.menu.findItem(menuId)
            applyMenuItemIcon(menu)
            menu.isChecked = true
        }
    }

    private fun selectFragmentByName() {
        // Maps a restored name back to its tab; "ExpandTabFragment" also maps to expand, and null
        // or unknown names open study.
        when (currentFragmentName) {
            "MineFragmentFlutter" -> {
                openMineTab()
                postMenuSelection(R.id.mine)
            }
            "ExpandFragmentFlutter" -> {
                openExpandTab()
                postMenuSelection(R.id.expand)
            }
            "ExpandTabFragment" -> {
                openExpandTab()
                postMenuSelection(R.id.expand)
            }
            "BookFragmentFlutter" -> {
                openBookFragment()
                postMenuSelection(R.id.book)
            }
            else -> {
                openStudyTab()
                postMenuSelection(R.id.study)
            }
        }
    }

    private fun handlePushUrl() {
        //判断Store.pushUrl是否不为空，不为空进行跳转
        if (StoreManager.pushUrl.isNullOrBlank()) {
            dispatch(intent, this, false)
            handleTypeGo(intent)
        } else {

            try {
                StoreManager.pushUrl?.also {
                    handleUrl(it)
                    StoreManager.pushUrl = null
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }

    private fun handleShowBckNewUserGuide() {
        guiDanceViewModel._guidanceInfo.observe(this) { guidanceInfo ->
            if (guidanceInfo.userGroup == 1 && !guidanceInfo.popupList.isNullOrEmpty()) {
                attachPopTrigger("user_guide_dialog", priority = 201) {
                    //onTrigger时切换页面
                    openBookFragment()
                }
            }
        }
        guiDanceViewModel.loadGuidanceInfo("3")
    }

    // 启动 tab：2 为阅读，其余为学习
    private fun getLaunchTab(uid: Long): Int {
        // Example: uid 0 or negative, or no MMKV instance, gives 1 (study); uid 42 reads
        // "user_module_launch_tab_42" and defaults to 1.
        if (uid <= 0L) {
            return 1
        }
        return GlobalMMKV.mmkv?.getInt(launchTabKey(uid), 1) ?: 1
    }

    private fun saveLaunchTab(uid: Long, launchTab: Int) {
        GlobalMMKV.mmkv?.putInt(launchTabKey(uid), launchTab)
    }

    /**
     * One key per uid, so each account on the device keeps its own launch tab.
     */
    private fun launchTabKey(uid: Long): String {
        return "user_module_launch_tab_$uid"
    }

    private fun switchLaunchTab(launchTab: Int) {
        // Only 2 opens the book tab; every other value opens study.
        if (launchTab == 2) {
            openBookFragment()
            postMenuSelection(R.id.book)
        } else {
            openStudyTab()
            postMenuSelection(R.id.study)
        }
    }

    @SuppressLint("AutoDispose")
    private fun handleLaunchTabSelection(savedInstanceState: Bundle?, intent: Intent?) {
        UtilLog.d("NavigationActivity", "-----handleLaunchTabSelection savedInstanceState=$savedInstanceState")
        // These are the same TYPE_GO values handleTypeGo acts on. Any other value does not block
        // the cached launch tab.
        // The tab a new user picked in the first-entry guide is a directed jump as well.
        val loginTab = LoginTargetTab.fromValue(intent?.getStringExtra("login_target_tab"))
        val hasTypeGo = loginTab != null || when (intent?.getStringExtra("TYPE_GO")) {
            "3", "7", "8" -> true
            else -> false
        }
        // 只有非恢复、非指定跳转的首次进入才使用缓存的启动 tab
        val shouldApplyLaunchTab = savedInstanceState == null && currentFragmentName == null && !hasTypeGo
        // Priority is restored state first, then the login target tab, then the cached launch tab.
        // Example: no saved state and TYPE_GO "7" makes hasTypeGo true, so the cached tab is
        // skipped and the expand tab opened by handleTypeGo stays.
        if (savedInstanceState != null) {
            currentFragmentName = savedInstanceState.getString("current_fragment_name")
            selectFragmentByName()
        } else if (loginTab != null) {
            switchLaunchTab(loginTab.cacheValue)
        } else if (shouldApplyLaunchTab) {
            switchLaunchTab(getLaunchTab(MainApplication.instance.getUid()))
        }
        refreshLaunchTabSelection(shouldApplyLaunchTab)
    }

    private fun refreshLaunchTabSelection(shouldApplyLaunchTab: Boolean) {
        val uid = MainApplication.instance.getUid()
        // Guests (uid 0 or less) neither refresh nor trigger the Cocos prefetch.
        if (uid <= 0L) {
            return
        }
        val cachedLaunchTab = getLaunchTab(uid)
        // Example: refreshes start as serial 1 and then 2; when response 1 arrives, refreshCount
        // is 2, so it is dropped without saving.
        val requestSerial = ++refreshCount
        val fragmentNameAtRequest = currentFragmentName
        val requestTime = SystemClock.elapsedRealtime()
        UtilLog.d("NavigationActivity", "-----开始刷新启动 tab，uid=$uid")
        NetworkApi.queryLaunchTab()
            .attemptGetResponseBody()
            .composeForApi { }
            .doOnNext { info ->
                // A response without a module keeps the cached tab.
                val launchTab = info.data ?: return@doOnNext
                // 期间又发起了新的刷新，丢弃这次结果
                if (requestSerial != refreshCount) {
                    return@doOnNext
                }
                // A current response is always saved, so the next cold start uses it even when no
                // switch happens now.
                saveLaunchTab(uid, launchTab)
                UtilLog.d(
                    "NavigationActivity",
                    "-----refreshLaunchTabSelection tab=$launchTab cost=${SystemClock.elapsedRealtime() - requestTime}"
                )
                // Switches only on a first entry, when the server tab differs from the cached one
                // and the user has not changed tabs meanwhile. Example: cached 1, server 2, still
                // on study: switch to book; if the user opened mine first, the value is only
                // saved.
                if (shouldApplyLaunchTab && launchTab != cachedLaunchTab &&
                    currentFragmentName == fragmentNameAtRequest
                ) {
                    switchLaunchTab(launchTab)
                }
                // The first current response with a tab starts the one-time Cocos prefetch; if the
                // refresh fails, the prefetch waits for a refresh event.
                prefetchCocosTargetsOnce()
            }.doOnError {
                UtilLog.e("NavigationActivity", "-----refreshLaunchTabSelection failed", it)
            }.doOnSubscribe {
                it.addTo(getLifecycleHelper())
            }.subscribe()
    }

    private fun handleIsbnCodeJump(scheme: String) {
        UtilLog.d("NavigationActivity", "-----handleIsbnCodeJump scheme $scheme")
        // Success jumps to the returned URL when non-blank and otherwise to the original scheme;
        // the failure callback shows the ISBN dialog with the provided URL.
        navViewModel?.verifyIsbnLesson(scheme, { url ->
            UtilLog.d("NavigationActivity", "-----handleIsbnCodeJump url $url")
            if (!url.isNullOrBlank()) {
                SchemaController.handleJump(this, url)
            } else {
                SchemaController.handleJump(this, scheme)
            }
        }, { openUrl ->
            showIsbnJumpDialog(openUrl)
        })
    }

    private fun showExchangeCodeDialog(code: String) {
        // Declared before the dialog exists; the click listeners read it when clicked, by which
        // time it holds the created dialog.
        var dialogChange: DialogFragment? = null
        val view = View.inflate(this, R.layout.dialog_common_confirm, null)
        val binding = DialogCommonConfirmBinding.bind(view)
        binding.tvTitle.text = "兑换商品"
        binding.tvContent.text = "您复制了兑换码，是否需要兑换？"
        val cancelButton = binding.btnCancel
        cancelButton.text = getString(com.baijiayun.groupclassui.R.string.cancel)
        cancelButton.setOnClickListener {
            dialogChange?.dismissAllowingStateLoss()
        }
        val confirmButton = binding.btnConfirm
        confirmButton.text = "去兑换"
        confirmButton.setOnClickListener {
            UtilLog.d("ExchangeCodeHelper", "------showExchangeCodeDialog $code")
            // The target is the configured exchange URL, or the default redeem URL when the config
            // has none, with the code appended as the redeemCode query parameter.
            SchemaController.handleJump(
                this,
                ConfigStore.getInstance().getString(
                    "AppVersion",
                    "QMExchangeCodeUrl",
                    UrlConfig.getRedeemCodeUrl()
                ) + "?redeemCode=" + code
            )
            dialogChange?.dismissAllowingStateLoss()
        }
        val dialog = CommonDialog.newInstance(view, cancelable = true)
        dialogChange = dialog
        dialog.show(supportFragmentManager, CommonDialog::class.simpleName)
    }
}
