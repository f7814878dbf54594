/*
 * Implements two login-provider interfaces on one set of helpers. The ILoginConfigProvider methods
 * forward to the LoginConfigProvider ones, which read the current account id from AccountManager
 * and send requests through WebUtil. A transport exception becomes LoginException code 100, and a
 * null body becomes code -1 with a localized message, so callers only ever see LoginException. The
 * default child comes from an optional AccountService passed to the secondary constructor.
 */
package com.ximalaya.qiqi.android.container.usercenter.login

import android.content.Context
import account2.AccountManager
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.userCenter.login.ILoginConfigProvider
import com.ximalaya.qiqi.android.tool.WebUtil
import com.ximalaya.ting.kid.data.model.account.Child
import com.ximalaya.ting.kid.domain.service.AccountService
import com.ximalaya.ting.android.loginservice.base.LoginException
import java.util.HashMap

/**
 * The context is used only for the parse-failure message; when it is null, that exception carries
 * a null message.
 */
class LoginConfigProviderImpl(private val context: Context? = null) : LoginConfigProvider, ILoginConfigProvider {

    private var accountService: AccountService? = null

    /** The phone-login service's form: the default child comes from [accountService]. */
    constructor(accountService: AccountService?, context: Context?) : this(context) {
        this.accountService = accountService
    }

    override fun provideUserId(): Long = getUserId()

    override fun getSync(url: String, params: MutableMap<String, String>?): String =
        httpGet(url, params as Map<String?, String?>?)

    override fun postByJsonSync(url: String, params: MutableMap<String, String>?): String =
        httpPost(url, params as Map<String?, String?>?)

    /**
     * Returns null when the instance was built with the primary constructor, because no service is
     * set then.
     */
    override fun getDefaultChild(): Child? = accountService?.defaultChild

    override fun getUserId(): Long {
        // Returns -1 when there is no manager or no current account.
        return AccountManager.getInstance()?.getCurrentAccount()?.id ?: -1
    }

    override fun httpGet(url: String, params: Map<String?, String?>?): String {
        // The caller's map is copied into a new HashMap before being passed to WebUtil, and null
        // params stay null.
        val paramsCopy = params?.let { HashMap<String?, String?>(it) }
        val response = try {
            WebUtil.httpGet(url, paramsCopy as Map<String, Any>?)
        } catch (e: Exception) {
            // Any exception from the request is rethrown with code 100, keeping only its message.
            throw LoginException(100, e.message)
        }
        return response ?: throw LoginException(
            -1, context?.getString(R.string.network_data_parsing_failed)
        )
    }

    override fun httpPost(url: String, params: Map<String?, String?>?): String {
        // Same steps as httpGet: copy the params, wrap exceptions as code 100, and turn a null
        // body into code -1.
        val paramsCopy = params?.let { HashMap<String?, String?>(it) }
        val response = try {
            WebUtil.httpPost(url, paramsCopy as Map<String, Any>?)
        } catch (e: Exception) {
            throw LoginException(100, e.message)
        }
        return response ?: throw LoginException(-1, context?.getString(R.string.network_data_parsing_failed))
    }

}
