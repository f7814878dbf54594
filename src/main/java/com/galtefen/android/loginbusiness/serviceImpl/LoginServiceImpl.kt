/*
 * Puts phone, SMS, quick (one-tap) and third-party login, bind-status queries and quick-login
 * preloading behind the LoginService interface. Server requests go through static LoginRequest
 * calls that all use LoginManager's shared loginConfig, while quick login goes through the
 * QuickLoginDelegate singleton. Login results pass through LoginCallbackWrapperForLogin or
 * IDataCallBackUseLoginWrapperForLogin, which are handed this instance and the UI callback.
 * Account and bind-status changes reach the LoginUiCallback given at construction. initQuickLogin
 * is the only method here that installs the Mobtech delegate and calls init on it, so it comes
 * before the delegate's verify and preload in the shown flow.
 */
package com.galtefen.android.loginbusiness.serviceImpl

import android.content.Context
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.galtefen.android.loginbusiness.callback.IDataCallBackUseLoginWrapperForLogin
import com.galtefen.android.loginbusiness.callback.LoginCallback
import com.galtefen.android.loginbusiness.callback.LoginCallbackWrapperForLogin
import com.galtefen.android.loginbusiness.callback.LoginUiCallback
import com.galtefen.android.loginbusiness.callback.PreVerifyCallback
import com.galtefen.android.loginbusiness.callback.PreVerifyCallback2
import com.galtefen.android.loginbusiness.model.PreVerifyResultParcel
import com.ximalaya.ting.android.basequicklogin.PreVerifyResult
import com.ximalaya.ting.android.basequicklogin.VerifyResult
import com.ximalaya.ting.android.host.manager.login.model.LoginInfoModelNew
import com.ximalaya.ting.android.loginservice.LoginSettings as LoginConfig
import com.ximalaya.ting.android.loginservice.LoginManager
import com.ximalaya.ting.android.loginservice.LoginRequest
import com.ximalaya.ting.android.loginservice.model.BindStatusResult
import com.ximalaya.ting.android.loginservice.model.VerifySmsResponse
import com.ximalaya.ting.android.quicklogin.IQuickLoginInitParam
import com.ximalaya.ting.android.quicklogin.MobtechQuickLoginImpl
import logincore.LoginError
import callback.ResultCallback
import lb.LoginService
import mb.ExpandTabItemImpl
import config.WeChatConfig
import app.login.LoginInitCallback
import app.login.PreloadCallback
import app.login.QuickLoginDelegate
import app.login.VerifyCallback

/**
 * Every LoginService call ends by reporting through caller callbacks and, for account changes,
 * through updateAccountCallback, which is shared by all requests made on this instance.
 */
