/*
 * Runs the verification-code step of phone login and phone binding as a fragment. Launch arguments
 * or restored state pick a mode through bindPhone. Modes 2 and 3 verify through the bind callback
 * and any other value logs in. The same value picks which code request the resend button issues.
 * Typing the sixth digit submits the code, and each request or submission replaces and releases
 * the LoginHelper held in loginManager. A success fetches the user profile and hands off to the
 * login-success flow. A failure shows a toast, clears the input, reopens the bind-phone screen or
 * shows a login-limit dialog. In portrait, keyboard inset animations move the bottom decoration
 * and the form.
 */
package com.ximalaya.qiqi.android.container.usercenter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.talreto.common.android.lib.util.UtilActivity
import com.talreto.common.android.lib.util.UtilKeyboard
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.UtilScreen
import com.talreto.common.android.lib.util.UtilToast
import com.talreto.common.android.lib.util.afterTextChange
import com.talreto.common.android.lib.widget.CommonDialog
import com.google.android.material.button.MaterialButton
import com.galtefen.android.loginbusiness.callback.LoginPopupCallback
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.adcenter.StoreReporter
import com.ximalaya.qiqi.android.base.BaseActivity
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.container.navigation.DeviceLoginLimit
import com.ximalaya.qiqi.android.container.navigation.extend.land.BreakThroughJumpUtil
import com.ximalaya.qiqi.android.container.usercenter.login.LoginManager
import com.ximalaya.qiqi.android.container.usercenter.login.LoginSuccessFlow
import com.ximalaya.qiqi.android.container.usercenter.setupuser.SetupUserViewModel
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.network.CommonServices
import com.ximalaya.qiqi.android.tool.DoubleAccountCheckUtils
import com.ximalaya.qiqi.android.tool.TabletLandscapeHelper
import com.ximalaya.qiqi.android.track.trackLoginFail
import com.ximalaya.qiqi.android.track.trackLoginSuccess
import com.ximalaya.qiqi.android.track.trackVerificationCodePageView
import com.ximalaya.ting.android.host.manager.login.model.MessagePopupVO
import com.ximalaya.ting.android.loginservice.BaseResponse
import com.ximalaya.ting.android.xmtrace.XmTrace
import account2.AccountManager
import app.ui.binding.DualButtonDialogBinding
import app.ui.binding.LoginFormBinding
import logincore.LoginError
import callback.ResultCallback
import loginmodel.LoginInfo
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import loginhelper.LoginHelper

class PhoneVerifyCodeFragment : BaseFragment() {
    companion object {
        const val TAG = "PhoneVerifyCodeFragment"

        fun newInstance() = PhoneVerifyCodeFragment()
    }

    /**
     * Launch parameters read by readArguments and written back by onSaveInstanceState, so a
     * recreated fragment resumes the same request. A non-blank cipherNumber switches both the code
     * request and the login to the cipher-based calls.
     */
    private var bizKey: String? = null
    private var cipherNumber: String? = null
    private var countryCode: Int? = null
    private var phoneNumber: String? = null
    private var isForSso: Boolean? = false
    private var isRegister: Boolean? = false

    // 1-不绑定
    // 2-绑定手机号
    private var bindPhone: Int? = 1
    /**
     * Non-null only between onCreateView and onDestroyView. Asynchronous callbacks read it through
     * the nullable form so they do nothing once the view is gone.
     */
    private var binding: LoginFormBinding? = null
    /**
     * Throws a NullPointerException whenever binding is null.
     */
    private val requireBinding: LoginFormBinding get() = binding!!
    /**
     * Holds the LoginHelper of the latest code request or submission. It is replaced on each one
     * and released in onDestroyView.
     */
    private var loginManager: LoginHelper? = null
    /**
     * Scoped to the hosting activity rather than to this fragment.
     */
    private val setupUserViewModel: SetupUserViewModel by activityViewModels()

