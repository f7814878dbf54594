/*
 * Contract for phone login, looking up bind status, and mapping a login type to an Int id.
 */
package com.ximalaya.qiqi.android.container.userCenter.login

import androidx.fragment.app.FragmentActivity

import com.ximalaya.ting.android.loginservice.base.IDataCallBackUseLogin
import com.ximalaya.ting.android.loginservice.model.BindStatusResult

/**
 * loginWithPhone reports through a LoginCallback and getBindStatus through an
 * IDataCallBackUseLogin, and either callback may be null.
 */
interface LoginCommonService {

  /**
   * 通过手机登陆.
   *
   * @param phone 手机号码
   */
  fun loginWithPhone(
    fragmentActivity: FragmentActivity? = null,
    isSso: Boolean,
    phone: String? = null,
    smsCode: String? = null,
    callback: LoginCallback? = null
  )

  /**
   * 获取绑定状态.
   *
   * @param callback 绑定状态回调
   */
  fun getBindStatus(callback: IDataCallBackUseLogin<BindStatusResult>? = null)

  /**
   * 自己的登录体系
   */
  fun getKidThirdId(loginType: Int): Int

}