class LoginServiceImpl(
    private val updateAccountCallback: LoginUiCallback
) : LoginService {

    /**
     * Runs on every construction and writes static LoginConfig state, so a second instance
     * overwrites the session token and mappings set by the first.
     */
    init {
        initLoginSdk(WeChatConfig.APP_ID)
    }

    /**
     * Init parameters for the quick-login delegate: it supplies the Mobtech app key and returns an
     * empty JVerification key.
     */
    class QuickLoginInitParam : app.login.LoginConfig(), IQuickLoginInitParam {
        override fun getMobtechAppKey(): String {
            return "YOUR_MOBTECH_APP_KEY"
        }

        override fun getJVerificationAppkey(): String {
            return ""
        }
    }

    /**
     * 对非国内用户手机号加区号，prefix country code for non-local users
     * @param countryCode 国家区号
     * @param phoneNumber 手机号
     * @return 转换后的手机号
     */
    override fun formatPhoneWithCode(countryCode: String?, phoneNumber: String?): String? {
        // Only a null code or "86" leaves the number unchanged; for example ("86", "13800000000")
        // gives "13800000000", while ("1", "5551234") gives "1-5551234".
        return if ("86" == countryCode || countryCode == null) {
            phoneNumber
        } else {
            "$countryCode-$phoneNumber"
        }
    }

    /**
     * 查询当前是否已登录，query current login status
     * @param callback 回调对象
     */
    override fun queryLoginState(callback: ResultCallback<Boolean>) {
        // The status check sends no extra parameters; the answer comes only through callback.
        val params = HashMap<String, String>()
        LoginRequest.checkLoginStatus(
            LoginManager.getInstance().loginConfig,
            params,
            callback
        )
    }

    /**
     * 获取第三方绑定解绑信息 query third party binding status
     * @param callback 回调对象 callback
     */
    override fun getBindStatus(callback: ResultCallback<BindStatusResult>) {
        Log.d(TAG, "getBindStatus  >>> ")

        // As with the login-state check, all request data comes from the shared loginConfig and
        // none from the call.
        val params = emptyMap<String, String>()

        LoginRequest.queryBindStatus(
            LoginManager.getInstance().loginConfig,
            params,
            callback
        )
    }

    /**
     * 请求第三方绑定解绑信息 query third party binding status
     * @param loggedIn 是否已经登录
     * @param onDone 请求完成后回调
     */
    fun getBindStatusWhenLoginSuccess(loggedIn: Boolean, onDone: () -> Unit) {
        Log.d(TAG, "getBindStatusWhenLoginSuccess >>>> ")
        // Every path of this callback ends in onDone exactly once, so the caller's continuation
        // runs whether the query succeeds, returns no list or fails.
        getBindStatus(object : ResultCallback<BindStatusResult> {
            override fun onSuccess(t: BindStatusResult?) {
                Log.d(TAG, "getBindStatusWhenLoginSuccess onSuccess >>>")
                val bindStatus = t?.bindStatuses
                // A response without a bindStatuses list falls back to reporting only the login
                // state, as the error path does, so the UI still learns loggedIn.
                if (bindStatus != null) {
                    // 表示成功拉取到了第三方信息的绑定状态列表 indicate that we loaded info about 3rd part binding statuses.
                    updateAccountCallback?.onBindStatuses(bindStatus, loggedIn)
                    Log.d(TAG, "3rd info loaded >>>")
                } else {
                    Log.d(TAG, "no 3rd info >>> ")
                    // 表示出现异常，没有拉取到相应的信息 indicate that we failed to load info about 3rd parts.
                    updateAccountCallback?.onLoggedInChanged(loggedIn)
                }
                onDone()
            }

            // A failed query is logged and otherwise handled like a missing list: only the login
            // state is reported.
            override fun onError(code: Int, msg: String?) {
                Log.d(TAG, "getBindStatusWhenLoginSuccess onError >>> code=$code message=$msg")
                updateAccountCallback?.onLoggedInChanged(loggedIn)
                onDone()
            }

        })
    }

    /**
     * Delegates to LoginConfig.mapThirdPartyId, the same class whose id table initLoginSdk fills.
     */
    override fun convertErrorCode(src: Int): Int = LoginConfig.mapThirdPartyId(src)

    /**
     * login 初始化 init login sdk
     * @param key 微信 app id
     */
    fun initLoginSdk(key: String) {
        // The key passed in, WeChatConfig.APP_ID when called from init, is stored as
        // LoginConfig.sessionToken.
        LoginConfig.sessionToken = key
        // Registers two id pairs with LoginConfig; calling this again adds the same pairs again.
        LoginConfig.addIdMappings(mapOf(2 to 26, 4 to 105))
    }

    /**
     * 初始化快速登录 init quick login sdk
     * @param context 上下文
     * @param isTestEnv 是否测试环境
     * @param callBack 初始化验证回调
     */
    override fun initQuickLogin(context: Context, isTestEnv: Boolean, callBack: PreVerifyCallback) {
        // Preloading starts only after the SDK init succeeds. If init fails, the error is logged
        // and passed to callBack.onFailure.
        val callback = object : LoginInitCallback {
            // SDK init succeeded, so start preloading; success and failure of the preload are
            // forwarded to the caller's PreVerifyCallback.
            override fun onSuccess() {
                preloadVerify(context, object : PreVerifyCallback2 {
                    override fun onPreVerifyResult(result: PreVerifyResultParcel?) {
                        Log.d(TAG, "preload success: $result")
                        callBack.onPreVerifySuccess(result)
                    }

                    override fun onPreVerifyError(errorCode: Int, msg: String?) {
                        Log.d(TAG, "preload error: $msg($errorCode)")
                        callBack.onFailure(errorCode, msg)
                    }
                })
            }

            // Init and preload failures both reach callBack.onFailure, so the caller cannot tell
            // from the callback alone which step failed.
            override fun onFailure(errorCode: Int, msg: String?) {
                Log.e(TAG, "init error: $msg($errorCode)")
                callBack.onFailure(errorCode, msg)
            }
        }

        val param = QuickLoginInitParam()

        // A new MobtechQuickLoginImpl is installed on the singleton on each call, replacing
        // whatever delegate was set before init runs.
        val loginDelegate = QuickLoginDelegate.getInstance()
        val quickLoginImpl = MobtechQuickLoginImpl()
        loginDelegate.setDelegate(quickLoginImpl)
        loginDelegate.init(context, param, callback)
    }


    /**
     * 绑定手机号 bind phone number
     * @param mobile 明文手机号 raw phone number
     * @param smsCode 短信验证码 sms validation code
     * @param bizKey 业务Key business key
     * @param forceBind 若已经绑定了手机号，是否覆盖 whether to override already bond phone number
     * @param callback 绑定回调
     */
    override fun bindPhone(
        mobile: String?,
        smsCode: String?,
        bizKey: String?,
        forceBind: Boolean,
        callback: ResultCallback<String>?
    ) {
        Log.d(TAG, "bindPhone >>> phone=$mobile forceBind=$forceBind")
        // The SMS code is verified first; the bind request is sent only if verifySms returns a
        // non-empty key, otherwise the error goes straight to callback.
        verifySms(mobile, smsCode, { smsKey ->
            val params = mapOf(
                "mobile" to mobile,
                "smsKey" to smsKey,
                "bizKey" to bizKey,
                "forceBind" to "$forceBind"
            )
            // The forceBind flag is sent as the string "true" or "false". The wrapper gets this
            // instance so the bind result can update account state.
            LoginRequest.loginByNonce(
                LoginManager.getInstance().loginConfig,
                params,
                IDataCallBackUseLoginWrapperForLogin(this, callback, updateAccountCallback)
            )
        }, { errorCode, msg ->
            callback?.onError(errorCode, msg)
        })
    }

    override fun verifySmsAndLoginOnly3rd(
        phoneCipher: String?,
        smsCode: String?,
        bizKey: String?,
        callback: ResultCallback<String>?
    ) {
        Log.d(TAG, "verifySmsAndLoginOnly3rd >>> phoneCipher=$phoneCipher")
        // Same two-step flow as bindPhone, but the phone here is a cipher value and the follow-up
        // request carries only the returned key and bizKey.
        verifySms(phoneCipher, smsCode, { smsKey ->
            val params = mapOf(
                "smsKey" to smsKey,
                "bizKey" to bizKey
            )
            // The request carries no phone number, only the key returned by verifySms and the
            // caller's bizKey.
            LoginRequest.loginByBizKey(
                LoginManager.getInstance().loginConfig,
                params,
                IDataCallBackUseLoginWrapperForLogin(this, callback, updateAccountCallback)
            )
        }, { errorCode, msg ->
            callback?.onError(errorCode, msg)
        })
    }

    /**
     * 快速登陆 quick login procedure
     * @param context 上下文
     * @param callBack 回调
     */
    override fun quickLogin(
        context: Context,
        callBack: LoginCallback
    ) {
        // The wrapper is built with the quick-login flag false and receives this instance, so its
        // results can feed back into account updates.
        val loginCallback = LoginCallbackWrapperForLogin(callBack, this, false, uiCallback = updateAccountCallback)
        // onStart fires before verification begins, so the caller sees the start even if verify
        // fails at once.
        loginCallback.onStart()
        QuickLoginDelegate.getInstance()
            .verify(context, object : VerifyCallback {
                override fun onVerified(result: VerifyResult?) {
                    Log.d(
                        TAG,
                        "verify success ${result?.operator}"
                    )
                    // Only after operator verification succeeds is its result exchanged for login
                    // info. Both onError and onFailure of that exchange end in
                    // loginCallback.onError.
                    QuickLoginDelegate.getInstance().toLogin(
                        result,
                        object : ResultCallback<LoginInfoModelNew> {
                            override fun onSuccess(t: LoginInfoModelNew?) {
                                Log.d(TAG, "quick login success, uid=${t?.uid}")
                                loginCallback.onLoginResult(t, null)
                            }

                            override fun onError(code: Int, msg: String?) {
                                Log.e(TAG, "quick login failed, code=$code, msg=$msg")
                                loginCallback.onError(LoginError(code, msg))
                            }

                            override fun onFailure(error: LoginError?) {
                                Log.e(TAG, "quick login failed, code=${error?.code}, msg=${error?.message}")
                                loginCallback.onError(error)
                            }
                        })
                }

                // The SDK's message is replaced by a fixed user-facing Chinese message, but its
                // error code is kept.
                override fun onFailure(errorCode: Int, msg: String?) {
                    Log.e(TAG, "verify failed, code=$errorCode, msg=$msg")
                    loginCallback.onError(
                        LoginError(
                            errorCode,
                            "网络问题登录失败，请使用其他方式登录"
                        )
                    )
                }
            }
            )
    }

    /**
     * 手机号登陆 log in with phone number and sms code
     * @param activity 上下文
     * @param phoneNumber 手机号
     * @param smsCode 短信验证码
     * @param callBack 登陆回调
     */
    override fun loginWithPhone(
        activity: FragmentActivity?,
        isQuickLogin: Boolean,
        phoneNumber: String?,
        smsCode: String?,
        callBack: LoginCallback?,
    ) {
        Log.d(TAG, "loginWithPhone >>> phone=$phoneNumber")
        // The phone number passed here goes to loginByEncryptedMobile, unlike
        // loginWithPhoneAndCode, which calls loginByMobile with the same arguments.
        LoginManager.getInstance().loginByEncryptedMobile(
            activity,
            phoneNumber,
            smsCode,
            LoginCallbackWrapperForLogin(callBack, this, isQuickLogin, uiCallback = updateAccountCallback)
        )
    }

    override fun loginWithPhoneAndCode(
        activity: FragmentActivity?,
        isQuickLogin: Boolean,
        phoneNumber: String?,
        smsCode: String?,
        callBack: LoginCallback?
    ) {
        Log.d(TAG, "loginWithPhone >>> phone=$phoneNumber")
        // Same wrapper setup as loginWithPhone; only the LoginManager entry point differs.
        LoginManager.getInstance().loginByMobile(
            activity,
            phoneNumber,
            smsCode,
            LoginCallbackWrapperForLogin(callBack, this, isQuickLogin, uiCallback = updateAccountCallback)
        )
    }

    override fun loginWithThirdParty(
        isQuickLogin: Boolean,
        plusThirdPartyId: Int,
        activity: FragmentActivity?,
        callBack: LoginCallback?,
    ) {
        // Uses a new ExpandTabItemImpl on each call, and the wrapper is built with loginType 4 in
        // place of its default.
        LoginManager.getInstance().loginByType(
            plusThirdPartyId,
            ExpandTabItemImpl(),
            activity,
            LoginCallbackWrapperForLogin(callBack, this, isQuickLogin, loginType = 4, uiCallback = updateAccountCallback)
        )
    }

    /**
     * login 下第三方绑定/解绑信息
     * @param loginInfo 登陆信息
     * @param loginType 登陆类型
     * @param pullDoneAction 拉取动作完成
     */
    fun pull3rdPartyBindInfo(
        loginInfo: LoginInfoModelNew?,
        loginType: Int?,
        pullDoneAction: () -> Unit
    ) {
        Log.d(TAG, "pull3rdPartyBindInfo >>> ret=${loginInfo?.ret}")

        // Null info or ret 20004 skips both the account update and the bind query, but
        // pullDoneAction still runs, so the caller always gets its completion.
        if (loginInfo != null && loginInfo.ret != 20004) {
            updateAccount(loginInfo)
            // For loginType 6 the account is updated but the bind query is skipped. Any other
            // value, null included, waits for the bind query before finishing.
            when (loginType) {
                6 -> {
                    pullDoneAction()
                }
                else -> {
                    // The bind status is fetched here with loggedIn set to true.
                    getBindStatusWhenLoginSuccess(true) {
                        pullDoneAction()
                    }
                }
            }
        } else {
            pullDoneAction()
        }
    }

    override fun preloadVerify(context: Context, callback: PreVerifyCallback2) {
        QuickLoginDelegate.getInstance().preload(
            context,
            object : PreloadCallback {
                override fun onPreVerified(result: PreVerifyResult?) {
                    // A null pre-verify result is turned into error -1 through this object's own
                    // onFailure, so the caller's error handler gets it rather than a null success.
                    if (result == null) {
                        onFailure(-1, "预取号结果返回null")
                    } else {
                        // The SDK result is converted with
                        // PreVerifyResultParcel.fromPreVerifyResult before it reaches the caller.
                        callback.onPreVerifyResult(PreVerifyResultParcel.fromPreVerifyResult(result))
                    }
                }

                override fun onFailure(errorCode: Int, msg: String?) {
                    callback.onPreVerifyError(errorCode, msg)
                }
            }
        )
    }

    fun verifySms(
        mobile: String?,
        smsCode: String?,
        successCallback: (String) -> Unit,
        errorCallback: (errorCode: Int, msg: String?) -> Unit
    ) {
        Log.d(TAG, "verifySms >>> phone=$mobile")
        // The map allows null values, so a null mobile or smsCode is put into the request
        // unchanged rather than rejected here.
        val params = mutableMapOf<String, String?>()
        params["mobile"] = mobile
        params["code"] = smsCode
        LoginRequest.verifySms(
            LoginManager.getInstance().loginConfig,
            params,
            object : ResultCallback<VerifySmsResponse> {
                override fun onSuccess(t: VerifySmsResponse?) {
                    Log.d(TAG, "verifySms onSuccess >>>")
                    // Success requires a non-null response with a non-empty bizKey. For example, a
                    // response whose bizKey is "" takes the error branch with code -1.
                    val hasData = !t?.bizKey.isNullOrEmpty()
                    if (hasData) {
                        // The double-bang operators cannot throw here, because hasData was true
                        // only when t and its bizKey are both non-null.
                        successCallback(t!!.bizKey!!)
                    } else {
                        errorCallback(-1, "验证短信失败:(")
                    }
                }

                override fun onError(errorCode: Int, msg: String?) {
                    Log.d(TAG, "verifySms onError >>> code=$errorCode message=$msg")
                    errorCallback(errorCode, msg)
                }

            }
        )
    }

    /**
     * 更新结果 update login info
     * @param loginInfo 登陆信息
     */
    fun updateAccount(loginInfo: LoginInfoModelNew) {
        // Forwards the login info to the UI callback; pull3rdPartyBindInfo calls this before any
        // bind-status query, so account info is reported first.
        updateAccountCallback?.onLoginInfo(loginInfo)
    }

    companion object {
        /**
         * Log tag shared by every log call in this class.
         */
        private const val TAG: String = "LoginService"
    }
}
