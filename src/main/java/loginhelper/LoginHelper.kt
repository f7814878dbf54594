/*
 * Each public method builds a new LoginServiceImpl or VerifyCodeServiceImpl and forwards its
 * arguments to one service call. A `?: return` inside run or let leaves the whole method, not just
 * the lambda. At construction the inner adapter goes, wrapped in a WeakReference, to a
 * VerifyCodeServiceImpl. The adapter shows countdown warnings and messages as toasts. It also
 * passes register and bind-phone results, as LoginInfo, to loginCallback, which only
 * loginByThirdParty sets.
 */
package loginhelper

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.galtefen.android.loginbusiness.callback.LoginCallback
import com.galtefen.android.loginbusiness.callback.LoginRequestCodeAdapter
import com.galtefen.android.loginbusiness.callback.LoginUiCallback
import com.galtefen.android.loginbusiness.serviceImpl.LoginServiceImpl
import com.galtefen.android.loginbusiness.serviceImpl.VerifyCodeServiceImpl
import com.ximalaya.ting.android.host.manager.login.model.LoginInfoModelNew
import com.ximalaya.ting.android.loginservice.BaseResponse
import com.ximalaya.ting.android.loginservice.LoginStepListener
import callback.ResultCallback
import java.lang.ref.WeakReference
import loginmodel.LoginInfo
import loginmodel.RiskModel

/**
 * The login screens' calls into the login and verify-code services. A call that lacks the activity,
 * the callback or a value the service needs sends nothing.
 */
