/*
 * Declares the shared verification-code operations. One sends a login code to a plain phone
 * number, one sends a verification code to a phone cipher, and one joins a number with its country
 * code. Every parameter defaults to null except phoneNum.
 */
package com.ximalaya.qiqi.android.container.userCenter.login

import androidx.fragment.app.FragmentActivity
import com.ximalaya.ting.android.loginservice.BaseResponse
import com.ximalaya.ting.android.loginservice.base.IDataCallBackUseLogin

/**
 * 获取验证码的共用服务，分登陆\验证
 */
interface VerifyCodeService {

    fun sendVerifyCode2Login(
        fragmentActivity: FragmentActivity? = null,
        phone: String? = null,
        callback: IDataCallBackUseLogin<BaseResponse>? = null
    )

    fun sendVerifyCode2Verify(
        fragmentActivity: FragmentActivity? = null,
        phoneCipher: String? = null,
        callback: IDataCallBackUseLogin<BaseResponse>? = null
    )

    fun getPhoneNumWithCountryCode(countryCode: String? = null, phoneNum: String?): String?
}
