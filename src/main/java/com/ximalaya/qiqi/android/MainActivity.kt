/*
 * Launch activity that plays a muted splash video and then decides where the user goes next. On a
 * fresh launch it first prepares the next page and then runs the video. The splash ends on
 * completion, error or a 5 s timeout; on a restored instance it ends at once. The end of the
 * splash then posts a delayed handler message that either shows the policy consent dialog or opens
 * the navigation page. Logged-out users enter the quick-login or plain login flow instead. Flags
 * such as startupRunning, splashHidden, splashFinished, isNavigationActivityReady and hasNavigated
 * guard these async paths against running twice.
 */
package com.ximalaya.qiqi.android

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.widget.CommonDialog
import com.galtefen.android.loginbusiness.callback.PreVerifyCallback2
import com.galtefen.android.loginbusiness.model.PreVerifyResultParcel
import com.galtefen.android.loginbusiness.serviceImpl.LoginServiceImpl
import com.ximalaya.qiqi.android.base.BaseActivity
import com.ximalaya.qiqi.android.base.DialogHost
import com.ximalaya.qiqi.android.container.Navigator
import com.ximalaya.qiqi.android.container.basemode.BaseModeActivity
import com.ximalaya.qiqi.android.container.navigation.NavigationActivity
import com.ximalaya.qiqi.android.container.navigation.extend.land.LandNavigator
import com.ximalaya.qiqi.android.container.usercenter.login.LoginProvider
import com.ximalaya.qiqi.android.container.usercenter.setupuser.SetupUserViewModel
import com.ximalaya.qiqi.android.model.DeviceBuildInfo
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.info.UserInfo
import com.ximalaya.qiqi.android.network.CommonServices
import com.ximalaya.qiqi.android.network.DeepLinkHandler
import com.ximalaya.qiqi.android.network.ServiceUrls
import com.ximalaya.qiqi.android.startup.StartupHelper
import com.ximalaya.qiqi.android.tool.ActivityHelper
import com.ximalaya.qiqi.android.tool.ClickSpan
import com.ximalaya.qiqi.android.tool.DoubleAccountCheckUtils
import com.ximalaya.qiqi.android.tool.OrientationConfig
import com.ximalaya.qiqi.android.track.HttpDnsTracker
import com.ximalaya.ting.android.xmtrace.XmTrace
import common.LoginManager
import common.MmkvHolder
import config.ConfigStore
import databinding.PolicyDialogBinding
import java.lang.ref.WeakReference

/**
 * 应用启动页
 */
class MainActivity : BaseActivity(), DialogHost {

    /**
     * Created only in initMainContent, so it stays null until the splash has finished.
     */
    private var startupViewModel: StartupViewModel? = null

    /**
     * Read only inside userInfoCallback's success branch.
     */
    private val setupUserViewModel: SetupUserViewModel by viewModels()

    /**
     * Zero means the first window focus has not been seen yet; it is set once and never reset.
     */
    private var firstFocusTime = 0L

    /**
     * Looked up only on a fresh launch; the restore path in onCreate never sets these, so every
     * use is null-safe.
     */
    private var splashVideoView: VideoView? = null
    private var splashMaskView: View? = null

    /**
     * splashHidden means the mask was removed after the first frame or the fallback.
     * splashFinished is terminal: once set by finishSplash or onDestroy, every later splash
     * callback becomes a no-op.
     */
    private var splashHidden = false
    private var splashFinished = false

    /** 避免生命周期重复触发启动后动作 */
    private var startupRunning = false

    /** 是否已满足跳转 `NavigationActivity` 的前置条件 */
    private var isNavigationActivityReady = false

    /** 避免重复跳转 */
    private var hasNavigated = false

    /**
     * 登录页是否展示返回按钮
     */
    private var needBackButton: Boolean? = false