class LoginHelper(
    private val updateAccountCallback: LoginUiCallback,
    private val riskModel: RiskModel
) {
    /**
     * Null until loginByThirdParty runs, so register and bind-phone results reach no one before
     * that.
     */
    private var loginCallback: LoginCallback? = null

    private val innerCallback = object : LoginRequestCodeAdapter() {

        // Each override except showMessage calls the adapter's own version first.
        override fun onCountdown(warnStr: String?, leftTimes: Long) {
            super.onCountdown(warnStr, leftTimes)
            // A null or blank warning falls back to the fixed account-frozen notice; the toast
            // uses the risk model's context.
            Toast.makeText(
                riskModel.context,
                if (warnStr.isNullOrBlank()) "很抱歉，您的账号存在违规操作，已被冻结，请联系客服解封" else warnStr,
                Toast.LENGTH_SHORT
            ).show()
        }

        override fun onRegister(loginInfoModelNew: LoginInfoModelNew?) {
            super.onRegister(loginInfoModelNew)
            // A null model gives a null LoginInfo, so no success callback fires.
            toLoginResult(loginInfoModelNew)?.run { loginCallback?.onLoginSuccess(this) }
        }

        override fun onBindPhone(loginInfoModelNew: LoginInfoModelNew?) {
            super.onBindPhone(loginInfoModelNew)
            toLoginResult(loginInfoModelNew)?.run { loginCallback?.onLoginSuccess(this) }
        }

        override fun showMessage(error: String) {
            Toast.makeText(riskModel.context, error, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * This must come after innerCallback's declaration, since property initialisers and init
     * blocks run in the order they are written.
     */
    init {
        registerCallback(WeakReference(innerCallback))
    }

    /**
     * Copies ret, bizKey, mobileCipher, mobileMask and isFirst; the fifth LoginInfo argument is
     * always null here.
     */
    private fun toLoginResult(loginInfoModel: LoginInfoModelNew?): LoginInfo? {
        return loginInfoModel?.let {
            LoginInfo(it.ret, it.bizKey, it.mobileCipher, it.mobileMask, null, it.isFirst)
        }
    }


    /**
     * Only the helper's innerCallback field holds the adapter strongly; the service gets it
     * through this WeakReference.
     */
    private fun registerCallback(callback: WeakReference<LoginStepListener>) {
        VerifyCodeServiceImpl(
            riskModel
        ).run { release(callback) }
    }

    fun release() {
    }


    /**
     * Unlike the other methods this checks nothing, since context and callback are non-null types.
     */
    fun quickLogin(context: Context, callback: LoginCallback) {
        LoginServiceImpl(
            updateAccountCallback
        ).run { quickLogin(context, callback) }
    }

    fun requestSmsCode(
        activity: FragmentActivity?,
        countryCode: String?,
        phoneNum: String?,
        callback: ResultCallback<BaseResponse>?
    ) {
        Log.d("LoginHelper", "countryCode:$countryCode,phoneNum:$phoneNum")
        // Arguments are evaluated left to right. A null activity returns before formatPhoneNumber
        // runs. A null callback returns after formatting but before sendVerifyCode2Bind.
        VerifyCodeServiceImpl(riskModel).run {
            sendVerifyCode2Bind(
                activity ?: return,
                formatPhoneNumber(countryCode, phoneNum),
                callback ?: return
            )
        }
    }

    fun loginWithSmsCode(
        countryCode: String?,
        phoneNum: String?,
        bizKey: String?,
        resultCallback: ResultCallback<String>?,
        smsCode: String?
    ) {
        LoginServiceImpl(
            updateAccountCallback
        ).run {
            // All three of phone, smsCode and bizKey must be non-null, but resultCallback may be
            // null and is passed on as is.
            verifySmsAndLoginOnly3rd(
                formatPhoneWithCode(countryCode, phoneNum) ?: return,
                smsCode ?: return,
                bizKey ?: return,
                resultCallback
            )
        }
    }

    //* 语音验证码
    fun requestVoiceCode(
        activity: FragmentActivity?, countryCode: String?, phoneNum: String?,
        callback: ResultCallback<BaseResponse>?
    ) {
        Log.d("LoginHelper", "countryCode:$countryCode,phoneNum:$phoneNum")
        // Same checks and order as requestSmsCode, but the code is sent through
        // sendVerifyCode2Verify.
        VerifyCodeServiceImpl(riskModel).run {
            sendVerifyCode2Verify(
                activity ?: return,
                formatPhoneNumber(countryCode, phoneNum),
                callback ?: return
            )
        }
    }

    fun loginWithPassword(
        countryCode: String?,
        phoneNum: String?,
        password: String?,
        resultCallback: ResultCallback<String>?,
        recommend: String?,
        isVoice: Boolean
    ) {
        LoginServiceImpl(
            updateAccountCallback
        ).run {
            // recommend is required too: a null recommend sends nothing even when phone and
            // password are present.
            bindPhone(
                formatPhoneWithCode(countryCode, phoneNum) ?: return,
                password ?: return,
                recommend ?: return,
                isVoice,
                resultCallback
            )
        }
    }

    //通过一键登录的返回手机隐私号，自动Token
    fun loginByMobile(
        activity: FragmentActivity?,
        encryptMobile: String?,
        isAutoLogin: Boolean?,
        token: String?,
        callback: LoginCallback?
    ) {
        Log.d("LoginHelper", ",encryptMobile:$encryptMobile")
        LoginServiceImpl(
            updateAccountCallback
        ).run {
            // A null isAutoLogin counts as false instead of aborting, unlike the other nullable
            // arguments.
            loginWithPhone(
                activity ?: return,
                isAutoLogin ?: false,
                encryptMobile ?: return,
                token ?: return,
                callback ?: return
            )
        }
    }

    //一键登录时，通过返回的手机号去通过验证码登录，需要走风控验证码
    fun loginByPhoneNumber(
        activity: FragmentActivity?,
        countryCode: String?,
        phoneNum: String?,
        isAutoLogin: Boolean?,
        smsToken: String?,
        callback: LoginCallback?
    ) {
        Log.d("LoginHelper", "countryCode:$countryCode,phoneNum:$phoneNum")
        // The VerifyCodeServiceImpl receiver is in scope while formatPhoneNumber runs; the login
        // itself goes through a separate LoginServiceImpl.
        VerifyCodeServiceImpl(riskModel).run {
            val verifyCodeRealPhoneNumber = formatPhoneNumber(countryCode, phoneNum)
            // Here the formatted number is checked with `?: return`, so a null result aborts the
            // login; the request methods above pass it unchecked.
            LoginServiceImpl(updateAccountCallback).loginWithPhoneAndCode(
                activity ?: return,
                isAutoLogin ?: false,
                verifyCodeRealPhoneNumber ?: return,
                smsToken ?: return,
                callback ?: return
            )
        }
    }

    fun requestVerifyCode(
        activity: FragmentActivity?,
        countryCode: String?,
        phoneNum: String?,
        callback: ResultCallback<BaseResponse>?
    ) {
        Log.d("LoginHelper", "countryCode:$countryCode,phoneNum:$phoneNum")
        VerifyCodeServiceImpl(riskModel).run {
            sendVerifyCode2Login(activity ?: return, formatPhoneNumber(countryCode, phoneNum), callback ?: return)
        }
    }

    fun requestAuthCode(
        activity: FragmentActivity?, phoneNum: String?,
        callback: ResultCallback<BaseResponse>?
    ) {
        Log.d("LoginHelper", "countryCode,phoneNum:$phoneNum")
        VerifyCodeServiceImpl(riskModel).run {
            // phoneNum is passed unchecked and unformatted, with no country code.
            sendVerifyCodeWithCipher2Login(activity ?: return, phoneNum, callback ?: return)
        }
    }

    //第三方登录统一方法
    fun loginByThirdParty(
        activity: FragmentActivity?,
        isAutoLogin: Boolean?,
        callback: LoginCallback?,
        type: Int
    ) {
        // Stored before any null check, so a null callback clears the adapter's target, and a null
        // activity still replaces it without starting a login.
        loginCallback = callback
        LoginServiceImpl(
            updateAccountCallback
        ).let {
            it.loginWithThirdParty(
                isAutoLogin ?: false,
                type,
                activity ?: return,
                callback ?: return
            )
        }
    }

}
