/*
 * Shows a one-tap login screen with a pre-verified phone number and its carrier, an agreement
 * checkbox with policy links, and buttons for quick login, WeChat login and other login.
 * onCreateView restores arguments or saved state, inflates the binding, then builds views and
 * listeners. The binding is cleared in onDestroyView, so delayed and callback code checks it
 * before touching views. A window-insets animation callback follows the soft keyboard frame by
 * frame and calls setContentOffset to move the button panel and the content container. On login
 * success, user info is fetched and the app routes onward; a failure falls back to the regular
 * login page.
 */
package com.ximalaya.qiqi.android.container.usercenter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import app.ui.binding.SplashScreenBinding
import com.ximalaya.qiqi.android.R
import com.talreto.common.android.lib.util.UtilFastClick
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.UtilScreen
import com.talreto.common.android.lib.util.waitForHeight
import com.talreto.common.android.lib.widget.CommonDialog
import com.galtefen.android.loginbusiness.callback.LoginPopupCallback
import com.galtefen.android.loginbusiness.model.PreVerifyResultParcel
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.adcenter.StoreReporter
import com.ximalaya.qiqi.android.base.BaseDialogView
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.container.Navigator
import com.ximalaya.qiqi.android.container.navigation.DeviceLoginLimit
import com.ximalaya.qiqi.android.container.navigation.extend.land.BreakThroughJumpUtil
import com.ximalaya.qiqi.android.container.policy.PolicyActivity
import com.ximalaya.qiqi.android.container.usercenter.login.LoginManager
import com.ximalaya.qiqi.android.container.usercenter.login.WeiXinLoginProxyActivity
import com.ximalaya.qiqi.android.container.usercenter.setupuser.SetupUserViewModel
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.info.UserInfo
import com.ximalaya.qiqi.android.network.CommonServices
import com.ximalaya.qiqi.android.network.UrlConfig
import com.ximalaya.qiqi.android.tool.DoubleAccountCheckUtils
import com.ximalaya.qiqi.android.tool.TabletLandscapeHelper
import com.ximalaya.qiqi.android.tool.ThrottledClickableSpan
import com.ximalaya.qiqi.android.tool.WechatLoginConfig
import com.ximalaya.qiqi.android.track.trackPhoneLoginPageView
import com.ximalaya.ting.android.host.manager.login.model.MessagePopupVO
import com.ximalaya.ting.android.xmtrace.XmTrace
import java.lang.ref.WeakReference
import loginmodel.LoginInfo
import kotlin.jvm.internal.Ref
import loginhelper.LoginHelper

class QuickLoginFragment : BaseFragment(), BaseDialogView {
    override var dialog: CommonDialog? = null
    private var binding: SplashScreenBinding? = null
    /**
     * These argument-backed fields are written back by onSaveInstanceState under the same keys
     * that restoreArguments reads.
     */
    private var bizKey: String? = null
    private var preVerifyResult: PreVerifyResultParcel? = null
    private var loginSession: LoginHelper? = null
    /**
     * Defaults to 1 here, in restoreArguments when only arguments are present, and in
     * onSaveInstanceState when the value is null.
     */
    private var bindPhone: Int? = 1
    private var needBackBtn: Boolean? = false
    private var isRegister: Boolean? = false
    private var animateEntrance: Boolean? = true
    private var hideWechatLogin: Boolean? = false
    /**
     * Starts true, but setupListener sets it to false whenever the checkbox icon is visible, so a
     * user who sees the box must tick it before any login can start.
     */
    private var agreementChecked = true

    /**
     * 软键盘高度
     */
    private var imeBottom: Float = 0f

    /**
     * 内容区域高度，用于滑动键盘的差量计算
     */
    private var contentHeight: Float = 0f
    companion object {
        fun create(): QuickLoginFragment {
            return QuickLoginFragment()
        }

        private const val TAG = "QuickLoginFragment"
    }

    override fun getContentLayoutRes(): Int = R.layout.bind_splash_screen

    private val setupUserViewModel by viewModels<SetupUserViewModel>()

    /**
     * Runs once user info arrives after a successful quick login. Routing and the A/B call happen
     * only in the first callback passed to checkDoubleAccount; the second callback does nothing.
     */
    private var getUserInfoSuccess: (UserInfo) -> Unit = { userInfo ->
        val activity = requireActivity()
        DoubleAccountCheckUtils.checkDoubleAccount(activity, 6, {
            // 根据用户信息确定后续跳转
            BreakThroughJumpUtil.routeAfterLogin(requireActivity(), userInfo)
            setupUserViewModel.userAbTesting("NewUserPurchase")
        }, {
        })
    }

