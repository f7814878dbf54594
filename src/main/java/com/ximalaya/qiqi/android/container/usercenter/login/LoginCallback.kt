package com.ximalaya.qiqi.android.container.userCenter.login

import com.ximalaya.qiqi.android.container.userCenter.model.LoginInfo

/**
 * 登录回调
 *
 */
interface LoginCallback {
    /**
     * 登录开启回调
     */
    fun onLoginBegin()

    /**
     * 登录失败回调
     *
     * @param code 错误码
     * @param message 错误信息
     */
    fun onLoginFailed(code: Int, message: String?)

    /**
     * 登录成功回调
     *
     * @param loginInfo 登录返回的数据
     */
    fun onLoginSuccess(loginInfo: LoginInfo)
}