    override fun getContentLayoutRes(): Int = R.layout.bind_login_form

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Arguments must be read before setupView and setupListener, since both branch on the
        // mode, country code and numbers read here.
        binding = LoginFormBinding.inflate(inflater, container, false)
        readArguments(savedInstanceState)
        setupView()
        // setupListener runs before onViewCreated starts the countdown. Setting a click listener
        // makes the button clickable again, so the countdown's isClickable = false has to come
        // after it.
        setupListener()
        setupHeadBarWhite(
            requireBinding.root,
            "",
            false,
            null,
            null,
            false,
            {
                // Back-arrow click tracking is skipped when bindPhone is 3, as are the page view
                // and exit events in onResume and onPause.
                if (bindPhone == null || bindPhone != 3) {
                    XmTrace.TraceBuilder().click(28202)
                        .put("click_return", "1")
                        .put("currPage", "VerificationCode_View").send()
                }
            }
        )
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the helper of the last request. Results that still arrive find binding null, so
        // the UI work they would post is skipped.
        loginManager?.release()
        requireBinding.root.removeCallbacks(null)
        loginManager = null
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard whenever the page loses focus, and onResume reopens it.
        UtilKeyboard.hideSoftInput(requireContext(), requireBinding.inputET)
        if (bindPhone == null || bindPhone != 3) {
            XmTrace.TraceBuilder().pageExit(28122).put("currPage", "\u9a8c\u8bc1\u7801\u9875\u9762").send()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reopens the keyboard 250 ms after each resume, pairing with the hide in onPause.
        requireBinding.root.postDelayed({ focusInputView() }, 250)
        if (bindPhone == null || bindPhone != 3) {
            XmTrace.TraceBuilder().pageView(28121, "\u9a8c\u8bc1\u7801\u9875\u9762").send()
            trackVerificationCodePageView()
        }
    }

