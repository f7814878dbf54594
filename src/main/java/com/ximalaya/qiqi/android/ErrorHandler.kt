/*
 * Logs and tracks failed network requests: business errors go to RequestErrorTrack with their
 * message and code, and HTTP errors with their status code, after which the given message is
 * returned unchanged.
 */
package com.ximalaya.qiqi.android

import com.talreto.common.android.lib.network.ResponseInfo
import com.talreto.common.android.lib.util.BusinessErrorHandler
import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.track.RequestErrorTrack

/**
 * 服务端返回业务错误、http状态码错误
 *
 */
internal class ErrorHandler : BusinessErrorHandler {

    override fun handleBusinessError(requestUrl: String, data: Any) {
        UtilLog.d("Application", "-----handleBusinessError $requestUrl || $data")
        // Business-error data of any other type is only logged, not tracked.
        if (data is ResponseInfo<*>) {
            RequestErrorTrack.trackRequestFail(
                requestUrl,
                "business error ${data.message}",
                data.code.toString()
            )
        }
    }

    override fun handleHttpError(requestUrl: String, httpCode: Int, msg: String): String {
        UtilLog.d("Application", "-----handleHttpError $requestUrl || $httpCode || $msg")
        RequestErrorTrack.trackRequestFail(requestUrl, msg, httpCode.toString())
        return msg
    }

}
