package com.ximalaya.ting.android.quicklogin

import android.content.Context

/**
 * One-tap login through the mobile operator. It needs the operator's SDK, which this build does not
 * have, so set-up always ends in [IInitCallBack.initFail] with [CODE_UNAVAILABLE] and the app keeps
 * to its ordinary login page; no one-tap page is ever open to close.
 */
object QuickLoginUtil {

    const val CODE_UNAVAILABLE = -1

    fun init(context: Context, params: Map<String, String>, callback: IInitCallBack) {
        callback.initFail(CODE_UNAVAILABLE, "one-tap login is not available")
    }

    fun closeLoginPage() {
    }
}
