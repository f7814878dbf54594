package com.galtefen.android.loginbusiness.callback

import com.ximalaya.ting.android.host.manager.login.model.MessagePopupVO

interface LoginPopupCallback : LoginCallback {

    fun onLoginFailed(erroCode: Int, errorMsg: String?,popup: MessagePopupVO?)

    /**
     * Plain failures are routed to the three-argument onLoginFailed with a null popup.
     */
    override fun onLoginFailed(erroCode: Int, errorMsg: String?) {
        onLoginFailed(erroCode,errorMsg,null)
    }
}
