/*
 * Sends verification codes for login or verification by routing both public methods into one
 * request builder. The two calls differ only in the flag passed (1 for login, 5 for verification)
 * and in what goes into the "mobile" parameter. Country-code formatting is a separate, purely
 * local string operation that makes no request.
 */
package com.ximalaya.qiqi.android.container.userCenter.login

import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.ximalaya.ting.android.loginservice.BaseResponse
import com.ximalaya.ting.android.loginservice.LoginRequest
import com.ximalaya.ting.android.loginservice.LoginManager
import com.ximalaya.ting.android.loginservice.base.IDataCallBackUseLogin

/**
 * 获取验证码的服务，分登陆\验证
 */
class VerifyCodeServiceImpl : VerifyCodeService {

    companion object {
        private const val TAG = "VerifyCodeService"
    }

    override fun sendVerifyCode2Login(
        fragmentActivity: FragmentActivity?,
        phone: String?,
        callback: IDataCallBackUseLogin<BaseResponse>?
    ) {
        Log.d(TAG, "sendVerifyCode2Login >>> phone=$phone")
        sendVerifyCodeInner(fragmentActivity, 1, phone, callback)
    }

    override fun sendVerifyCode2Verify(
        fragmentActivity: FragmentActivity?,
        phoneCipher: String?,
        callback: IDataCallBackUseLogin<BaseResponse>?
    ) {
        Log.d(TAG, "sendVerifyCode2Verify >>> phoneCipher=$phoneCipher")
        // The encrypted phone value is sent under the same "mobile" key as a plain number.
        sendVerifyCodeInner(fragmentActivity, 5, phoneCipher, callback)
    }

    override fun getPhoneNumWithCountryCode(countryCode: String?, phoneNum: String?): String? {
        // Code "86" or a null code returns the number unchanged. For example, "852" with
        // "12345678" gives "852-12345678".
        return if ("86" == countryCode || countryCode == null) {
            phoneNum
        } else {
            "$countryCode-$phoneNum"
        }
    }

    private fun sendVerifyCodeInner(
        activity: FragmentActivity?,
        flag: Int,
        content: String?,
        callback: IDataCallBackUseLogin<BaseResponse>?
    ) {
        // Values are nullable, so a null content is put into the map as a null "mobile" entry
        // rather than rejected. "sendType" is always "1" for both flags.
        val addParam: MutableMap<String, String?> = HashMap()
        addParam["mobile"] = content
        addParam["sendType"] = "1"
        // Passes the shared login config along with the mobile and sendType parameters.
        LoginRequest.sendVerificationCode(activity, flag, LoginManager.getInstance().loginConfig, addParam, callback)
    }
}