    /**
     * TAG is shared by all log lines here, and orientationReported lives for the whole process
     * rather than per activity.
     */
    companion object {
        private const val TAG = "MainActivity"

        /**
         * 是否已上报页面方向（仅首次成功后置位）
         */
        var orientationReported: Boolean = false
        /**
         * With cleanTask the existing task is cleared and the launch screen starts in a new one; a
         * null context does nothing.
         */
        fun startActivity(context: Context?, cleanTask: Boolean) {
            if (context == null) return
            val newIntent = Intent(context, MainActivity::class.java)
            if (cleanTask) newIntent.flags =
                (Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(newIntent)
        }
    }

    /**
     * Required by DialogHost; this activity only declares it.
     */
    override var commonDialog: CommonDialog? = null

    /**
     * Start point for firstActivityStartCost, measured in onWindowFocusChanged.
     */
    private var createTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 初始化 Activity 辅助工具
        ActivityHelper.initialize(this)

        createTime = System.currentTimeMillis()
        UtilLog.d(TAG, "-----onCreate")
        // 不是任务栈根且由桌面图标启动时直接结束
        if (!isTaskRoot) {
            val intent = intent
            val action = intent.action
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == action) {
                finish()
                return
            }
        }
        // Installed before the restore branch, so both paths record the window insets.
        setupInsetsListener()
        // On a restore, the layout and video are skipped. finishSplash("restore") goes straight to
        // initMainContent, which schedules the dialog-or-navigate message.
        if (savedInstanceState != null) {
            startPostLaunch()
            finishSplash("restore")
            return
        }

        ActivityHelper.transparentStatusBar(this)
        setContentView(R.layout.activity_main)

        // 使用工具类处理边到边适配
        ActivityHelper.applyEdgeToEdge(
            this,
            R.id.main_content,
            R.id.bottom_actions
        )