    private fun focusInputView() {
        // the view may already be destroyed when the delayed call runs
        val inputET = binding?.inputET ?: return
        context?.let { UtilKeyboard.showSoftInput(it, inputET) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Nullable fields are written only when set. bindPhone falls back to mode 1 so the saved
        // bundle always carries a mode.
        outState.putInt("bind_phone", bindPhone ?: 1)
        outState.putString("arg.biz_key", bizKey)
        countryCode?.let { outState.putInt("country_code", it) }
        outState.putString("phone_number", phoneNumber)
        outState.putString("cipher_number", cipherNumber)
        isForSso?.let { outState.putBoolean("is_for_Sso", it) }
        isRegister?.let { outState.putBoolean("is_register", it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startCountDown()
    }

    private fun readArguments(savedInstanceState: Bundle?) {
        // Each value prefers saved state over launch arguments. With neither bundle the field
        // becomes null, and a null bindPhone takes the login branch in both checkVerifyCode and
        // sendVerifyCode.
        bindPhone = savedInstanceState?.getInt("bind_phone") ?: arguments?.getInt("bind_phone", 1)
        bizKey = savedInstanceState?.getString("arg.biz_key") ?: arguments?.getString("arg.biz_key")
        countryCode =
            savedInstanceState?.getInt("country_code") ?: arguments?.getInt("country_code")
        phoneNumber =
            savedInstanceState?.getString("phone_number") ?: arguments?.getString("phone_number")
        cipherNumber = savedInstanceState?.getString("cipher_number")
            ?: arguments?.getString("cipher_number")
        isForSso = savedInstanceState?.getBoolean(
            "is_for_Sso", false
        ) ?: arguments?.getBoolean("is_for_Sso", false)
        isRegister = savedInstanceState?.getBoolean(
            "is_register", false
        ) ?: arguments?.getBoolean("is_register", false)
    }

    @SuppressLint("SetTextI18n")
    private fun setupView() {
        // With a cipher number, the phone number is shown as given. Otherwise the country code is
        // prefixed, e.g. country code 44 and number 12345 show as (+44)12345.
        if (!cipherNumber.isNullOrBlank()) {
            requireBinding.label1.text = phoneNumber
        } else {
            requireBinding.label1.text = "(+$countryCode)$phoneNumber"
        }
        requireBinding.titleBar.root.background = ColorDrawable(Color.TRANSPARENT)
        // Landscape tablets keep the decoration unpadded and skip the auto scroll and offset.
        // setupInsetsListener also returns early there, so nothing moves it later.
        if (TabletLandscapeHelper.isLandscape()) {
            requireBinding.shadow.setShadowPadding(0, 0, 0, 0)
            return
        }
        requireBinding.loadingView.startAutoScroll()

        // Example: a 2000 px tall screen puts the decoration at y = 500. That is the same resting
        // value updateSloganOffset computes for a zero keyboard height.
        val screenHeight = UtilScreen.getScreenHeight().toFloat()
        val bottomBird = requireBinding.shadow
        requireBinding.loadingView.setSloganToTop()
        //将三成底部小鸟放到空出来的地方: 为了适配不同分别率的手机，直接通过屏幕的高度算出偏移值，而底部小鸟跟随变换
        bottomBird.y = (screenHeight / 4F)
    }

    private fun setupListener() {
        // Each text change that reaches exactly six characters submits the code. Clearing the
        // field, as failure code 31007 does, lets the next six digits submit again.
        requireBinding.inputET.afterTextChange { inputET ->
            UtilLog.d(TAG, "-----inputET $inputET")
            if (inputET.length == 6) {
                checkVerifyCode(inputET)
            }
        }
        // Resend issues a new request for the current mode and restarts the 60-second lockout on
        // the button.
        requireBinding.pinCodeBtn.setOnClickListener {
            sendVerifyCode()
            startCountDown()
        }
        setupInsetsListener()
    }

    private fun setupInsetsListener() {
        if (TabletLandscapeHelper.isLandscape()) {
            return
        }
        // Both flags are captured by the callbacks below. isShowKeyboard is set by the
        // apply-insets listener, and isImeAnimating is true only while an animation that includes
        // the IME runs.
        var isShowKeyboard = false // 标记输入键盘是否显示
        var isImeAnimating = false
        // DISPATCH_MODE_STOP keeps the animation from being dispatched further to loadingView's
        // children.
        val insetsAnimationCallback =
            object :
                WindowInsetsAnimationCompat.Callback(DISPATCH_MODE_STOP) {
                override fun onPrepare(animation: WindowInsetsAnimationCompat) {
                    // Animations that don't involve the keyboard, such as system bars alone, leave
                    // the offset untouched.
                    isImeAnimating = animation.typeMask and WindowInsetsCompat.Type.ime() != 0
                }

                override fun onEnd(animation: WindowInsetsAnimationCompat) {
                    isImeAnimating = false
                    // After a hide animation the offset is reset to zero in case the last progress
                    // frame stopped short of zero. After a show, the final frame's offset is kept.
                    if (!isShowKeyboard) {
                        updateSloganOffset(0f)
                    }
                }

                override fun onProgress(
                    insets: WindowInsetsCompat,
                    runningAnims: MutableList<WindowInsetsAnimationCompat>
                ): WindowInsetsCompat {
                    if (isImeAnimating) {
                        // The keyboard's current bottom inset drives the offset frame by frame, so
                        // the decoration and form track the keyboard as it slides.
                        val imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                        updateSloganOffset(imeBottom.toFloat())
                    }
                    return insets
                }
            }
        ViewCompat.setWindowInsetsAnimationCallback(
            requireBinding.loadingView,
            insetsAnimationCallback
        )

        // Records keyboard visibility on each inset pass, and onEnd reads it to decide whether to
        // reset the offset. The insets are returned unchanged so children still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(requireBinding.loadingView) { _, insets ->
            isShowKeyboard = insets.isVisible(WindowInsetsCompat.Type.ime())
            UtilLog.d(TAG, "onApplyWindowInsets keyboardVisible = $isShowKeyboard")
            insets
        }
    }

    /**
     * Back does not leave directly. It asks for confirmation, and only the dialog's confirm button
     * performs the activity's back handling.
     */
    override fun onNavBack() {
        context?.let {
            // 要收起键盘
            UtilKeyboard.hideSoftInput(requireContext(), requireBinding.inputET)
            showConfirmDialog(it, "确认返回吗？", true, "验证码的短信可能略有延迟")
        }
    }

    private fun showConfirmDialog(
        context: Context,
        title: CharSequence,
        leftVisibility: Boolean?,
        buttonTips1: CharSequence
    ) {
        // Captured by both button listeners so either can dismiss the dialog. It is assigned once
        // the CommonDialog is created below.
        var dialogBack: DialogFragment? = null
        val contentView = View.inflate(context, R.layout.ui_dialog_dual_button, null)
        val binding = DualButtonDialogBinding.bind(contentView)
        val leftButton: TextView = contentView.findViewById(R.id.buttonTips1)
        leftButton.gravity = Gravity.CENTER
        val titleTV: TextView = contentView.findViewById(org.jaltavia.R.id.title)
        titleTV.text = title
        val cancelBtn: MaterialButton = contentView.findViewById(R.id.negative_button)
        cancelBtn.text = "取消"
        // leftVisibility null or true shows buttonTips1 as the tip text; only false hides it.
        if (leftVisibility == false) {
            leftButton.visibility = View.GONE
        } else {
            leftButton.text = buttonTips1
        }

        binding.cancelButton.setOnClickListener {
            dialogBack?.dismiss()
            dialogBack = null
        }
        binding.confirmButton.setOnClickListener {
            dialogBack?.dismiss()
            dialogBack = null
            UtilLog.d(
                logTag,
                "navBack"
            )
            val act = activity as BaseActivity?
            act?.callSuperBackPressed()
            if (StoreManager.doubleAccountFlag().value == 1) {
                MainApplication.getInstance().setBackFromLogin(true)
            }
        }

        val fragment = CommonDialog.newInstance(contentView, null, null, false, true)
        dialogBack = fragment

        val fragmentActivity = activity
        fragmentActivity?.let {
            // Shown only while attached to an activity; otherwise the dialog is created but never
            // displayed.
            dialogBack?.show(it.supportFragmentManager, "javaClass")
        }
    }

    private fun clearInputText() {
        // Uses the nullable binding because it is called from login callbacks that may arrive
        // after the view is destroyed.
        binding?.inputET?.setText("")
    }

    private fun checkVerifyCode(code: String) {
        UtilLog.d(TAG, "-----checkVerifyCode code $code type $bindPhone")
        // Mode 2 submits through loginWithPassword and mode 3 through loginWithSmsCode, both with
        // the bind callback. Any other value, including null and 1, performs a code login.
        when (bindPhone) {
            2 -> {
                verifyCodeForPhone(verifyCode = code)
            }

            3 -> {
                verifyCodeForBind(verifyCode = code)
            }

            else -> {
                submitLoginCode(code)
            }
        }
    }

    private fun sendVerifyCode() {
        // Each request builds a new helper and replaces the field, releasing the previous one.
        // onDestroyView releases the one held last.
        loginManager?.release()
        loginManager = LoginHelper(
            LoginManager.createLoginCallback(),
            LoginManager.createLoginConfig()
        )
        // The request follows the mode: 2 asks for an SMS code and 3 for a voice code. Other
        // values ask for a login code, by cipher number when it is present and otherwise by
        // country code and phone number.
        when (bindPhone) {
            2 -> {
                loginManager?.requestSmsCode(
                    activity,
                    countryCode?.toString(),
                    phoneNumber,
                    verifyCodeCallback
                )
            }

            3 -> {
                loginManager?.requestVoiceCode(
                    activity,
                    countryCode?.toString(),
                    phoneNumber,
                    verifyCodeCallback
                )
            }

            else -> {
                if (!cipherNumber.isNullOrBlank()) {
                    loginManager?.requestAuthCode(
                        activity,
                        cipherNumber,
                        verifyCodeCallback
                    )
                } else {
                    loginManager?.requestVerifyCode(
                        activity,
                        countryCode?.toString(),
                        phoneNumber,
                        verifyCodeCallback
                    )
                }
            }
        }
    }

    private fun startCountDown() {
        // Runs on the fragment's lifecycleScope, so it is cancelled with the fragment's lifecycle.
        // The activity/isAdded check also stops it early once the fragment is detached.
        lifecycleScope.launch {
            with(requireBinding.pinCodeBtn) {
                isClickable = false
                try {
                    // Trace: the button shows 60s, 59s … 1s, one second apart. After the delay
                    // that follows 1s, it resets its text and colour and becomes clickable.
                    // countDown then reaches 0 and the loop ends about 60 seconds after the start.
                    var countDown = 60
                    while (countDown > 0) {
                        if (activity == null || !isAdded) {
                            return@launch
                        }
                        UtilLog.d(TAG, "-----countDown $countDown")
                        setTextColor(UtilResource.getColor(R.color.qiqi_color_D5BE99))
                        text = getString(R.string.qiqi_format_verify_tips, "${countDown}s")
                        delay(1000)
                        if (countDown <= 1) {
                            text = getString(R.string.qiqi_format_verify_tips, "")
                            setTextColor(UtilResource.getColor(R.color.qiqi_color_4C2C15))
                            isClickable = true
                        }
                        countDown -= 1
                    }
                } catch (e: Exception) {
                    // Any exception, including the cancellation thrown by delay, ends the
                    // countdown without further UI changes.
                    return@launch
                }
            }
        }
    }

    /**
     * Called after every successful login or bind. On success it routes onward; on failure it
     * shows a toast and routes without a profile.
     */
    private fun fetchUserInfo() {
        CommonServices.fetchUserInfo(
            false,
            false,
            { userInfo ->
                Store.Config.countryInfo = StoreManager.countryInfo().value
                // Routing needs an activity. If the fragment has detached by the time the profile
                // arrives, only the country info copy above takes effect.
                activity?.let { activity ->
                    // The login flow asks the backend whether the user is new and routes on (the
                    // profile, the first-entry guide or the navigation); the profile just fetched is kept.
                    val onNormalLogin: () -> Unit = {
                        LoginSuccessFlow.start(activity) { StoreManager.userInfo().value = userInfo }
                    }
                    // The A/B request is made before the routing branches, so it runs for both
                    // cipher and phone-number logins.
                    setupUserViewModel.userAbTesting("NewUserPurchase")
                    // Cipher-number logins skip the double-account check. Others run it with type
                    // 6, continue to the login flow through onNormalLogin, and finish the activity
                    // through the other callback.
                    if (!cipherNumber.isNullOrBlank()) {
                        onNormalLogin.invoke()
                    } else {
                        DoubleAccountCheckUtils.checkDoubleAccount(activity, 6, onNormalLogin) {
                            activity.finish()
                        }
                    }
                }
            },
            {
                UtilLog.d(TAG, "-----getUserInfoError $it")
                UtilToast.showSafe(UtilResource.getString(R.string.user_info_fetch_failed), context)
                BreakThroughJumpUtil.routeWithoutUserInfo(activity)
            }
        )
    }

    private fun goBackToBindPhone() {
        // Replaces any existing PhoneVerifyFragment with a fresh one in mode 2; onError calls this
        // on bind error 33009.
        activity?.supportFragmentManager?.let { fragmentManager ->
            val fragment =
                fragmentManager.findFragmentByTag(PhoneVerifyFragment::class.java.simpleName)
            UtilLog.d(TAG, "-----goBackBind 0000 $fragment")
            if (fragment != null) {
                UtilLog.d(TAG, "-----goBackBind 1111 $fragment")
                UtilActivity.removeFragment(fragmentManager, fragment)
            }
            // Only the mode, bizKey and isRegister are passed to the new fragment.
            val bindPhone: Fragment = PhoneVerifyFragment.newInstance()
            UtilLog.d(TAG, "-----goBackBind 2222 $bindPhone")

            bindPhone.arguments = Bundle().apply {
                putInt("bind_phone", 2)
                putString("arg.biz_key", bizKey)
                putBoolean("is_register", isRegister ?: false)
            }

            UtilActivity.addFragment(
                fragmentManager,
                bindPhone,
                R.id.contentLayout,
                false,
                null,
                false
            )
        }
    }

    /**
     * Mode 3 submits through loginWithSmsCode after releasing any earlier helper, and the result
     * goes to a new bind callback.
     */
    private fun verifyCodeForBind(verifyCode: String) {
        loginManager?.release()
        loginManager = LoginHelper(
            LoginManager.createLoginCallback(),
            LoginManager.createLoginConfig()
        )
        loginManager?.loginWithSmsCode(
            countryCode?.toString(),
            phoneNumber,
            bizKey,
            createBindCallback(),
            verifyCode
        )
    }

    /**
     * Mode 2 passes the verification code in the password position of loginWithPassword, and
     * results go to the bind callback.
     */
    private fun verifyCodeForPhone(verifyCode: String) {
        loginManager?.release()
        loginManager = LoginHelper(
            LoginManager.createLoginCallback(),
            LoginManager.createLoginConfig()
        )
        loginManager?.loginWithPassword(
            countryCode?.toString(),
            phoneNumber,
            verifyCode,
            createBindCallback(),
            bizKey,
            false
        )
    }

    /**
     * Builds a fresh callback for each bind submission. All paths read the fragment's fields at
     * the time the result arrives.
     */
    private fun createBindCallback() = object : ResultCallback<String> {
        override fun onSuccess(result: String?) {
            trackLoginSuccess("微信登录", null, isRegister)
            val accountManager = AccountManager.getInstance()
            UtilLog.d(
                TAG,
                "-----onLoginSuccess ${accountManager.currentAccount} || ${accountManager.currentAccount?.basicInfo?.mPhone}"
            )
            // UI work is posted to the root view, which also skips it entirely when binding is
            // already null.
            binding?.root?.post {
                UtilToast.showSafe("绑定手机号成功", context)
                fetchUserInfo()
            }
            StoreReporter.reportByType(2)
        }

        override fun onFailure(loginError: LoginError?) {
            // Code 40310 shows the login-limit dialog from the error's popup. Every other failure,
            // including a null error reported as -1, goes through onError.
            if (loginError?.code == 40310) {
                trackLoginFail("微信登录", "${loginError.code}:${loginError.message}")
                showLoginLimitDialog(loginError.messagePopup)
            } else {
                onError(loginError?.code ?: -1, loginError?.message)
            }
        }

        override fun onError(code: Int, message: String?) {
            trackLoginFail("微信登录", "$code:$message")
            if (message != null) {
                UtilToast.showSafe(message, context)
            }
            // 31007 clears the input for a new attempt and 33009 reopens the bind-phone screen.
            // Any other code only shows its message.
            if (code == 31007) {
                clearInputText()
            } else if (code == 33009) {
                goBackToBindPhone()
            }
        }
    }

    private fun submitLoginCode(code: String) {
        loginManager?.release()
        loginManager = LoginHelper(
            LoginManager.createLoginCallback(),
            LoginManager.createLoginConfig()
        )

        // onLoginBegin is empty; the success and failure methods below handle all feedback.
        val callback = object : LoginPopupCallback {
            override fun onLoginBegin() {
            }

            override fun onLoginSuccess(info: LoginInfo) {
                trackLoginSuccess("手机号登录", null, info.isRegister)
                UtilLog.d(TAG, "-----onLoginSuccess " + StoreManager.userInfo().value)
                binding?.root?.post {
                    UtilToast.showSafe(resources.getString(R.string.login_success_tips), context)
                    // With double-account flag 2, the login-success signal is set to an empty
                    // string before the profile fetch.
                    if (StoreManager.doubleAccountFlag().value == 2) {
                        StoreManager.loginSuccessSignal().value = ""
                    }
                    fetchUserInfo()
                }
                StoreReporter.reportByType(2)
            }

            override fun onLoginFailed(
                code: Int,
                message: String?,
                messagePopupVO: MessagePopupVO?
            ) {
                trackLoginFail("手机号登录", "$code:$message")
                when (code) {
                    // Same split as the bind callback, except that 40310 shows no toast and no
                    // code reopens the bind-phone screen.
                    40310 -> {
                        showLoginLimitDialog(messagePopupVO)
                    }

                    31007 -> {
                        clearInputText()
                        if (message != null) {
                            UtilToast.showSafe(message, context)
                        }
                    }

                    else -> {
                        if (message != null) {
                            UtilToast.showSafe(message, context)
                        }
                    }
                }
            }
        }

        // A blank cipher number logs in by country code and phone number, and otherwise by cipher
        // number. isForSso is forwarded in both cases.
        if (cipherNumber.isNullOrBlank()) {
            loginManager?.loginByPhoneNumber(
                activity,
                countryCode?.toString(),
                phoneNumber,
                isForSso,
                code,
                callback
            )
        } else {
            loginManager?.loginByMobile(
                activity,
                cipherNumber,
                isForSso,
                code,
                callback
            )
        }
    }

    private fun showLoginLimitDialog(messagePopupVO: MessagePopupVO?) {
        // Null popup fields are passed through as null. requireActivity throws if the fragment is
        // detached when a limit error arrives.
        DeviceLoginLimit.showLoginRestrictionDialogV2(
            requireActivity(),
            resources,
            messagePopupVO?.title,
            messagePopupVO?.buttonText,
            messagePopupVO?.content
        )
    }

    /**
     * One shared instance serves every code request. It only reports the outcome and does not
     * touch the countdown.
     */
    private val verifyCodeCallback = object : ResultCallback<BaseResponse> {
        override fun onSuccess(result: BaseResponse?) {
            UtilLog.d(TAG, "loginVerifyCodeCallback onSuccess >> ")
            UtilLog.d(TAG, "-----login verify ${AccountManager.getInstance().currentAccount}")
            // A null response produces no log line and no toast.
            result?.let {
                Log.d(TAG, "ret=${result.ret}, msg=${result.msg}")
                binding?.root?.post {
                    UtilToast.showSafe("已发送验证码", context)
                }
            }
        }

        override fun onError(code: Int, message: String?) {
            Log.e(TAG, "loginVerifyCodeCallback >> code=$code, message=$message")
            message?.let { UtilToast.showSafe(it, context) }
        }
    }

    /**
     * maxOffset is the keyboard's bottom inset in pixels, and 0 restores the resting layout.
     */
    private fun updateSloganOffset(maxOffset: Float) {
        binding ?: return

        // Example on a 2000 px screen: minOffset is 500, so a 300 px keyboard puts the decoration
        // at y = 200. Any keyboard taller than 500 px pins it at 0.
        val minOffset = UtilScreen.getScreenHeight() / 4f
        val bottomBird = if (maxOffset > minOffset) 0f else minOffset - maxOffset
        requireBinding.shadow.y = bottomBird

        val itemMaxOffset =
            UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.size_38).toFloat()
        // The form moves by the keyboard height, capped at size_38. If that dimension were 100 px,
        // a 300 px keyboard would give translationY 100 and a 40 px one would give 40.
        val itemOffset = when {
            maxOffset > itemMaxOffset -> itemMaxOffset
            else -> maxOffset
        }

        requireBinding.layout.translationY = itemOffset
    }
}
