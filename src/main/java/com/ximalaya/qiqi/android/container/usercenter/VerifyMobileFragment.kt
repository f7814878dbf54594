/*
 * Shows a phone-number entry screen that requests a verification code and, on success, pushes a
 * code-entry fragment carrying the entered number. Arguments or saved state fill the mode fields
 * before the view is inflated, then setupView and setupListener configure the binding. The
 * observed country info decides which of two inputs is visible and writes "+code" into the
 * subtitle, which getCountryCode later parses back, so the selected country code lives only in
 * that text view. Tapping the card builds a LoginHelper and sends the request, and
 * verifyCodeCallback forwards the mode fields, country code and digits-only number to the next
 * fragment.
 */
package com.ximalaya.qiqi.android.container.usercenter

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.talreto.common.android.lib.util.UtilActivity
import com.talreto.common.android.lib.util.UtilKeyboard
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilToast
import com.talreto.common.android.lib.util.afterTextChange
import com.talreto.common.android.lib.util.isFastClick
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.container.usercenter.choosecountry.ChooseCountryActivity
import com.ximalaya.qiqi.android.container.usercenter.login.LoginManager
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.info.isChinaInner
import com.ximalaya.ting.android.loginservice.BaseResponse
import callback.ResultCallback
import loginhelper.LoginHelper
import app.ui.binding.PhoneRegisterBinding

