package com.ximalaya.qiqi.android

import com.talreto.common.android.lib.util.UtilLog

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * okhttp 的回调是异步回调
 *
 */
internal class LogoutCallback : Callback {

    /**
     * A failed server logout is only logged. The local logout in MainApplication.logout runs regardless.
     */
    override fun onFailure(call: Call, e: IOException) {
        UtilLog.d("Application", "----- realLogout 222 logout, exception: ${e.message}", e)
    }

    override fun onResponse(call: Call, response: Response) {
        UtilLog.d("Application", "----- realLogout 333 logout")
        // Closed without reading the body so the connection is released.
        response.close()
    }
}
