/*
 * Requests verification codes for the login, bind and verify flows. Each request builds a
 * parameter map and passes it to LoginRequest.sendVerificationCode, together with a scene number
 * and the login config from LoginManager's singleton. Construction first configures the
 * RiskVerifyManager singleton from the given RiskModel, so every new instance runs that init
 * again. Plain numbers go out under the "mobile" key and encrypted ones under "encryptedMobile",
 * and the caller's callback receives the BaseResponse.
 */
package com.galtefen.android.loginbusiness.serviceImpl

import android.util.Log
import androidx.fragment.app.FragmentActivity
import callback.ResultCallback
import com.ximalaya.ting.android.loginservice.BaseResponse
import com.ximalaya.ting.android.loginservice.LoginManager
import com.ximalaya.ting.android.loginservice.LoginRequest
import com.ximalaya.ting.android.loginservice.LoginStepListener
import com.ximalaya.ting.android.tool.risk.RiskVerifyConfig
import com.ximalaya.ting.android.tool.risk.RiskVerifyManager
import loginmodel.RiskModel
import service.VerifyCodeService
import java.lang.ref.WeakReference
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 发送验证码服务实现类
 */
class VerifyCodeServiceImpl(private val riskModel: RiskModel) : VerifyCodeService {

    /**
     * Runs during construction, before any send method can be called, so the risk-control
     * singleton is set up from riskModel first.
     */
    init {
        initRiskControl(riskModel)
    }

    /**
     * Login flow with a plain number: it uses scene 1 and the "mobile" key.
     */
    override fun sendVerifyCode2Login(
        activity: FragmentActivity?,
        phone: String?,
        resultCallback: ResultCallback<BaseResponse>?
    ) {
        Log.d(TAG, "sendVerifyCode2Login >>> phone=$phone")
        VerifyCodeServiceImpl@ this.sendCode(activity, 1, phone, resultCallback)
    }

    /**
     * Leaves the number untouched for country code "86" or a null code, and prefixes any other
     * code with a dash: code "852" and phone "91234567" give "852-91234567". A null phone with
     * another code gives "852-null", because the string template prints null.
     */
    override fun formatPhoneNumber(phoneCountryCode: String?, phone: String?): String? {
        return if ("86" == phoneCountryCode || phoneCountryCode == null) {
            phone
        } else {
            "$phoneCountryCode-$phone"
        }
    }

    /**
     * Same scene 1 as sendVerifyCode2Login, but the value is sent as an already encrypted number
     * under "encryptedMobile".
     */
    override fun sendVerifyCodeWithCipher2Login(
        activity: FragmentActivity?,
        phone: String?,
        resultCallback: ResultCallback<BaseResponse>?
    ) {
        Log.d(TAG, "sendVerifyCodeWithCipher2Login >>> phone=$phone")
        VerifyCodeServiceImpl@ this.sendEncryptedCode(activity, 1, phone, resultCallback)
    }

    /**
     * 发送验证码书写到新绑定手机号
     *
     * @param activity FragmentActivity
     * @param phone 手机号
     * @param resultCallback 回调
     */
    override fun sendVerifyCode2Bind(
        activity: FragmentActivity?,
        phone: String?,
        resultCallback: ResultCallback<BaseResponse>?
    ) {
        Log.d(TAG, "sendVerifyCode2Bind >>> phone=$phone")
        // Scene 3 with the plain "mobile" key; only the scene number differs from the login send.
        VerifyCodeServiceImpl@ this.sendCode(activity, 3, phone, resultCallback)
    }

    /**
     * 发送验证码书写到已绑定手机号
     *
     * @param activity FragmentActivity
     * @param phone 手机号
     * @param resultCallback 回调
     */
    override fun sendVerifyCode2Verify(
        activity: FragmentActivity?,
        phone: String?,
        resultCallback: ResultCallback<BaseResponse>?
    ) {
        Log.d(TAG, "sendVerifyCode2Verify >>> phoneCipher=$phone")
        // Scene 5, sent through sendCode, so the value is placed under the "mobile" key rather
        // than "encryptedMobile".
        VerifyCodeServiceImpl@ this.sendCode(activity, 5, phone, resultCallback)
    }



    /**
     * Hands the weak reference to LoginRequest as its login callback; because it is weak, it does
     * not keep the listener alive.
     */
    override fun release(listener: WeakReference<LoginStepListener>) {
        LoginRequest.setLoginCallbackRef(listener)
    }

    private fun initRiskControl(riskModel: RiskModel) {
        // The risk library queries these providers later, and each override reads the current
        // riskModel property when it is called. A null isDebug defaults to false.
        val client = RiskVerifyConfig.Builder()
            .setEnvironment(riskModel.environment)
            .setDebug(riskModel.isDebug ?: false)
            .setUserInfoProvider(object : RiskVerifyConfig.UserInfoProvider {
                override fun getDeviceId(): String {
                    return riskModel.deviceId
                }

                override fun getCookie(url: String?): String? {
                    return riskModel.cookie
                }

                override fun getUserId(): Long {
                    // A null user id is reported as 0.
                    return riskModel.userId ?: 0L
                }
            })
            .setRequestProvider(object : RiskVerifyConfig.RequestProvider {
                override fun addHeaders(builder: Request.Builder) {
                    // A null cookie or user agent still adds the header, with an empty value.
                    builder.addHeader("Cookie", riskModel.cookie ?: "")
                    builder.addHeader("User-Agent", riskModel.userAgent ?: "")
                }

                override fun getHttpClient(): OkHttpClient {
                    return riskModel.httpClient
                }
            })
            .build()

        // Registers the built config with the shared manager, using riskModel.context.
        RiskVerifyManager.getInstance()
            .init(riskModel.context, client)
    }

    /**
     * 发送验证码
     *
     * @param activity FragmentActivity
     * @param phone  加密后的手机号
     * @param confirmCallback 结果回调
     */
    private fun sendEncryptedCode(
        activity: FragmentActivity?,
        scene: Int,
        phone: String?,
        confirmCallback: ResultCallback<BaseResponse>?
    ) {
        val params: MutableMap<String, String?> = HashMap()
        // Only the key differs from sendCode; sendType is fixed at "1" in both.
        params["encryptedMobile"] = phone
        params["sendType"] = "1"
        LoginRequest.sendVerificationCode(
            activity,
            scene,
            LoginManager.getInstance().getLoginConfig(),
            params,
            confirmCallback)
    }

    /**
     * 发送验证码，手机号注意区分国别
     *
     * @param activity FragmentActivity
     * @param phone  发送验证码手机号
     * @param confirmCallback 结果回调
     */
    private fun sendCode(
        activity: FragmentActivity?,
        scene: Int,
        phone: String?,
        confirmCallback: ResultCallback<BaseResponse>?
    ) {
        val params: MutableMap<String, String?> = HashMap()
        params["mobile"] = phone
        params["sendType"] = "1"

        LoginRequest.sendVerificationCode(
            activity,
            scene,
            LoginManager.getInstance().getLoginConfig(),
            params,
            confirmCallback)
    }


    companion object {
        private const val TAG = "VerifyCodeService"
    }
}
