/*
 * Runs the phone-number step of a login or phone-binding flow: it collects a number with its
 * country code, requests a verification code, and on success replaces itself with
 * PhoneVerifyCodeFragment. onCreateView reads the mode flags, inflates the binding, then calls
 * setupView and setupListener in that order, and the second relies on visibility set by the first.
 * Country changes arrive through a StoreManager observable that switches between two inputs, and
 * the country code shown in actionText is the state most other methods read back. Keyboard inset
 * animations move the card and content panels through adjustLayoutForKeyboard, using panel heights
 * measured after layout.
 */
package com.ximalaya.qiqi.android.container.usercenter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.talreto.common.android.lib.util.UtilFastClick
import com.talreto.common.android.lib.util.UtilKeyboard
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.UtilScreen
import com.talreto.common.android.lib.util.UtilToast
import com.talreto.common.android.lib.util.afterTextChange
import com.talreto.common.android.lib.util.isFastClick
import com.talreto.common.android.lib.util.waitForHeight
import com.lihang.ShadowLayout
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.container.policy.PolicyActivity
import com.ximalaya.qiqi.android.container.usercenter.choosecountry.ChooseCountryActivity
import com.ximalaya.qiqi.android.container.usercenter.login.LoginManager
import com.ximalaya.qiqi.android.container.usercenter.login.WeiXinLoginProxyActivity
import com.ximalaya.qiqi.android.container.usercenter.login.addFragment
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.info.isChinaInner
import com.ximalaya.qiqi.android.network.UrlConfig
import com.ximalaya.qiqi.android.tool.DebugDialogHelper
import com.ximalaya.qiqi.android.tool.TabletLandscapeHelper
import com.ximalaya.qiqi.android.tool.ThrottledClickableSpan
import com.ximalaya.qiqi.android.tool.WechatLoginConfig
import com.ximalaya.qiqi.android.track.trackPhoneLoginGetCodeClick
import com.ximalaya.qiqi.android.track.trackPhoneLoginPageView
import com.ximalaya.ting.android.loginservice.BaseResponse
import com.ximalaya.ting.android.xmtrace.XmTrace
import app.ui.binding.PhoneLoginBinding
import callback.ResultCallback
import loginhelper.LoginHelper
import java.lang.ref.WeakReference

/**
 * The view binding exists only between onCreateView and onDestroyView; every method that touches
 * binding must run inside that window or check _binding first, as the posted and animation
 * callbacks below do.
 */
class PhoneVerifyFragment : BaseFragment() {
    companion object {
        fun newInstance() = PhoneVerifyFragment()
    }

    private var _binding: PhoneLoginBinding? = null
    /**
     * Throws if read after onDestroyView has cleared _binding, so delayed callbacks guard on
     * _binding instead of reading this.
     */
    private val binding get() = _binding!!
    /**
     * Holds at most one helper at a time: each send call releases the previous one before creating
     * a new one, and onDestroyView releases the last.
     */
    private var phoneVerifyHelper: LoginHelper? = null
    /**
     * 2 switches the page to a plain submit form without agreement, subtitle or WeChat entry; any
     * other value shows the full login page. It is nullable because readArguments may find no
     * source at all.
     */
    private var bindPhoneMode: Int? = 1
    private var bizKey: String? = null
    private var isRegister: Boolean? = false
    private var needBackButton: Boolean? = false
    private var needFullScreenAnimation: Boolean? = false
    private var needHideWechatLoginEntrance: Boolean? = false
    /**
     * Upper bound of the keyboard inset captured when an inset animation starts;
     * adjustLayoutForKeyboard uses half of it as the threshold for moving content.
     */
    private var topPanelHeight = 0f
    /**
     * Measured height of the input container, filled once it has been laid out; it is 0 until
     * then.
     */
    private var contentPanelHeight = 0f
    private var bottomPanelHeight = 0f
    /**
     * Starts true but setupListener sets it false whenever the agreement checkbox is visible, so
     * only mode 2, which hides the checkbox, skips the agreement prompt.
     */
    private var agreementChecked = true

