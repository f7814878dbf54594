package com.ximalaya.qiqi.android.container.userCenter.login

import com.ximalaya.ting.android.loginservice.base.LoginException
import com.ximalaya.ting.kid.data.model.account.Child

/**
 * 登录配置供应商.
 *
 */
interface ILoginConfigProvider {

    /**
     * 提供用户id
     */
    fun provideUserId(): Long

    /**
     * 为登录提供Http的同步get请求，不要在主线程调用
     */
    @Throws(LoginException::class)
    fun getSync(url: String, params: MutableMap<String, String>?): String

    /**
     * 为登录提供Http的同步POST请求，不要在主线程调用
     */
    @Throws(LoginException::class)
    fun postByJsonSync(url: String, params: MutableMap<String, String>?): String

    /**
     * 获取默认的Child
     */
    fun getDefaultChild(): Child?

}
