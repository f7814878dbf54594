package com.ximalaya.qiqi.android.container.usercenter.login

import com.ximalaya.ting.android.loginservice.base.LoginException

/**
 * Implementations report request failures by throwing LoginException rather than returning null.
 */
interface LoginConfigProvider {

    fun getUserId(): Long

    /**
     * 发起 GET 请求
     *
     * @param url 请求地址
     * @param params 请求参数
     * @return responseData
     */
    @Throws(LoginException::class)
    fun httpGet(url: String, params: Map<String?, String?>?): String?

    /**
     * 发起 POST 请求
     *
     * @param url 请求地址
     * @param params 请求参数
     * @return responseData
     */
    @Throws(LoginException::class)
    fun httpPost(url: String, params: Map<String?, String?>?): String?
}