class VerifyMobileFragment : BaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; requireBinding throws outside that
     * window, so delayed or asynchronous code checks it first.
     */
    private var binding: PhoneRegisterBinding? = null

    private var bizKey: String? = null
    private var needBackBtn: Boolean? = false
    private var isRegister: Boolean? = false
    /**
     * Created anew on each send and released in onDestroyView.
     */
    private var verifyCodeSender: LoginHelper? = null
    /**
     * Mode flag copied into the next fragment's arguments; it defaults to 1 here, in
     * restoreArguments and in onSaveInstanceState.
     */
    private var bindPhone: Int? = 1


    override fun getContentLayoutRes(): Int {
        return R.layout.bind_phone_register
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Must run before setupView, which reads needBackBtn to decide whether the back arrow is
        // shown.
        restoreArguments(savedInstanceState)
        binding = PhoneRegisterBinding.inflate(inflater , container , false)
        setupView()
        setupListener()
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the last helper built by sendVerifyCode and drops the reference along with the
        // binding.
        verifyCodeSender?.release()
        verifyCodeSender = null
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // The 250 ms delay can outlive the view, so the runnable checks binding again before
        // showing the keyboard on whichever input is active.
        requireBinding().root.postDelayed({
            if (binding != null) activity?.let { UtilKeyboard.showSoftInput(it, getPhoneInput()) }
        }, 250L)
    }

    override fun onPause() {
        super.onPause()
        UtilKeyboard.hideSoftInput(requireContext(), getPhoneInput())
    }

    private fun requireBinding(): PhoneRegisterBinding = binding!!

    private fun restoreArguments(savedInstanceState: Bundle?) {
        val arguments = this.arguments
        // Bundle.getInt yields a non-null Int, so whenever saved state exists its values win
        // outright (0 or false for a missing key). Arguments are read only on a fresh start, and
        // every field becomes null when there are no arguments either.
        bindPhone = savedInstanceState?.getInt("bind_phone") ?: arguments?.getInt("bind_phone", 1)
        bizKey = savedInstanceState?.getString("arg.biz_key")
            ?: arguments?.getString("arg.biz_key")
        needBackBtn = savedInstanceState?.getBoolean("need_back_btn") ?: arguments?.getBoolean("need_back_btn")
        isRegister = savedInstanceState?.getBoolean("is_register") ?: arguments?.getBoolean("is_register")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Null fields are written as their defaults, so the next restore always finds a value.
        outState.putInt("bind_phone" , bindPhone ?: 1)
        outState.putString("arg.biz_key", bizKey)
        outState.putBoolean("need_back_btn", needBackBtn ?: false)
        outState.putBoolean("is_register", isRegister ?: false)
    }

    fun setupView() {
        if (needBackBtn == true) {
            setupHeadBarWhite(requireBinding().root, "")
            requireBinding().includedBar.arrowIv.visibility = View.VISIBLE
        } else {
            requireBinding().includedBar.arrowIv.visibility = View.GONE
        }
        requireBinding().hintText.text = getString(R.string.fill_phone)
        requireBinding().titleText.text = getString(R.string.login_or_register)
        // The card starts dimmed at 40% until an input listener sees acceptable text.
        requireBinding().cardView.alpha = 0.4f
    }

    fun setupListener() {
        requireBinding().cardView.setOnClickListener {
            if (isFastClick()) return@setOnClickListener
            sendVerifyCode()
        }
        requireBinding().phoneInput.afterTextChange { newText ->
            UtilLog.d("VerifyMobileFragment", "-----phoneNum $newText")
            // The China-format input counts as complete only at exactly 13 characters: 12
            // characters give alpha 0.4 and a visible divider, while 13 give 1.0 and hide the
            // divider.
            requireBinding().cardView.alpha = if (newText.length == 13) 1.0f else 0.4f
            requireBinding().dividerView.visibility = if (newText.length == 13) View.GONE else View.VISIBLE
            applyClearVisibility(getPhoneInput(), requireBinding().arrowImage)
        }
        requireBinding().inputText.afterTextChange { newText ->
            UtilLog.d("VerifyMobileFragment", "-----phoneNum $newText")
            // The other input accepts any non-empty text.
            requireBinding().cardView.alpha = if (newText.isNotEmpty()) 1.0f else 0.4f
            requireBinding().dividerView.visibility = if (newText.isNotEmpty()) View.GONE else View.VISIBLE
            applyClearVisibility(getPhoneInput(), requireBinding().arrowImage)
        }
        requireBinding().arrowImage.setOnClickListener {
            clearInputs()
        }
        requireBinding().lineView.setOnClickListener {
            clearInputs()
        }
        requireBinding().subtitleText.setOnClickListener {
            ChooseCountryActivity.start(context)
        }
        observeCountry()
    }

    private fun clearInputs() {
        requireBinding().phoneInput.setText("")
        requireBinding().inputText.setText("")
    }

    private fun applyClearVisibility(editText: TextView, view: View?) {
        // INVISIBLE keeps the clear icon's layout space, so the row does not shift as text
        // appears.
        val visibility = if (editText.text.isNotEmpty()) View.VISIBLE else View.INVISIBLE
        view?.visibility = visibility
        requireBinding().lineView.visibility = visibility
    }

    private fun observeCountry() {
        // Bound to viewLifecycleOwner, so the observer stops with the view. Every non-null update
        // clears both inputs and swaps which one is visible.
        StoreManager.countryInfo().observe(viewLifecycleOwner) {
            UtilLog.d("VerifyMobileFragment", "countryInfo:" + it)
            if (null != it) {
                UtilLog.d("VerifyMobileFragment", "code:" + it.code)
                clearInputs()
                if (it.code.isChinaInner()) {
                    requireBinding().inputText.visibility = View.INVISIBLE
                    requireBinding().phoneInput.visibility = View.VISIBLE
                } else {
                    requireBinding().phoneInput.visibility = View.INVISIBLE
                    requireBinding().inputText.visibility = View.VISIBLE
                }
                // This text is the only record of the selected code; getCountryCode parses it
                // back.
                requireBinding().subtitleText.text = "+" + it.code
                // 计算padding的大小
                val paddingAdd =
                    resources.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.size_72) +
                            (it.code.toString().length - 2) *
                            resources.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.size_10)

                //更新
                val foreignInput = requireBinding().inputText
                // The left padding grows with the number of digits in the code. Code 86 gives
                // size_72, code 1 gives size_72 minus size_10, and code 852 gives size_72 plus
                // size_10. Only inputText is padded.
                foreignInput.setPadding(
                    paddingAdd,
                    foreignInput.paddingTop,
                    foreignInput.paddingRight,
                    foreignInput.paddingBottom
                )
            }
        }
    }

    /**
     * Picks the input that matches the country shown in the subtitle, which observeCountry keeps
     * in step with input visibility.
     */
    private fun getPhoneInput(): EditText = if (getCountryCode().isChinaInner()
    ) requireBinding().phoneInput else requireBinding().inputText

    private fun getCountryCode(): Int {
        // Without a view there is no subtitle to parse, so 86 is returned.
        if (binding == null) return 86
        return requireBinding().subtitleText.text.toString().replace("+", "").toInt()
    }

    private fun getPhoneNumber(): String {
        val phone = getPhoneInput().text.toString()
        // Strips every non-digit, so "138 0013 8000" becomes "13800138000".
        return phone.replace(Regex("[^\\d]"), "")
    }

    private fun sendVerifyCode() {
        verifyCodeSender = LoginHelper(
            LoginManager.createLoginCallback(),
            LoginManager.createLoginConfig()
        )
        val countryCode = getCountryCode()
        val phoneNumber = getPhoneNumber()
        // The code and number are read from the views now, and onSuccess reads them from the views
        // again when it builds the next screen's arguments.
        verifyCodeSender?.requestVoiceCode(activity, countryCode.toString(), phoneNumber, verifyCodeCallback)
    }

    private val verifyCodeCallback: ResultCallback<BaseResponse> = object : ResultCallback<BaseResponse> {
        override fun onError(code: Int, message: String?) {
            Log.e("VerifyMobileFragment", "loginVerifyCodeCallback >> code=$code, message=$message")
            // A toast appears only when the error carries a message.
            message?.let { UtilToast.showSafe(it, context) }
        }

        override fun onSuccess(response: BaseResponse?) {
            Log.d("VerifyMobileFragment", "loginVerifyCodeCallback onSuccess >> ")
            response?.let {
                Log.d("VerifyMobileFragment", "ret=${it.ret}, msg=${it.msg}")
                // Inside the inline let, this return leaves onSuccess, so nothing is posted or
                // added once the view is destroyed.
                if (binding == null) return
                // Posted to the root's message queue, so the toast runs after the callback
                // returns.
                binding?.root?.post { showCodeSentToast(this@VerifyMobileFragment) }
                val fragment = PhoneVerifyCodeFragment.newInstance()
                val arguments = Bundle()
                // Falls back to 3 here, not 1, when bindPhone is null.
                arguments.putInt("bind_phone", bindPhone ?: 3)
                // The bundle is attached before it is filled, and the puts below still reach the
                // fragment because the same Bundle object is shared.
                fragment.arguments = arguments
                arguments.apply {
                    bizKey?.let { putString("arg.biz_key", it) }
                    putInt("country_code", getCountryCode())
                    putString("phone_number", getPhoneNumber())
                    putBoolean("is_for_Sso", false)
                    putBoolean("is_register", isRegister ?: false)
                }
                // Added with a back-stack entry, so pressing back returns to this screen.
                UtilActivity.addFragment(
                    parentFragmentManager,
                    fragment,
                    R.id.container,
                    addToBackStack = true
                )
            }
        }
    }

    private fun showCodeSentToast(fragment: VerifyMobileFragment) {
        UtilToast.showSafe("已发送验证码", fragment.context)
    }

    companion object {

        /**
         * Creates the fragment without arguments, so restoreArguments leaves the mode fields null,
         * the back arrow stays hidden and the fallbacks apply.
         */
        fun createInstance(): VerifyMobileFragment {
            return VerifyMobileFragment()
        }
    }
}