    /**
     * Shared by both send paths; a non-null response counts as success and moves to the code-entry
     * page, while errors only show the server message.
     */
    private val loginCallback =
        object : ResultCallback<BaseResponse> {
            override fun onSuccess(response: BaseResponse?) {
                UtilLog.d("PhoneVerifyFragment", "loginVerifyCodeCallback onSuccess >> ")
                // A null response is logged but neither toasts nor navigates, leaving the user on
                // this page.
                if (response != null) {
                    UtilLog.d("PhoneVerifyFragment", "ret=" + response.ret + ", msg=" + response.msg)
                    // The success toast is skipped when the fragment is detached, but navigation
                    // is still attempted.
                    if (context != null) {
                        UtilToast.showSafe(getString(R.string.phone_message_send_successfully), context)
                    }
                    goToVerifyCodeFragment()
                }
            }

            override fun onError(code: Int, message: String?) {
                Log.e("PhoneVerifyFragment", "loginVerifyCodeCallback >> code=$code, message=$message")
                // A null message produces no feedback at all.
                message?.let {
                    UtilToast.showSafe(it, context)
                }
            }
        }

    override fun getContentLayoutRes(): Int = R.layout.bind_phone_login

    fun setupView() {
        // 检查是否需要显示返回按钮
        if (needBackButton == true) {
            setupHeadBarWhite(binding.root, "")
            binding.includedBar.arrowIv.visibility = View.VISIBLE
        } else {
            binding.includedBar.arrowIv.visibility = View.GONE
        }
        // 设置协议链接的文字处理,可点击
        setupAgreementLinks(binding.legTV)
        // Mode 2 hides the agreement text and checkbox together, which is what lets setupListener
        // leave agreementChecked true for that mode.
        when (bindPhoneMode) {
            2 -> {
                binding.countdownText.text = getString(R.string.submit)
                binding.legTV.visibility = View.GONE
                binding.subtitleText.visibility = View.GONE
                binding.otherLogintype.visibility = View.GONE
                binding.backImage.visibility = View.GONE

            }

            else -> {
                binding.countdownText.text = getString(R.string.next_step)
                binding.legTV.visibility = View.VISIBLE
                binding.subtitleText.visibility = View.VISIBLE
                // The WeChat entry also depends on a global switch; setupScreenLayout and
                // animateLayoutIn may hide or fade it again afterwards.
                binding.otherLogintype.visibility = if (WechatLoginConfig.isWechatLoginEnabled()) View.VISIBLE else View.GONE
                binding.backImage.visibility = View.VISIBLE
            }
        }
        // 0.4 alpha marks the next-step card as disabled-looking; the text watchers raise it to 1
        // once isPhoneInputValid passes. Clicks are not blocked by alpha, so onNextStepClick
        // checks validity itself.
        binding.cardView.alpha = 0.4f
        setupScreenLayout()
        // 气泡提示与勾选图标左侧对齐
        binding.backImage.waitForHeight {
            val layoutParams = (binding.bubbleTips.layoutParams as ConstraintLayout.LayoutParams)
            layoutParams.leftMargin = this.left + UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.margin_2)
            binding.bubbleTips.layoutParams = layoutParams
        }
    }

    fun setupListener() {
        binding.cardView.setOnClickListener { onNextStepClick(it) }
        // Both inputs share the same watcher logic because only one is visible at a time and
        // isPhoneInputValid and getActivePhoneEditText pick the active one by country code.
        binding.phoneInput.afterTextChange { phoneNum ->
            UtilLog.d("PhoneVerifyFragment", "-----phoneNum $phoneNum")
            binding.cardView.alpha = if (isPhoneInputValid()) 1f else 0.4f
            updateClearButtonVisibility(getActivePhoneEditText(), binding.arrowImage)
        }
        binding.inputText.afterTextChange { phoneNum ->
            UtilLog.d("PhoneVerifyFragment", "-----phoneNum $phoneNum")
            binding.cardView.alpha = if (isPhoneInputValid()) 1f else 0.4f
            updateClearButtonVisibility(getActivePhoneEditText(), binding.arrowImage)
        }
        binding.arrowImage.setOnClickListener { onClearPhoneClick(it) }
        binding.lineView.setOnClickListener { onClearForeignPhoneClick(it) }
        binding.otherLogintype.setOnClickListener { onWeChatLoginClick(it) }
        binding.countdownText.setOnLongClickListener { onDebugLongClick(it) }
        binding.actionText.setOnClickListener { onChooseCountryClick(it) }
        binding.backImage.setOnClickListener { onAgreementIconClick(it) }
        binding.divider.setOnClickListener { onAgreementTextClick(it) }

        // Reads visibility that setupView just set, so this must stay after setupView in
        // onCreateView.
        if (binding.backImage.isVisible){
            agreementChecked = false
        }
        updateAgreementIcon(agreementChecked)
        observeCountryInfo()
        setupInsetsAnimation()
        // When a WeChat login reports success, the whole host activity is closed, not just this
        // fragment.
        val wxLoginSuccessEvent = StoreManager.wxLoginSuccessEvent()
        wxLoginSuccessEvent.observe(viewLifecycleOwner) {
            // 微信登录通知，登录界面关闭
            it?.let {
                if (it) {
                    activity?.finish()
                }
            }
        }
    }

    private fun setupInsetsAnimation() {
        // In landscape no inset callbacks are installed, so the panels keep their layout positions
        // while the keyboard is shown.
        if (TabletLandscapeHelper.isLandscape()) {
            return
        }
        // Local flags captured by both callbacks below: insetsAnimating limits layout changes to a
        // running animation, and keyboardVisible records the latest IME state from the
        // apply-insets listener.
        var insetsAnimating = false
        // 显示键盘
        var keyboardVisible = false
        // 获取容器的高度
        binding.container.waitForHeight {
            contentPanelHeight = this.height.toFloat()
        }
        binding.cardView.waitForHeight {
            bottomPanelHeight = this.height.toFloat()
        }

        // DISPATCH_MODE_STOP means the callback is not dispatched further to loadingView's
        // children.
        val callback = object : WindowInsetsAnimationCompat.Callback(WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_STOP) {

            override fun onStart(
                animation: WindowInsetsAnimationCompat,
                bounds: WindowInsetsAnimationCompat.BoundsCompat
            ): WindowInsetsAnimationCompat.BoundsCompat {
                insetsAnimating = true
                // The upper bound is the inset at full keyboard extent, e.g. 800 px, which later
                // gives a 400 px threshold in adjustLayoutForKeyboard.
                topPanelHeight = bounds.upperBound.bottom.toFloat()
                return bounds
            }

            override fun onProgress(
                platformInsets: WindowInsetsCompat,
                animations: MutableList<WindowInsetsAnimationCompat>
            ): WindowInsetsCompat {
                if (insetsAnimating) {
                    // Passes the current IME bottom inset on each frame, so the layout follows the
                    // keyboard as it slides.
                    adjustLayoutForKeyboard(platformInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom.toFloat())
                }
                return platformInsets
            }

            override fun onEnd(animation: WindowInsetsAnimationCompat) {
                insetsAnimating = false
                // After a hide animation the panels are reset to their keyboard-free positions;
                // after a show animation the last progress frame's position stays.
                if (!keyboardVisible) {
                    adjustLayoutForKeyboard(0f)
                }
            }
        }
        ViewCompat.setWindowInsetsAnimationCallback(binding.loadingView, callback)
        // Returns the insets unchanged; it only records whether the IME is currently visible for
        // onEnd to read.
        ViewCompat.setOnApplyWindowInsetsListener(binding.loadingView) { _: View, insets: WindowInsetsCompat ->
            keyboardVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
            UtilLog.d("PhoneVerifyFragment", "onApplyWindowInsets keyboardVisible = $keyboardVisible")
            insets
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        XmTrace.TraceBuilder()
            .pageExitEvent(28078)
            .put("currPage", "手机号登录")
            .send()
    }

    /**
     * Releases the helper and drops the binding together, so callbacks arriving later see a null
     * _binding and return early.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        phoneVerifyHelper?.release()
        phoneVerifyHelper = null
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard on whichever input is active for the current country.
        hideKeyboard()
    }

    override fun onResume() {
        super.onResume()
        trackPhoneLoginPageView()
        // The 250 ms delay lets the view settle before the keyboard is requested; the keyboard is
        // raised automatically only when the WeChat entrance is hidden.
        binding.root.postDelayed({
            activity?.let {
                if (needHideWechatLoginEntrance==true) {
                    UtilKeyboard.showSoftInput(it, getActivePhoneEditText())
                }
            }
        }, 250)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        readArguments(savedInstanceState)
        // Must follow readArguments, because setupView and setupListener read the mode flags it
        // fills.
        _binding = PhoneLoginBinding.inflateAttached(inflater, container, false)
        setupView()
        setupListener()
        return _binding?.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Null fields are written as their defaults so readArguments can read them back as plain
        // values.
        outState.putInt("bind_phone", bindPhoneMode ?: 1)
        outState.putString("arg.biz_key", bizKey)
        outState.putBoolean("need_back_btn", needBackButton ?: false)
        outState.putBoolean("is_register", isRegister ?: false)
        outState.putBoolean("needShowFullScreenAnimation", needFullScreenAnimation ?: false)
        outState.putBoolean("needHideWechatLoginEntrance", needHideWechatLoginEntrance
        ?: false)
    }

    fun readArguments(savedInstanceState: Bundle?) {
        // 优先读取保存的状态，否则读取 arguments
        val arguments = arguments
        // When a saved bundle exists its values always win, since getInt and getBoolean return a
        // value rather than null; arguments are read only when there is no saved state. getString
        // can return null, so bizKey still falls back to arguments.
        bindPhoneMode = savedInstanceState?.getInt("bind_phone")
            ?: arguments?.getInt("bind_phone", 1)
        bizKey = savedInstanceState?.getString("arg.biz_key")
            ?: arguments?.getString("arg.biz_key")
        needBackButton = savedInstanceState?.getBoolean("need_back_btn")
            ?: arguments?.getBoolean("need_back_btn")
        isRegister = savedInstanceState?.getBoolean("is_register")
            ?: arguments?.getBoolean("is_register")
        needFullScreenAnimation = savedInstanceState?.getBoolean("needShowFullScreenAnimation")
            ?: arguments?.getBoolean("needShowFullScreenAnimation")
        needHideWechatLoginEntrance = savedInstanceState?.getBoolean("needHideWechatLoginEntrance")
            ?: arguments?.getBoolean("needHideWechatLoginEntrance")
    }

    private fun hideKeyboard() {
        activity?.let {
            UtilKeyboard.hideSoftInput(it, getActivePhoneEditText())
        }
    }

    @SuppressLint("SetTextI18n")
    private fun observeCountryInfo() {
        val countryInfo = StoreManager.countryInfo()
        // Each emitted country clears both inputs and chooses which input to show; INVISIBLE
        // rather than GONE keeps the hidden input's layout space.
        countryInfo.observe(viewLifecycleOwner) { country ->
            UtilLog.d("PhoneVerifyFragment", "countryInfo:$country")
            country?.let {
                UtilLog.d("PhoneVerifyFragment", "code:${country.code}")
                clearInputs()
                if (country.code.isChinaInner()) {
                    binding.inputText.visibility = View.INVISIBLE // 不可见
                    binding.phoneInput.visibility = View.VISIBLE // 可见
                } else {
                    binding.inputText.visibility = View.VISIBLE //可见
                    binding.phoneInput.visibility = View.INVISIBLE // 不可见
                }
                // This "+code" text is the source getCountryCode parses, so its format must stay a
                // plus sign followed by digits.
                binding.actionText.text = "+${country.code}"
                // 文本框填写区域右移
                val paddingLeftBase = resources.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.size_72)
                val paddingRightOffset = resources.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.size_10)
                // Padding grows by one offset per digit beyond two so typed text starts after the
                // longer code; e.g. code 86 gives the base padding, 852 gives base plus one
                // offset, and 1 gives base minus one offset.
                val paddingLeft = paddingLeftBase + (country.code.toString().length - 2)*paddingRightOffset
                binding.inputText.setPadding(paddingLeft, binding.inputText.paddingTop, binding.inputText.paddingRight, binding.inputText.paddingBottom)
            }
        }
    }

    private fun updateAgreementIcon(agreed: Boolean) {
        if (agreed) {
            binding.backImage.setImageResource(R.drawable.icon_qiqi_check)
        } else {
            binding.backImage.setImageResource(R.drawable.icon_qiqi_uncheck)
        }
    }

    /**
     * Shows the bubble prompt as a side effect when unchecked, so callers only need to return on
     * false.
     */
    private fun validateAgreement(): Boolean {
        if (!agreementChecked) {
            binding.bubbleTips.setTipsText(UtilResource.getString(R.string.toast_agree_to_the_agreement_and_privacy_policy))
            binding.bubbleTips.visibility = View.VISIBLE
            binding.bubbleTips.show()
        }
        return agreementChecked
    }

    /**
     * Domestic numbers need exactly 13 characters of raw text, counted before getPhoneDigits
     * strips non-digit characters; other countries accept any non-empty text.
     */
    private fun isPhoneInputValid(): Boolean {
        return if (getCountryCode().isChinaInner()) {
            // 国内手机号
            binding.phoneInput.text?.length == 13
        } else {
            // 海外国家
            (binding.inputText.text?.length ?: 0) > 0
        }
    }

    private fun clearInputs() {
        binding.phoneInput.setText("")
        binding.inputText.setText("")
    }

    /**
     * Returns 86 once the view is gone; otherwise it parses actionText, which throws if that text
     * is anything other than "+" followed by an integer.
     */
    private fun getCountryCode(): Int {
        if (_binding == null) {
            return 86
        }
        return binding.actionText.text.toString().replace("+", "").toInt()
    }

    private fun getActivePhoneEditText(): EditText {
        return if (getCountryCode().isChinaInner()) {
            // 国内手机号
            binding.phoneInput
        } else {
            // 海外国家
            binding.inputText
        }
    }

    private fun getPhoneDigits(): String {
        if (_binding == null) {
            return ""
        }
        // Strips every non-digit character, so separators typed or shown in the field never reach
        // the request or the next fragment.
        return getActivePhoneEditText().text.toString().replace("[^\\d]".toRegex(), "")
    }

    private fun sendChinaVerifyCode() {
        // Releasing before replacing keeps a single live helper even if the user taps repeatedly.
        phoneVerifyHelper?.release()
        phoneVerifyHelper = LoginHelper(LoginManager.createLoginCallback(), LoginManager.createLoginConfig())
        val countryCode: Int = getCountryCode()
        val phoneNumber = getPhoneDigits()
        UtilLog.d("PhoneVerifyFragment", "----goPhoneVerifyCode phoneNum ${getActivePhoneEditText().text} new $phoneNumber countryCode:$countryCode")
        // Sends the country code as a string and the digits only; loginCallback handles both
        // outcomes.
        phoneVerifyHelper?.requestSmsCode(
            activity,
            countryCode.toString(),
            phoneNumber,
            loginCallback
        )
    }

    private fun sendForeignVerifyCode() {
        phoneVerifyHelper?.release()
        phoneVerifyHelper = LoginHelper(LoginManager.createLoginCallback(), LoginManager.createLoginConfig())
        val phoneNumber = getPhoneDigits()
        val countryCode: Int = getCountryCode()
        UtilLog.d("PhoneVerifyFragment", "----goPhoneVerifyCode phoneNum ${getActivePhoneEditText().text} new $phoneNumber countryCode:$countryCode")
        // Same inputs as sendChinaVerifyCode but calls requestVerifyCode; onNextStepClick picks
        // this path when bindPhoneMode is 1.
        phoneVerifyHelper?.requestVerifyCode(
            activity,
            countryCode.toString(),
            phoneNumber,
            loginCallback
        )
    }
    private fun goToVerifyCodeFragment() {
        val frag: Fragment = PhoneVerifyCodeFragment.newInstance()
        val bundle = Bundle()
        bundle.putInt("bind_phone", bindPhoneMode ?: 1)
        // The bundle is attached before the remaining puts, which still reach the fragment because
        // it is the same Bundle object.
        frag.arguments = bundle
        bizKey?.let {
            bundle.putString("arg.biz_key", it)
        }
        // Country code and digits are read from the views at this moment, after the request
        // returned, so the next page receives whatever the inputs hold now.
        bundle.putInt("country_code", getCountryCode())
        bundle.putString("phone_number", getPhoneDigits())
        bundle.putBoolean("is_for_Sso", false)
        bundle.putBoolean("is_register", isRegister ?: false)
        // Replaces the content of login_step_layout and adds the step to the back stack so back
        // returns here; any exception is swallowed and the user simply stays on this page.
        try {
            addFragment(
                parentFragmentManager,
                fragment = frag,
                frameId = R.id.login_step_layout,
                isReplace = true,
                allowStateLoss = false,
                isAddToStack = true
            )
        } catch (ignored: Exception) {
            // 跳转失败时忽略
        }
    }

    private fun setupAgreementLinks(textView: TextView) {
        // A transparent highlight removes the background flash TextView shows when a link span is
        // pressed.
        textView.highlightColor = Color.TRANSPARENT
        val fromHtml = Html.fromHtml(getString(R.string.login_agreement_tips))
        val spanText = SpannableString(fromHtml)
        // Spans are placed by the full-width book-title brackets: the first pair, the pair after
        // the first closing bracket, and the last pair. The string resource must contain three
        // bracketed titles in that order for each span to cover its own title.
        spanText.setSpan(
            ThrottledClickableSpan(ServiceTermsClickListener(WeakReference(requireContext()))),
            fromHtml.indexOf("《"),
            fromHtml.indexOf("》") + 1,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )  // 用户协议
        spanText.setSpan(
            ThrottledClickableSpan(PrivacyPolicyClickListener(WeakReference(requireContext()))),
            fromHtml.indexOf("《", fromHtml.indexOf("》") + 1),
            fromHtml.indexOf("》", fromHtml.indexOf("》") + 1) + 1,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        ) // 隐私政策
        spanText.setSpan(
            ThrottledClickableSpan(UserAgreementClickListener(WeakReference(requireContext()))),
            fromHtml.lastIndexOf("《"),
            fromHtml.lastIndexOf("》") + 1,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        ) // 儿童隐私政策
        textView.text = spanText
        // LinkMovementMethod is what makes the clickable spans receive taps.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Places the card and the content panel for a given keyboard inset in pixels, with 0 restoring
     * the keyboard-free layout.
     */
    private fun adjustLayoutForKeyboard(insetHeight: Float) {
        if (_binding == null) return
        // On a 2000 px screen eye level is 500 px: an inset of 300 gives a card top of 200, while
        // any inset above 500 pins the card to the top at 0.
        val expectedEyeLevel = UtilScreen.getScreenHeight() / 4.0f
        val topAnchor = if (insetHeight > expectedEyeLevel) {
            0f
        } else {
            (expectedEyeLevel - insetHeight)
        }
        binding.shadowLayout.y = topAnchor
        // bottom is the layout edge, which does not include the translation just applied through
        // y.
        val bottomBound = binding.shadowLayout.bottom.toFloat()
        val topBound = binding.container.top.toFloat()
        val endMargin = UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.margin_22).toFloat()
        val idealY = bottomBound - (insetHeight + endMargin + contentPanelHeight)
        // idealY is at least limitY exactly when the inset is at most half of topPanelHeight; e.g.
        // with topPanelHeight 800 an inset of 300 keeps the content at its layout top, while 600
        // moves it to idealY.
        val limitY = bottomBound - (topPanelHeight / 2 + endMargin + contentPanelHeight)
        // 键盘高度不超过一半时内容保持原位
        val latestContentY: Float = if (idealY >= limitY) {
            topBound
        } else {
            idealY
        }
        binding.container.y = latestContentY
        // The bubble is shifted by the same offset the container moved, keeping it aligned with
        // the checkbox inside the container.
        binding.bubbleTips.translationY = latestContentY - topBound
        // The next-step card sits one margin plus its own measured height above the content's new
        // top.
        binding.cardView.y = latestContentY - UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.margin_22) - bottomPanelHeight
    }

    private fun onDebugLongClick(it: View): Boolean {
        // 输入包含888888时打开调试弹框
        val inputNumber = getPhoneDigits()
        // Checks the digits only, so separators in the field do not affect the match.
        if (inputNumber.contains("888888")) {
            DebugDialogHelper.showDebugDialog(activity)
        }
        // Always consumes the long press, whether or not the dialog opens.
        return true
    }

    /**
     * Both clear handlers empty both inputs, not only the visible one.
     */
    private fun onClearPhoneClick(view: View) {
        clearInputs()
    }

    private fun onClearForeignPhoneClick(view: View) {
        clearInputs()
    }

    private fun onWeChatLoginClick(view: View) {
        goToWeChatLogin()
    }

    private fun goToWeChatLogin() {
        // The fast-click guard runs before the agreement check, so rapid taps also do not re-show
        // the bubble.
        if (UtilFastClick.isFastClick()) {
            return
        }
        if (!validateAgreement()) {
            return
        }
        hideKeyboard()
        val intent = Bundle()
        intent.putString("sourcePage", "手机号登录页")
        WeiXinLoginProxyActivity.start(
            context,
            intent
        )
    }

    /***
     * 点击下一步
     */
    private fun onNextStepClick(it: View) {
        // Guards run in order: repeated taps, then input validity, then agreement, so the
        // agreement bubble appears only for a valid number.
        if (isFastClick()) {
            return
        }
        if (!isPhoneInputValid()) {
            return
        }
        if (!validateAgreement()) {
            return
        }
        hideKeyboard()
        // Mode 1 uses requestVerifyCode through sendForeignVerifyCode; every other mode, including
        // null, uses requestSmsCode.
        if (bindPhoneMode == 1) {
            sendForeignVerifyCode()
        } else {
            sendChinaVerifyCode()
        }
        // The click is tracked after the request is started, and both tracking calls run even
        // though the request result arrives later.
        XmTrace.TraceBuilder()
            .clickEvent(28200)
            .put("click_next_step", "1")
            .put(
                "currPage", "手机号登录"
            )
            .send()
        trackPhoneLoginGetCodeClick()
    }

    private fun onChooseCountryClick(it: View) {
        // The chosen country comes back through the StoreManager observable in observeCountryInfo,
        // not through a result here.
        ChooseCountryActivity.start(context)
    }

    /**
     * The checkbox icon and the agreement text toggle the same flag, so tapping both in turn
     * cancels out.
     */
    private fun onAgreementIconClick(it: View) {
        agreementChecked = !agreementChecked
        updateAgreementIcon(agreementChecked)
    }

    private fun onAgreementTextClick(it: View) {
        agreementChecked = !agreementChecked
        updateAgreementIcon(agreementChecked)
    }

    /**
     * Called from setupView before listeners are attached; in landscape it returns before the
     * slogan auto-scroll and card positioning.
     */
    private fun setupScreenLayout() {
        if (needHideWechatLoginEntrance == true) {
            binding.otherLogintype.visibility = View.GONE
        }
        binding.includedBar.root.background = ColorDrawable(0)
        if (TabletLandscapeHelper.isLandscape()) {
            binding.shadowLayout.t(0, 0, 0, 0)
            return
        }
        binding.loadingView.startAutoScroll()

        // 调整卡片位置为屏幕中心上方
        val card = binding.shadowLayout
        val scrollHeight = UtilScreen.getScreenHeight()
        // With the animation on, the card is pushed down one screen height and hidden, then
        // animateLayoutIn raises it 800 ms later; without it, the card is placed a quarter of the
        // screen down at once.
        if (needFullScreenAnimation == true) {
            //隐藏控件，这个隐藏是为了从下向上动画。动画执行中取消隐藏
            card.visibility = View.GONE
            binding.otherLogintype.visibility = View.GONE
            // translationYBy adds to the current translation, so this moves the card a full screen
            // height below its layout position.
            card.animate().translationYBy(scrollHeight.toFloat()).start()
            card.postDelayed({ animateLayoutIn(card, scrollHeight) }, 800)
        } else {
            binding.loadingView.setSloganToTop()
            card.y = (scrollHeight / 4.0f)
        }
    }

    private fun animateLayoutIn(card: ShadowLayout, scrollHeight: Int) {
        // The 800 ms delay can outlive the view, so a cleared binding ends the animation early.
        if (_binding == null) {
            return
        }
        card.visibility = View.VISIBLE
        binding.loadingView.smoothScrollSloganToTop()
        // Moves up by three quarters of the screen, leaving a net quarter-screen drop; e.g. on a
        // 2000 px screen +2000 then −1500 leaves +500, matching the non-animated offset.
        val animator = card.animate().translationYBy(-scrollHeight * 3 / 4.0f).setDuration(500)
        // Only an explicit false fades the WeChat entry in; a null flag or mode 2 leaves it
        // hidden.
        if (needHideWechatLoginEntrance == false && bindPhoneMode != 2) {
            animator.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (_binding == null) {
                        return
                    }
                    // The animation end can come after the fragment is detached, so it checks
                    // attachment and view as well as the binding.
                    if (isAdded && view != null) {
                        binding.otherLogintype.visibility = View.VISIBLE
                        binding.otherLogintype.alpha = 0f
                        binding.otherLogintype.animate().alpha(1f).setDuration(800).start()
                    }
                }
            })
        }
        animator.start()
    }

    /**
     * The caller passes the active input, and lineView follows the same visibility as the clear
     * button; INVISIBLE keeps both in the layout.
     */
    private fun updateClearButtonVisibility(editText: TextView, clearButton: View?) {
        val willBeVisible = editText.text.isNotEmpty()
        clearButton?.visibility = if (willBeVisible) View.VISIBLE else View.INVISIBLE
        binding.lineView.visibility = if (willBeVisible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Holds the context weakly so the span does not keep it alive; if it has been collected, the
     * tap does nothing. Opens the children's privacy policy page, tied to the last bracketed
     * title.
     */
    private class UserAgreementClickListener(private val contextRef: WeakReference<Context>) : View.OnClickListener {
        override fun onClick(v: View) {
            UtilLog.d("MainActivity", "-----22222")
            contextRef.get()?.let { own ->
                PolicyActivity.start(own, UrlConfig.getChildPrivacyPolicyUrl(), own.getString(R.string.privacy_policy_about_children))
            }
        }
    }

    /**
     * Same weak-context pattern as the other listeners; opens the privacy policy page for the
     * second bracketed title.
     */
    private class PrivacyPolicyClickListener(private val contextRef: WeakReference<Context>) : View.OnClickListener {
        override fun onClick(v: View) {
            UtilLog.d("MainActivity", "-----22222")
            contextRef.get()?.let {
                PolicyActivity.start(it, UrlConfig.getPrivacyPolicyUrl(), it.getString(R.string.privacy_policy))
            }
        }
    }

    /**
     * Opens the user agreement page for the first bracketed title, doing nothing if the context
     * has been collected.
     */
    private class ServiceTermsClickListener(private val contextRef: WeakReference<Context>) : View.OnClickListener {
        override fun onClick(v: View){
            UtilLog.d("MainActivity", "-----11111")
            contextRef.get()?.let {
                PolicyActivity.start(it, UrlConfig.getUserAgreementUrl(), it.getString(R.string.user_agreement))
            }
        }
    }
}