        // Post-launch preparation runs before the splash, so readiness flags are set by the time
        // the handler message arrives.
        startPostLaunch()
        initSplashAnimation()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Marks the splash finished first, so any video callback still queued finds the flag and
        // returns.
        splashFinished = true
        // 移除用户信息观察者，防止内存泄漏
        MainApplication.appAccess.session().pendingUserInfo()?.removeObservers(this)
        // Drops pending dialog, navigation and finish messages. Nulling the handler then turns
        // later postDelayed calls into no-ops.
        mainHandler?.removeCallbacksAndMessages(null)
        mainHandler = null
        splashVideoView?.removeCallbacks(splashFallbackRunnable)
        splashVideoView?.removeCallbacks(splashTimeoutRunnable)
        // 停止视频播放
        stopSplashVideo()
        splashVideoView = null
        splashMaskView = null
    }

    @SuppressLint("MissingSuperCall")
    override fun onNewIntent(intent: Intent?) {
        // Only an intent that carries a data URI is passed on as a deep link; anything else is
        // ignored.
        super.onNewIntent(intent)
        val uri = intent?.data
        if (intent == null || uri == null) return

        UtilLog.d(TAG, "-----onNewIntent $uri")
        DeepLinkHandler.handle(this, uri.toString())
    }

    override fun onResume() {
        super.onResume()
        // The launch event is reported on every resume. The orientation report inside
        // reportOrientation runs at most once per process.
        XmTrace.Builder().event(28184, "lanchview")
            .put("openPage", "MainActivity")
            .put("currPage", "MainActivity")
            .report()
        reportOrientation()
    }

    override fun onStop() {
        // The video is hidden and stopped only after the splash has ended, so stopping in the
        // middle of playback leaves it in place.
        if (splashFinished) {
            splashVideoView?.visibility = View.GONE
            stopSplashVideo()
        }
        super.onStop()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Only the first gain of focus counts. For example, created at 1000 ms and focused at 1450
        // ms gives a cost of 450. If the stored value is null, it stays null.
        if (hasFocus && firstFocusTime == 0L) {
            firstFocusTime = System.currentTimeMillis()
            StoreManager.apmStartupInfo().value = StoreManager.apmStartupInfo().value?.copy(
                firstActivityStartCost = firstFocusTime - createTime
            )
        }
    }

    /**
     * Saves the status bar and navigation bar heights and the screen density into Store.Config
     * whenever the window insets change.
     */
    private fun setupInsetsListener() {
        // 读取安全区域
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { view, windowInsets ->
            UtilLog.d(
                TAG,
                "-----initLayout 0 ${windowInsets.systemWindowInsetTop} ||bottom ${windowInsets.systemWindowInsetBottom}"
            )
            ViewCompat.onApplyWindowInsets(view, windowInsets)
            Store.Config.apply {
                // A top inset of 0 keeps the previously stored status bar height, or 0 if there is
                // none. For example, an earlier height of 72 with a new top inset of 0 stays 72,
                // while a new top inset of 96 becomes 96.
                val statusBarHeight =
                    if (windowInsets.systemWindowInsetTop == 0) deviceBuildInfo?.statusBarHeight
                        ?: 0 else windowInsets.systemWindowInsetTop
                deviceBuildInfo = DeviceBuildInfo(
                    statusBarHeight = statusBarHeight,
                    navBarHeight = windowInsets.systemWindowInsetBottom,
                    density = resources.displayMetrics.density
                )
                UtilLog.d(TAG, "-----initLayout $deviceBuildInfo")
            }
            // The insets are returned unconsumed, so child views still receive them.
            windowInsets
        }
    }

    /**
     * 启动后处理：根据隐私协议与登录状态准备下一页，并更新 DNS 配置
     */
    private fun startPostLaunch() {
        // Guards against running twice, for example from both onCreate branches.
        if (startupRunning) return
        startupRunning = true
        UtilLog.d(TAG, "-----开始准备启动后的下一页")
        val appAccess = MainApplication.appAccess
        // Before consent the next page is marked ready but nothing else happens. Policy handling
        // and config updates then wait for goDashboardOrLogin after the user agrees.
        if (!appAccess.session().isAgreed()) {
            isNavigationActivityReady = true
            UtilLog.d(TAG, "")
            return
        }

        // The user is bound and the user id set only when cached basic info exists, but readiness
        // is set either way.
        if (LoginManager.instance().isLoggedIn()) {
            // 已登录，需要做一些预加载
            Store.Login.basicInfo?.let {
                LoginManager.instance().saveBasicInfo(it)
                StartupHelper.helper.bindUser(this)
                appAccess.session().setUserId(it.uid.toString())
            }
            isNavigationActivityReady = true
            refreshStartupUserData()
            // Navigates here only if the splash has already ended. Otherwise navigation comes from
            // the message posted by scheduleDialogCheck.
            if (splashFinished) {
                // 启动动画已结束时直接跳转
                navigateToNavigation()
            }
        } else {
            // 未登录
            isNavigationActivityReady = true
            UtilLog.d(TAG, "")
        }
        // Reached only when consent already exists; both the logged-in and logged-out branches
        // lead here.
        appAccess.session().onPolicyHandled()
        updateDnsConfig()
    }

    /**
     * Fire-and-forget: success and failure are only logged, and navigation does not wait for the
     * result.
     */
    private fun refreshStartupUserData() {
        CommonServices.fetchUserInfo(
            onSuccess = { UtilLog.d(TAG, "-----启动用户信息刷新成功") },
            onError = { UtilLog.d(TAG, "-----启动用户信息刷新失败") }
        )
    }

    /**
     * The finish is delayed by 1 s so the login page opens on top before this activity closes. It
     * does nothing once mainHandler has been cleared.
     */
    fun scheduleFinish() {
        mainHandler?.postDelayed(
            {
                finish()
                overridePendingTransition(0, 0)
            },
            1_000
        )
    }

    /**
     * Runs the login service's pre-verification. A result opens the quick-login page with the
     * result parcel; any error falls back to the plain login page.
     */
    private fun startQuickLogin() {
        val quickLoginService =
            LoginServiceImpl(LoginProvider.loginService())
        quickLoginService.preloadVerify(
            this,
            object : PreVerifyCallback2 {
                override fun onPreVerifyResult(preVerifyResult: PreVerifyResultParcel?) {
                    UtilLog.d(TAG, "----onPreloadSuccess $preVerifyResult")
                    navigateToQuickLogin(preVerifyResult)
                }

                override fun onPreVerifyError(i: Int, s: String?) {
                    UtilLog.d(TAG, "----onPreloadError code:$i message:$s")
                    navigateToLogin()
                }
            }
        )
    }

    /**
     * The back button and custom theme extras are added only when needBackButton is true. The
     * field defaults to false and startLoginFlow sets it to false before quick login.
     */
    private fun navigateToLogin() {

        val bundle = Bundle()
        if (needBackButton == true) {
            bundle.putBoolean("need_back_btn", true)
            bundle.putBoolean("needCustomizeTheme", true)
        }
        Navigator.toLoginPage(this,bundle)
        scheduleFinish()
    }

    /**
     * Always hides the back button and forwards the pre-verification result, which may be null.
     */
    private fun navigateToQuickLogin(preVerifyResult: PreVerifyResultParcel?) {
        val bundle = Bundle()
        bundle.putBoolean("need_back_btn", false)
        bundle.putBoolean("needCustomizeTheme", true)
        bundle.putBoolean("quick_login", true)
        bundle.putParcelable("quick_login_data", preVerifyResult)
        Navigator.toLoginPage(this,bundle)
        scheduleFinish()
    }

    /**
     * Publishes the launch intent's data string to openCocosSignal; when the intent has no data,
     * the signal is left untouched.
     */
    private fun handleIntent(intent: Intent?) {
        val uri = intent?.dataString
        uri?.let {
            StoreManager.openCocosSignal().value = it
        }
        UtilLog.d(TAG, "-------handleIntent $intent uri $uri")
    }

    /**
     * Runs at most once and never after the splash has finished. It cancels the fallback so the
     * mask is not hidden a second time.
     */
    private fun hideSplashMask(reason: String?) {
        if (splashFinished || splashHidden) return
        splashVideoView?.removeCallbacks(splashFallbackRunnable)
        splashHidden = true
        splashMaskView?.visibility = View.GONE
        UtilLog.d(TAG, "-----Splash mask hidden, reason=$reason")
    }

    /**
     * Reached only through finishSplash, whose flag guard means it runs once per instance.
     */
    private fun initMainContent() {
        // 初始化主页内容
        startupViewModel = ViewModelProvider(this)[StartupViewModel::class.java]
        handleIntent(intent)
        scheduleDialogCheck()
    }

    /**
     * Wires every player callback to the splash handlers. The prepared callback starts playback,
     * and the end of the splash funnels into finishSplash.
     */
    private fun initSplashAnimation() {
        // Splash VideoView
        splashVideoView = findViewById(R.id.splash_video)
        splashMaskView = findViewById(R.id.splash_mask)
        splashHidden = false
        UtilLog.d(
            TAG,
            "-----VideoView initSplashAnimation: splashVideoView=$splashVideoView, splashMaskView=$splashMaskView"
        )

        splashVideoView?.let { videoView ->
            UtilLog.d(TAG, "-----VideoView found, setting up video")
            // 设置 VideoView 可见
            videoView.visibility = View.VISIBLE
            videoView.alpha = 1f

            // 设置视频源
            val videoUri = Uri.parse("android.resource://" + packageName + "")
            UtilLog.d(TAG, "-----VideoView Setting video URI: $videoUri")
            videoView.setVideoURI(videoUri)

            // 设置播放完成监听
            videoView.setOnCompletionListener { onSplashCompletion(it) }

            videoView.setOnErrorListener { mp, what, extra -> onSplashError(mp, what, extra) }

            videoView.setOnInfoListener { _, what, _ -> onSplashInfo(what) }

            // 准备播放并开始
            videoView.setOnPreparedListener { mediaPlayer -> onSplashPrepared(videoView, mediaPlayer) }
        }
        // The 5 s timeout starts counting before the video is even prepared, so a stalled player
        // still ends the splash.
        splashVideoView?.postDelayed(splashTimeoutRunnable, 5000L)
    }

    /**
     * Runs only once and only when ready. Both branches finish this activity without a transition
     * animation.
     */
    private fun navigateToNavigation() {
        if (hasNavigated) {
            UtilLog.d(TAG, "-----跳转已执行，忽略重复触发")
            return
        }
        if (!isNavigationActivityReady) {
            UtilLog.d(TAG, "-----NavigationActivity 还未准备好，等待...")
            return
        }
        UtilLog.d(TAG, "-----跳转到 NavigationActivity（无动画模式）")
        hasNavigated = true
        if (LoginManager.instance().isLoggedIn()) {
            NavigationActivity.start(this, null, null)
            finish()
            overridePendingTransition(0, 0)
        } else {
            startLoginFlow()
            finish()
            overridePendingTransition(0, 0)
        }
    }

    /**
     * Shows an app chooser for the URL. If starting it throws, for example because no browser
     * exists, a toast is shown instead.
     */
    fun openUrl(context: Context, url: String) {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(url)
        try {
            context.startActivity(Intent.createChooser(intent, getString(R.string.webview_open)))
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(context, getString(R.string.webview_no_browser), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * A null reason skips the report entirely.
     */
    private fun reportLaunchPage(reason: String?, code: Int) {
        if (reason == null) return
        XmTrace.Builder().event(28184, "lanchview")
            .put("openPage", "MainActivity")
            .put("currPage", "MainActivity")
            .put("code", code.toString())
            .put("reason", reason)
            .report()
    }

    /**
     * If quick login is not initialized, the plain login page opens and the event is reported with
     * code 0. Otherwise quick-login pre-verification starts.
     */
    private fun startLoginFlow() {
        val appAccess = MainApplication.appAccess
        if (!appAccess.isQuickLoginInited()) {
            UtilLog.d(TAG, "common_login")
            reportLaunchPage("isInited later", 0)
            navigateToLogin()
        } else {
            UtilLog.d(TAG, "quick_login")
            needBackButton = false
            startQuickLogin()
        }
    }

    /**
     * Turns four 《…》 pairs in the policy text into clickable links. It expects the text to contain
     * at least four such pairs in this order.
     */
    private fun setupAgreementLinks(policyText: TextView) {
        policyText.highlightColor = Color.TRANSPARENT
        val text = Html.fromHtml(
            getString(R.string.policy_dialog_tips).replace("\n", "")
        )
        val spannableString = SpannableString(text)
        // The span runs from the opening 《 to one past the closing 》. In "A《x》B《y》", the first
        // span is 1..4 and the next search starts at 4.
        spannableString.setSpan(
            ClickSpan { onUserAgreementClick(it) },
            text.indexOf("《", 0),
            text.indexOf("》", 0) + 1,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        // Each following pair is searched for after the end of the previous one. The fourth span
        // instead takes the last 《 and last 》 in the text.
        var start = text.indexOf("》", 0) + 1
        spannableString.setSpan(
            ClickSpan { onPrivacyPolicyClick(it) },
            text.indexOf("《", start),
            text.indexOf("》", start) + 1,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        start = text.indexOf("》", start) + 1
        spannableString.setSpan(
            ClickSpan { onThirdPartySdkClick(it) },
            text.indexOf("《", start),
            text.indexOf("》", start) + 1,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        spannableString.setSpan(
            ClickSpan { onPermissionListClick(it) },
            text.lastIndexOf("《"),
            text.lastIndexOf("》") + 1,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        policyText.text = spannableString
        // ClickSpan only receives taps with LinkMovementMethod set. The transparent highlight
        // color above hides the press highlight.
        policyText.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Shows the dialog when the user has not agreed yet, or has agreed but the policy was updated.
     */
    private fun scheduleDialogCheck() {
        val appAccess = MainApplication.appAccess
        val isAgree = appAccess.session().isAgreed()
        val isPolicyUpdate = appAccess.session().isPolicyUpdated()
        val isShowPolicy = !isAgree || isAgree && isPolicyUpdate
        UtilLog.d(
            TAG,
            "-----shouldShowDialog isAgree $isAgree || isPolicyUpdate $isPolicyUpdate ||isShowPolicy $isShowPolicy "
        )
        val msg = Message.obtain()
        // arg1 = 2 means show the dialog, and 1 means try to navigate; arg2 carries the update
        // flag. For example, agreed and updated gives arg1 = 2 and arg2 = 1.
        msg.arg1 = if (isShowPolicy) 2 else 1
        msg.arg2 = if (isPolicyUpdate) 1 else 0
        mainHandler?.sendMessageDelayed(msg, 100)
    }

    /**
     * The dialog is measured at its fixed width with unbounded height. If it is taller than the
     * screen minus twice the margin, the window is capped at that height and the inner layout
     * spreads so it can scroll. For example, screen 2000 and margin 84 give a cap of 1832, so
     * content of 1900 scrolls.
     */
    private fun showPolicyDialog(isPolicyUpdate: Int) {
        if (supportFragmentManager.isDestroyed) {
            return
        }
        val contentView = View.inflate(this, R.layout.dialog_policy, null)
        val dialogVb = PolicyDialogBinding.bind(contentView)

        val dialogWidth = resources.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.size_300)
        val horizontalMargin = resources.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.margin_28)
        val screenHeight = resources.displayMetrics.heightPixels
        val maxHeight = screenHeight - horizontalMargin * 2
        dialogVb.policyText.text = Html.fromHtml(
            getString(R.string.policy_dialog_tips)
        )
        setupAgreementLinks(dialogVb.policyText)
        dialogVb.baseModeButton.text = getString(R.string.base_mode_msg_tips)

        contentView.measure(
            View.MeasureSpec.makeMeasureSpec(dialogWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val needScroll = contentView.measuredHeight > maxHeight
        if (needScroll) {
            val params = dialogVb.dialogLayout.layoutParams as ConstraintLayout.LayoutParams
            params.matchConstraintDefaultHeight = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_SPREAD
            dialogVb.dialogLayout.layoutParams = params
        }
        contentView.layoutParams =
            ViewGroup.LayoutParams(dialogWidth, if (needScroll) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT)

        val dialog = Dialog(this)
        dialog.requestWindowFeature(1)
        // Neither outside taps nor back dismiss it; only the agree and base-mode actions move on.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.setContentView(contentView)
        dialog.show()
        dialog.window?.apply {
            setBackgroundDrawableResource(R.drawable.bg_dialog)
            setGravity(Gravity.CENTER)
            setLayout(dialogWidth, if (needScroll) maxHeight else ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        // Records consent only if it is not already stored, then reports orientation, which is now
        // allowed. It dismisses the dialog and waits 1.5 s after a policy update or 3 s on first
        // consent before routing. The value returned is postDelayed's result, or null if the
        // handler is gone.
        val agreePolicy = {
            setDialogVisible(this, true)
            val usage = MainApplication.appAccess
            if (!usage.session().isAgreed()) {
                Store.Login.agreePolicy = true
                usage.session().setAgreed()
            }

            reportOrientation()
            dialog.dismiss()
            val delay = if (isPolicyUpdate == 1) 1500L else 3000L
            mainHandler?.postDelayed({
                // A missing remote policy version is stored as an empty value.
                val policyVersion =
                    ConfigStore.getInstance().getString("SDKControl", "AppPolicyVersion", null) ?: ""
                Store.Login.appPolicyVersion = policyVersion
                UtilLog.d(TAG, "----showPolicyDialog $policyVersion || isPolicyUpdate $isPolicyUpdate delay $delay")
                setDialogVisible(this, false)
                goDashboardOrLogin()
            }, delay)
        }
        dialogVb.baseModeButton.setOnClickListener { onBaseModeClick(it) }
        dialogVb.agreeButton.setOnClickListener { onAgreeClick(agreePolicy, it) }
        // A base-mode switch event runs the same consent path. The observer lives as long as this
        // activity's lifecycle.
        StoreManager.baseModeSwitchEvent().observe(this) {
            agreePolicy()
        }
    }

    /**
     * stopPlayback can throw IllegalStateException on some player states; suspend is used as the
     * fallback.
     */
    private fun stopSplashVideo() {
        val videoView = splashVideoView ?: return
        try {
            videoView.stopPlayback()
        } catch (e: IllegalStateException) {
            videoView.suspend()
        }
    }

    private fun reportOrientation() {
        // Skipped before consent and after one success. A failed report leaves the flag false, so
        // the next resume or agreement tries again.
        if (orientationReported || !MainApplication.appAccess.session().isAgreed()) {
            return
        }
        runCatching {
            XmTrace.Builder().id(69861).category("others")
                .put("intended_land", OrientationConfig.getLandscapeRequest().toString())
                .put(
                    "actual_orientation",
                    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) "landscape" else "portrait"
                )
                .put("requested_orientation", requestedOrientation.toString())
                .put("", resources.configuration.smallestScreenWidthDp.toString())
                .put("device_model", Build.MODEL)
                .report()
        }.onSuccess {
            orientationReported = true
        }.onFailure {
            UtilLog.e(TAG, "-----reportOrientation failed", it)
        }
    }

    /**
     * Posted 500 ms after playback starts, so the mask still goes away if the first-frame event
     * never arrives.
     */
    private val splashFallbackRunnable = Runnable { onFallbackTimeout() }

    /**
     * Posted 5 s after setup, so the splash ends even if the video never finishes.
     */
    private val splashTimeoutRunnable = Runnable { onSplashTimeout() }

    /**
     * Runs at most once. It cancels both timers, shows the mask again to cover the switch, and
     * clears every listener so the player cannot call back.
     */
    private fun finishSplash(reason: String?) {
        if (splashFinished) {
            UtilLog.d(TAG, "-----Splash already finished, ignore reason=$reason")
            return
        }
        splashFinished = true
        splashVideoView?.removeCallbacks(splashFallbackRunnable)
        splashVideoView?.removeCallbacks(splashTimeoutRunnable)
        splashMaskView?.visibility = View.VISIBLE
        splashVideoView?.apply {
            setOnPreparedListener(null)
            setOnCompletionListener(null)
            setOnErrorListener(null)
            setOnInfoListener(null)
            // On "completion" the player has already stopped by itself; every other reason stops
            // and hides the video here.
            if (reason != "completion") {
                // completion 由播放器自行结束，其他情况需要主动清理
                stopSplashVideo()
                visibility = View.GONE
            }
        }
        UtilLog.d(TAG, "-----Switch to main content, reason=$reason")
        initMainContent()
    }

    /**
     * Routing after consent. A logged-in user binds the cached info and opens the dashboard
     * whether the user-info fetch succeeds or fails; otherwise the login flow starts.
     */
    private fun goDashboardOrLogin() {
        if (LoginManager.instance().isLoggedIn()) {
            Store.Login.basicInfo?.let {
                LoginManager.instance().saveBasicInfo(it)
                StartupHelper.helper.bindUser(this)
                MainApplication.appAccess.session().setUserId(it.uid.toString())
            }
            CommonServices.fetchUserInfo(
                onSuccess = { LandNavigator.goDashboard(this) },
                onError = { LandNavigator.goDashboard(this) }
            )
        } else {
            startLoginFlow()
        }
        MainApplication.appAccess.session().onPolicyHandled()
        updateDnsConfig()
    }

    /**
     * Copies four remote config values into MMKV. A null or empty remote value never overwrites
     * the stored one, and nothing is written when MMKV is unavailable.
     */
    private fun updateDnsConfig() {
        val remoteConfig = ConfigStore.getInstance()
        val version = remoteConfig.getString("AppVersion", "EnableHttpDnsVersion", "")
        if (!version.isNullOrEmpty()) {
            val mmkv = MmkvHolder.get()
            mmkv?.putString("EnableHttpDnsVersion", version)
        }
        val pushVersion = remoteConfig.getString("AppVersion", "EnablePushVersion", "")
        if (!pushVersion.isNullOrEmpty()) {
            val mmkv = MmkvHolder.get()
            mmkv?.putString("EnablePushVersion", pushVersion)
        }
        val httpDnsConfig = remoteConfig.getString("AppVersion", "HttpDnsConfig", "")
        if (!httpDnsConfig.isNullOrEmpty()) {
            val mmkv = MmkvHolder.get()
            mmkv?.putString("HttpDnsConfig", httpDnsConfig)
        }
        val preDownloadConfig = remoteConfig.getString("AppVersion", "PreDownloadConfig", "")
        if (!preDownloadConfig.isNullOrEmpty()) {
            val mmkv = MmkvHolder.get()
            mmkv?.putString("PreDownloadConfig", preDownloadConfig)
        }
        UtilLog.d(TAG, "----updateDNSConfig version $version || pushVersion $pushVersion || config $httpDnsConfig || $preDownloadConfig")
        reportHttpDnsInfo()
    }

    /**
     * Flushes the HTTP DNS events cached so far as tracking events, then clears the cache so they
     * are not sent twice.
     */
    private fun reportHttpDnsInfo() {
        val httpDnsInfo = HttpDnsTracker.getCachedInfos()
        if (httpDnsInfo.isNotEmpty()) {
            for (info in httpDnsInfo) {
                HttpDnsTracker.track(info.step, info.status, info.message, info.name)
            }
            HttpDnsTracker.clear()
        }
    }

    private fun onSplashCompletion(player: MediaPlayer?) {
        UtilLog.d(TAG, "-----VideoView Splash video completed")
        finishSplash("completion")
    }

    /**
     * Returning true marks the error as handled, so the VideoView does not show its own error
     * dialog.
     */
    private fun onSplashError(player: MediaPlayer?, what: Int, extra: Int): Boolean {
        UtilLog.e(TAG, "-----Video playback error: what=$what, extra=$extra")
        finishSplash("error:$what/$extra")
        return true
    }

    /**
     * Hides the mask when the first video frame renders. It returns false so the event is not
     * consumed.
     */
    private fun onSplashInfo(what: Int): Boolean {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            hideSplashMask("first_frame")
        }
        return false
    }

    private fun onSplashPrepared(
        videoView: VideoView,
        mediaPlayer: MediaPlayer?
    ) {
        // A prepare that arrives after a timeout or error is paused instead of played.
        if (splashFinished) {
            UtilLog.d(TAG, "-----Video prepared after splash finished, skip playback")
            videoView.pause()
            return
        }
        UtilLog.d(TAG, "-----Video prepared, starting playback")
        // Plays once and muted, then starts the 500 ms fallback that hides the mask.
        mediaPlayer?.isLooping = false
        mediaPlayer?.setVolume(0f, 0f)
        videoView.start()
        videoView.postDelayed(splashFallbackRunnable, 500L)
        UtilLog.d(TAG, "-----Video started")
    }

    private fun onUserAgreementClick(view: View) {
        UtilLog.d(TAG, "-----11111")
        openUrl(this, ServiceUrls.userAgreementUrl())
    }

    private fun onPrivacyPolicyClick(view: View) {
        openUrl(this, ServiceUrls.privacyPolicyUrl())
    }

    private fun onThirdPartySdkClick(view: View) {
        openUrl(this, "https://m.qiqixue.com/xmkp-fe-service/policy/qqx-children-third-party-sdk-list")
    }

    private fun onPermissionListClick(view: View) {
        openUrl(this, ServiceUrls.permissionListUrl())
    }

    private fun onBaseModeClick(view: View) {
        BaseModeActivity.start(this)
    }

    /**
     * Runs the consent lambda and ignores its result.
     */
    private fun onAgreeClick(agreePolicy: () -> Boolean?, view: View) {
        agreePolicy()
    }

    private fun onFallbackTimeout() {
        // Has an effect only if neither the first frame nor the end of the splash has already
        // removed the mask.
        if (!splashHidden && !splashFinished) {
            hideSplashMask("prepared_fallback")
        }
    }

    private fun onSplashTimeout() {
        // Ends the splash only if nothing else did first, and logs whether the video was still
        // playing.
        if (!splashFinished) {
            val videoView = splashVideoView
            UtilLog.w(TAG, "-----VideoView Splash video timeout, force continue, isPlaying=${videoView?.isPlaying}")
            finishSplash("timeout")
        }
    }

    /**
     * Holds the activity weakly, so a pending message never keeps it alive. arg1 = 1 tries
     * navigation, and any other value shows the dialog with arg2 as the update flag.
     */
    private class MainHandler(private val activityRef: WeakReference<MainActivity>) : Handler() {
        override fun handleMessage(msg: Message) {
            val activity = activityRef.get()
            if (msg.arg1 == 1) {
                activity?.tryNavigateIfReady()
            } else {
                activity?.showPolicyDialogFromMessage(msg.arg2)
            }
        }
    }

    /**
     * Created when the activity is constructed and nulled in onDestroy, so every use is null-safe.
     */
    private var mainHandler : MainHandler? = MainHandler(WeakReference(this))

    /**
     * Navigation waits here until startPostLaunch has marked the next page ready.
     */
    private fun tryNavigateIfReady() {
        if (isNavigationActivityReady) {
            navigateToNavigation()
        }
    }

    private fun showPolicyDialogFromMessage(isPolicyUpdate: Int) {
        showPolicyDialog(isPolicyUpdate)
    }

    /**
     * After the double-account check, the success branch opens the user's page and records the
     * "NewUserPurchase" test; the other branch does nothing.
     */
    private val userInfoCallback: (UserInfo) -> Unit = { userInfo ->
        DoubleAccountCheckUtils.checkDoubleAccount(
            this,
            6,
            {
                LandNavigator.openForUser(this, userInfo)
                setupUserViewModel.userAbTesting("NewUserPurchase")
            },
            {
            }
        )
    }
}