    /**
     * Throws if read before onCreateView sets binding or after onDestroyView clears it, so
     * asynchronous code goes through binding?.run instead.
     */
    private val requireBinding: SplashScreenBinding
        get() = binding!!

    /**
     * Returns the current flag, and when it is false also pops the bubble tip asking the user to
     * read the agreements; both login entry points return early on false.
     */
    private fun ensureAgreementChecked(): Boolean {
        if (!agreementChecked) {
            requireBinding.bubbletips.setTipsText(UtilResource.getString(R.string.hint_read_agreements))
            requireBinding.bubbletips.visibility = View.VISIBLE
            requireBinding.bubbletips.show()
        }
        return agreementChecked
    }

    /**
     * Fallback for every quick-login failure except code 40310: opens the regular login page with
     * a back button and the custom theme.
     */
    private fun openLoginNavigator() {
        val bundle = Bundle().apply {
            putBoolean("need_back_btn", true)
            putBoolean("needCustomizeTheme", true)
        }
        Navigator.toLoginPage(requireActivity(), bundle)
    }

    /**
     * Rejects rapid repeat taps and an unticked agreement first. The callback turns the loading
     * indicator on at begin and off on failure. On success it fetches user info and routes through
     * getUserInfoSuccess, or routes onward without user info if that fetch fails, then reports
     * type 2 to StoreReporter.
     */
    private fun goQuickLogin() {
        if (UtilFastClick.isFastClick()) {
            return
        }
        if (!ensureAgreementChecked()) {
            return
        }
        val loginCallback = object : LoginPopupCallback {
            override fun onLoginBegin() {
                UtilLog.d(TAG, "----onLoginBegin")
                setLoadingIndicator(activity, true)
            }

            override fun onLoginSuccess(loginInfo: LoginInfo) {
                UtilLog.d(TAG, "----onLoginSuccess $loginInfo")
                CommonServices.fetchUserInfo(false, onSuccess = getUserInfoSuccess,
                    onError = {
                        BreakThroughJumpUtil.routeWithoutUserInfo(requireActivity())
                    })
                StoreReporter.reportByType(2)
            }

            override fun onLoginFailed(code: Int, message: String?, data: MessagePopupVO?) {
                UtilLog.d(TAG, "----onLoginFail")
                setLoadingIndicator(activity, false)
                // For code 40310, shows the restriction dialog built from the popup data, where
                // missing fields pass through as null, and skips the fallback login page.
                if (code == 40310) {
                    DeviceLoginLimit.showLoginRestrictionDialogV2(
                        requireActivity(),
                        resources,
                        data?.title,
                        data?.buttonText,
                        data?.content
                    ) {}
                    return
                }
                openLoginNavigator()
            }
        }
        // A fresh helper is built for each attempt and kept in loginSession; the previous one is released.
        loginSession?.release()
        val loginHelper = LoginHelper(LoginManager.createLoginCallback(),
            LoginManager.createLoginConfig())
        loginSession = loginHelper
        loginHelper.quickLogin(requireContext(), loginCallback)
    }

    /**
     * Wired to the WeChat login button; applies the same fast-click and agreement checks as quick
     * login, then starts WeiXinLoginProxyActivity with a sourcePage extra.
     */
    private fun startPhoneLogin() {
        if (UtilFastClick.isFastClick()) {
            return
        }
        if (!ensureAgreementChecked()) {
            return
        }
        val bundle = Bundle().apply {
            putString("sourcePage", "手机号登录页")
        }
        WeiXinLoginProxyActivity.start(context,bundle)
    }

