/*
 * Entry points that convert a phone number to its country-code form, then either log in with an
 * SMS code or send a login verify code.
 */
package com.ximalaya.qiqi.android.container.userCenter.login

import androidx.fragment.app.FragmentActivity

import com.ximalaya.ting.android.loginservice.BaseResponse
import com.ximalaya.ting.android.loginservice.base.IDataCallBackUseLogin
import com.ximalaya.qiqi.android.container.usercenter.login.LoginConfigProviderImpl
import com.ximalaya.ting.kid.domain.service.ServiceManager

class LoginHelper {
  fun loginWithPhone(
    fragmentActivity: FragmentActivity? = null,
    phoneNumber: String? = null,
    isForSso: Boolean? = false,
    verifyCode: String? = null,
    callback: LoginCallback?
  ) {
    // A fresh verify-code service and login stack are built on every call, so calls share no
    // state.
    val verifyCodeService = VerifyCodeServiceImpl()
    // The raw number is passed with a null first argument, and only the converted number is sent
    // on.
    val requestPhoneNumber = verifyCodeService.getPhoneNumWithCountryCode(null, phoneNumber)
    // A null isForSso is treated as false.
    LoginServiceImpl(
      ServiceManager.getInstance().accountService,
      LoginConfigProviderImpl(
        ServiceManager.getInstance().accountService,
        fragmentActivity
      )
    ).loginWithPhone(
      fragmentActivity,
      isForSso ?: false,
      requestPhoneNumber,
      verifyCode,
      callback
    )
  }

  fun verifyCodeService(
    fragmentActivity: FragmentActivity? = null,
    phoneNumber: String? = null,
    callback: IDataCallBackUseLogin<BaseResponse>? = null
  ) {
    val verifyCodeService = VerifyCodeServiceImpl()
    val requestPhoneNumber = verifyCodeService.getPhoneNumWithCountryCode(null, phoneNumber)
    verifyCodeService.sendVerifyCode2Login(fragmentActivity, requestPhoneNumber, callback)
  }
}
