/*
 * Adapts QuickLoginUtil's set-up to the login module's provider interface. init copies the two app
 * keys into a map, and the IInitCallBack result both sets the initialized flag and goes on to the
 * LoginInitCallback. preload, verify and toLogin fail at once with the same code whatever the flag
 * says; only verify's message depends on it.
 */
package com.ximalaya.ting.android.quicklogin

import android.content.Context
import app.login.LoginConfig
import app.login.LoginInitCallback
import app.login.PreloadCallback
import app.login.QuickLoginProvider
import app.login.VerifyCallback
import callback.ResultCallback
import com.ximalaya.ting.android.basequicklogin.VerifyResult
import com.ximalaya.ting.android.host.manager.login.model.LoginInfoModelNew

/**
 * One-tap login through the carrier SDK, set up by QuickLoginUtil with the app keys of the
 * [IQuickLoginInitParam] config. Until an init succeeds, preload, verify and login answer
 * [QuickLoginUtil.CODE_UNAVAILABLE].
 */
class MobtechQuickLoginImpl : QuickLoginProvider<LoginConfig> {

    /**
     * Written only from the init callbacks and read only by verify to choose its message.
     */
    private var initialized = false

    override fun init(context: Context, config: LoginConfig, callback: LoginInitCallback) {
        val params = HashMap<String, String>()
        (config as? IQuickLoginInitParam)?.let {
            params["mobtechAppKey"] = it.getMobtechAppKey()
            params["jVerificationAppKey"] = it.getJVerificationAppkey()
        }
        // The QuickLoginUtil.init shown here calls initFail at once on the same thread, so
        // initialized ends false before init returns.
        QuickLoginUtil.init(context, params, object : IInitCallBack {
            override fun initOk() {
                initialized = true
                callback.onSuccess()
            }

            override fun initFail(code: Int, message: String) {
                initialized = false
                callback.onFailure(code, message)
            }
        })
    }

    override fun preload(context: Context, callback: PreloadCallback) {
        callback.onFailure(QuickLoginUtil.CODE_UNAVAILABLE, UNAVAILABLE)
    }

    override fun toLogin(result: VerifyResult?, callback: ResultCallback<LoginInfoModelNew>?) {
        callback?.onError(QuickLoginUtil.CODE_UNAVAILABLE, UNAVAILABLE)
    }

    override fun verify(context: Context, callback: VerifyCallback) {
        // The code is the same either way; for example, before a successful init the message is
        // NOT_INITIALIZED.
        callback.onFailure(QuickLoginUtil.CODE_UNAVAILABLE, if (initialized) UNAVAILABLE else NOT_INITIALIZED)
    }

    private companion object {
        const val UNAVAILABLE = "one-tap login is not available"
        const val NOT_INITIALIZED = "one-tap login is not initialized"
    }
}