    /**
     * Called with 0 when the keyboard closes and with the live keyboard inset during its
     * animation. It moves the button panel up by the inset, capped at a quarter of the screen,
     * then shifts the content container only once the inset passes half the final keyboard height.
     * Returns early once the view is destroyed.
     */
    fun setContentOffset(offsetForKeyboard: Float) {
        if (binding == null) {
            return
        }
        val safeContentOffset = UtilScreen.screenHeight / 4.0f
        // Example: with a 2000px screen the resting top is 500; an inset of 300 gives top 200, and
        // any inset above 500 pins the panel at 0.
        val top = if (offsetForKeyboard > safeContentOffset) {
            0f
        } else {
            safeContentOffset - offsetForKeyboard
        }
        requireBinding.topButtons.y = top
        // bottom is the layout edge, which setting y (a translation) does not move, so it stays
        // the same reference on every frame.
        val bottom = requireBinding.topButtons.bottom.toFloat()
        val defaultContentTop = requireBinding.activityContainer.top.toFloat()

        val offset = UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.margin_22)
        val safeOffsetForKeyboard = imeBottom / 2
        val fixedBottom = bottom - (offsetForKeyboard + offset + contentHeight)
        val safeFixedBottom = bottom - (safeOffsetForKeyboard + offset + contentHeight)
        // Example: bottom 1800, margin 60, contentHeight 400, imeBottom 800 gives a threshold of
        // 940. An inset of 300 gives 1040, which is at least the threshold, so the content stays
        // at its default top. An inset of 500 gives 840, so the container moves to 840.
        val contentTop = if (fixedBottom >= safeFixedBottom) {
            defaultContentTop
        } else {
            fixedBottom
        }
        requireBinding.activityContainer.y = contentTop
        // The bubble tip is translated by the same amount as the container, so it stays next to
        // the checkbox.
        requireBinding.bubbletips.translationY = contentTop - defaultContentTop
    }

    /**
     * A value from the saved bundle wins. Getters on a non-null bundle return non-null values, so
     * arguments are read only when savedInstanceState is null. Runs before inflation because
     * setupView reads preVerifyResult and needBackBtn.
     */
    fun restoreArguments(savedInstanceState: Bundle?) {
        bindPhone = savedInstanceState?.getInt("bind_phone") ?: arguments?.getInt("bind_phone", 1)
        bizKey = savedInstanceState?.getString("arg.biz_key")
            ?: arguments?.getString("arg.biz_key")
        needBackBtn =
            savedInstanceState?.getBoolean("need_back_btn") ?: arguments?.getBoolean("need_back_btn")
        isRegister =
            savedInstanceState?.getBoolean("is_register") ?: arguments?.getBoolean("is_register")
        hideWechatLogin = savedInstanceState?.getBoolean("needHideWechatLoginEntrance") ?: arguments?.getBoolean("needHideWechatLoginEntrance")
        preVerifyResult =
            savedInstanceState?.let { it.getParcelable<PreVerifyResultParcel>("quick_login_data") }
                ?: arguments?.let { it.getParcelable<PreVerifyResultParcel>("quick_login_data") }
    }

    /**
     * Skipped in tablet landscape, leaving content fixed. The two Ref.BooleanRef holders are
     * mutable flags shared between the animation callback and the insets listener.
     */
    private fun setInsetsAnimationCallback() {
        if (TabletLandscapeHelper.isLandscape()) {
            return
        }
        val isShowKeyboard = Ref.BooleanRef()
        val imeAnimating = Ref.BooleanRef()

        // contentHeight stays 0 until the container's measured height reaches this block;
        // setContentOffset uses it in both bottom calculations.
        requireBinding.activityContainer.waitForHeight {
            contentHeight = height.toFloat()
        }

        // DISPATCH_MODE_STOP keeps these animation events from being dispatched to children of
        // splashscreen.
        val callback = object : WindowInsetsAnimationCompat.Callback(WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_STOP) {
            override fun onEnd(animation: WindowInsetsAnimationCompat) {
                UtilLog.d(TAG, "onEnd")
                // Only an IME animation this callback has prepared is finished here. If the
                // apply-insets listener last saw the keyboard hidden, the layout is reset to its
                // resting offset.
                if (imeAnimating.element && animation.typeMask and WindowInsetsCompat.Type.ime() != 0) {
                    imeAnimating.element = false
                    if (!isShowKeyboard.element) {
                        setContentOffset(0f)
                    }
                }
            }

            override fun onPrepare(animation: WindowInsetsAnimationCompat) {
                UtilLog.d(TAG, "onPrepare")
                // Marks an IME animation so onStart and onProgress ignore other inset types such
                // as system bars.
                if (animation.typeMask and WindowInsetsCompat.Type.ime() != 0) {
                    imeAnimating.element = true
                }
            }

            override fun onStart(
                animation: WindowInsetsAnimationCompat,
                bounds: WindowInsetsAnimationCompat.BoundsCompat
            ): WindowInsetsAnimationCompat.BoundsCompat {
                UtilLog.d(TAG, "onStart")
                if (imeAnimating.element){
                    // The upper bound is the fully shown keyboard inset; half of it becomes the
                    // threshold in setContentOffset for moving the content.
                    imeBottom = bounds.upperBound.bottom.toFloat()
                }
                return bounds
            }

            override fun onProgress(
                insets: WindowInsetsCompat,
                runningAnimations: MutableList<WindowInsetsAnimationCompat>
            ): WindowInsetsCompat {
                // Runs every animation frame; the binding check skips frames that arrive after the
                // view is destroyed.
                binding?.run {
                    if (imeAnimating.element) {
                        val keyboardInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
                        val offsetForKeyboard = keyboardInsets.bottom.toFloat()
                        UtilLog.d(TAG, "offsetForKeyboard:$offsetForKeyboard")
                        setContentOffset(offsetForKeyboard)
                    }
                }
                return insets
            }
        }
        requireBinding.splashscreen.let {
            ViewCompat.setWindowInsetsAnimationCallback(it, callback)
            // Records keyboard visibility for onEnd and returns the insets unchanged, so normal
            // inset handling is unaffected.
            ViewCompat.setOnApplyWindowInsetsListener(it) { _, insets ->
                isShowKeyboard.element = insets.isVisible(WindowInsetsCompat.Type.ime())
                UtilLog.d(TAG, "onApplyWindowInsets keyboardVisible = ${isShowKeyboard.element}")
                insets
            }
        }
    }

    /**
     * Builds one styled string with four bold, tappable titles: user agreement, privacy policy,
     * child privacy policy, and the carrier protocol named in preVerifyResult.
     */
    private fun setupAgreementText(view: TextView) {
        view.setHighlightColor(Color.TRANSPARENT)
        // ClickableSpans receive taps only with LinkMovementMethod, and the transparent highlight
        // hides the selection tint left after a tap.
        view.movementMethod = LinkMovementMethod.getInstance()

        val span = SpannableStringBuilder()
        span.append("勾选代表您同意")
        // Each listener holds the context through a WeakReference, so a span kept by the TextView
        // does not keep the context alive.
        val userAgreementSpanArray: Array<Any> = arrayOf(
            StyleSpan(Typeface.BOLD),
            ThrottledClickableSpan(
                UserAgreementClickListener(
                    WeakReference(
                        requireContext()
                    )
                )
            )
        )
        // The start index is captured before the append, so the spans cover exactly the bracketed
        // title just added and not the separator that follows.
        val userAgreementSpanStart = span.length
        span.append("《奇妙思维用户服务协议》")
        userAgreementSpanArray.forEach {
            span.setSpan(it, userAgreementSpanStart, span.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        span.append("、")
        val privacyPolicySpanArray: Array<Any> = arrayOf(
            StyleSpan(Typeface.BOLD),
            ThrottledClickableSpan(
                PrivacyPolicyClickListener(
                    WeakReference(
                        requireContext()
                    )
                )
            )
        )
        val privacyPolicySpanStart = span.length
        span.append("《隐私信息保护政策》")
        privacyPolicySpanArray.forEach {
            span.setSpan(it, privacyPolicySpanStart, span.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        span.append("、")
        val childPrivacyPolicySpanArray: Array<Any> = arrayOf(
            StyleSpan(Typeface.BOLD),
            ThrottledClickableSpan(
                ChildPolicyClickListener(
                    WeakReference(
                        requireContext()
                    )
                )
            )
        )
        val childPrivacyPolicySpanStart = span.length
        span.append("《儿童个人信息保护政策》")
        childPrivacyPolicySpanArray.forEach {
            span.setSpan(
                it,
                childPrivacyPolicySpanStart,
                span.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        span.append("、")
        val dynamicPolicySpanArray: Array<Any> = arrayOf(
            StyleSpan(Typeface.BOLD),
            ThrottledClickableSpan(
                DynamicPolicyClickListener(
                    preVerifyResult,
                    WeakReference(
                        requireContext()
                    )
                )
            )
        )
        val dynamicPolicySpanStart = span.length
        // The title is built through a string template, so a null parcel shows the word null
        // between the brackets.
        span.append("《${preVerifyResult?.protocolName}》")
        dynamicPolicySpanArray.forEach { span.setSpan(it, dynamicPolicySpanStart, span.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE) }

        // Sets an immutable copy, so later edits to the builder do not reach the view.
        view.text = SpannedString(span)
    }

    /**
     * In tablet landscape, only the header background is cleared and t is called on the panel.
     * Otherwise the splash starts auto-scrolling and the button panel either animates in or is
     * placed at a quarter of the screen height.
     */
    private fun setupEntranceAnimation() {
        requireBinding.headerBar.root.background = ColorDrawable(0)
        if (TabletLandscapeHelper.isLandscape()) {
            requireBinding.topButtons.t(0, 0, 0, 0)
            return
        }
        requireBinding.splashscreen.startAutoScroll()
        val shadowContainer = requireBinding.topButtons
        val screenHeight = UtilScreen.screenHeight
        if (animateEntrance == true) {
            shadowContainer.visibility = View.GONE
            // Example on a 2000px screen: the panel is pushed 2000 down while hidden, then after
            // 800ms it moves back 1500 over 500ms, ending 500 below its layout position. That
            // matches the y used in the non-animated branch.
            shadowContainer.animate().translationYBy(screenHeight.toFloat()).start()
            shadowContainer.postDelayed({
                // The delayed block checks binding because the view may be destroyed within the
                // 800ms delay.
                binding?.run {
                    shadowContainer.visibility = View.VISIBLE
                    requireBinding.splashscreen.smoothScrollSloganToTop()
                    shadowContainer.animate()
                        .translationYBy(-screenHeight * 3 / 4.0f)
                        .setDuration(500)
                        .start()
                }
            }, 800)
        } else {
            // 恢复状态
            requireBinding.splashscreen.setSloganToTop()
            shadowContainer.y = screenHeight / 4.0f
        }
    }

    private fun updateAgreementIcon(checked: Boolean) {
        if (checked) {
            requireBinding.splashClose.setImageResource(R.drawable.common_btn_quick_login_checked)
        } else {
            requireBinding.splashClose.setImageResource(R.drawable.common_btn_quick_login_unchecked)
        }
    }

    /**
     * Order matters: arguments first, then views that read them, then listeners that read the
     * checkbox visibility set by the layout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        restoreArguments(savedInstanceState)
        binding = SplashScreenBinding.inflate(inflater, container, false)
        setupView()
        setupListener()
        return binding?.root
    }

    /**
     * Sends the page-exit trace when the fragment itself is destroyed, not on every view teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        XmTrace.TraceBuilder()
            .pageExit(28078)
            .put("currPage", "手机号登录")
            .send()
    }

    /**
     * Releases the login helper and drops the binding, so pending callbacks that check binding
     * stop touching views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        loginSession?.release()
        loginSession = null
        binding = null
    }

    /**
     * Records a page view on every resume and only logs when quick login has not been initialized;
     * no retry is attempted here.
     */
    override fun onResume() {
        super.onResume()
        trackPhoneLoginPageView()
        if (!MainApplication.appAccess.isQuickLoginInited()) {
            UtilLog.d(TAG, "----onResume MainApplication.mQuickLoginInitSuccess false")
        }
    }

    /**
     * Null fields are saved as their defaults, so restoreArguments gets non-null values back after
     * recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("bind_phone", bindPhone ?: 1)
        outState.putString("arg.biz_key", bizKey)
        outState.putBoolean("need_back_btn", needBackBtn ?: false)
        outState.putBoolean("is_register", isRegister ?: false)
        outState.putBoolean("needHideWechatLoginEntrance", hideWechatLogin ?: false)
        outState.putParcelable("quick_login_data", preVerifyResult)
    }

    /**
     * Both the checkbox icon and the agreement line toggle the same flag and refresh the icon.
     */
    private fun setupListener() {
        requireBinding.splashClose.setOnClickListener {
            agreementChecked = !agreementChecked
            updateAgreementIcon(agreementChecked)
        }
        requireBinding.splashLine.setOnClickListener {
            agreementChecked = !agreementChecked
            updateAgreementIcon(agreementChecked)
        }

        // The WeChat button is shown only when WeChat login is enabled and the caller did not ask
        // to hide it.
        requireBinding.wechatLoginBtn.visibility = if(WechatLoginConfig.isWechatLoginEnabled() && hideWechatLogin != true) View.VISIBLE else View.GONE
        requireBinding.wechatLoginBtn.setOnClickListener{
           startPhoneLogin()
        }

        requireBinding.textThree.setOnClickListener {
            goQuickLogin()
        }

        // The agreement starts unticked whenever the checkbox is shown. updateAgreementIcon below
        // draws the final state.
        if (requireBinding.splashClose.isVisible) {
            agreementChecked = false
        }
        // Opens the regular login page with its WeChat entrance hidden.
        requireBinding.splashTextOne.setOnClickListener {
            XmTrace.TraceBuilder()
                .click(28189)
                .put("click_other_login", "1")
                .send()
            // 启动普通登录页
            val bundle = Bundle().apply {
                putBoolean("need_back_btn", true)
                putBoolean("needCustomizeTheme", true)
                putBoolean("needHideWechatLoginEntrance", true)
            }
            Navigator.toLoginPage(activity, bundle)
        }
        updateAgreementIcon(agreementChecked)
        setInsetsAnimationCallback()

        // Observed with the view lifecycle, so events stop after onDestroyView. A true value
        // finishes the hosting activity; false and null do nothing.
        StoreManager.wxLoginSuccessEvent().observe(viewLifecycleOwner) {
            it?.run {
                if(this){
                    activity?.finish()
                }
            }
        }
    }

    /**
     * Shows the back button only when requested, fills the agreement text, phone number and
     * carrier line, and runs the entrance animation.
     */
    @SuppressLint("SetTextI18n")
    private fun setupView() {
        if (needBackBtn == true) {
            setupHeadBarWhite(requireBinding.root, "")
            requireBinding.headerBar.backBtn.visibility = View.VISIBLE
        } else {
            requireBinding.headerBar.backBtn.visibility = View.GONE

        }
        setupAgreementText(requireBinding.legTV)
        requireBinding.textFive.text = preVerifyResult?.number
        requireBinding.splashTextTwo.text = "${preVerifyResult?.telecom}提供认证服务"
        setupEntranceAnimation()
        // After the checkbox is laid out, the bubble tip's left margin is set to the checkbox's
        // left edge plus margin_2, so the tip lines up with it.
        requireBinding.splashClose.waitForHeight {
            val params = requireBinding.bubbletips.layoutParams as ConstraintLayout.LayoutParams
            params.leftMargin = left + UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.margin_2)
            requireBinding.bubbletips.layoutParams = params
        }
    }

    /**
     * Opens the user agreement in PolicyActivity; does nothing if the weakly held context has been
     * collected.
     */
    class UserAgreementClickListener(private val contextRef: WeakReference<Context>) :
        View.OnClickListener {
        override fun onClick(widget: View) {
            UtilLog.d("MainActivity", "-----11111")
            val context = contextRef.get() ?: return
            val title = context.getString(R.string.user_agreement)
            PolicyActivity.start(
                context,
                UrlConfig.getUserAgreementUrl(),
                title
            )
        }
    }

    /**
     * Opens the privacy policy with its localized title; does nothing once the context is gone.
     */
    class PrivacyPolicyClickListener(private val contextRef: WeakReference<Context>) :
        View.OnClickListener {
        override fun onClick(widget: View) {
            UtilLog.d("MainActivity", "-----22222")
            val context = contextRef.get() ?: return
            val title = context.getString(R.string.app_privacy_policy)
            PolicyActivity.start(
                context,
                UrlConfig.getPrivacyPolicyUrl(),
                title
            )
        }
    }

    /**
     * Opens the child privacy policy with its localized title; does nothing once the context is
     * gone.
     */
    class ChildPolicyClickListener(private val contextRef: WeakReference<Context>) :
        View.OnClickListener {
        override fun onClick(widget: View) {
            UtilLog.d("MainActivity", "-----22222")
            val context = contextRef.get() ?: return
            val title = context.getString(R.string.child_app_privacy_policy)
            PolicyActivity.start(
                context,
                UrlConfig.getChildPrivacyPolicyUrl(),
                title
            )
        }
    }

    /**
     * Opens the carrier protocol from the pre-verify result. A null bean gives a null title and an
     * empty URL to PolicyActivity.
     */
    class DynamicPolicyClickListener(
        private val bean: PreVerifyResultParcel?,
        private val contextRef: WeakReference<Context>
    ) :
        View.OnClickListener {
        override fun onClick(widget: View) {
            UtilLog.d("MainActivity", "-----11111")
            val context = contextRef.get() ?: return
            val title = bean?.protocolName
            val url = bean?.protocolUrl ?: ""
            PolicyActivity.start(context, url, title)
        }
    }

}
