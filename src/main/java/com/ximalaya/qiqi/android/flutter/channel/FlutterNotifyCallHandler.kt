/*
 * Passes each call on a Flutter method channel to a business callback, with the call and its
 * result wrapped together, so the callback must answer the result itself.
 */
package com.ximalaya.qiqi.android.flutter.channel

import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.flutter.base.FlutterMethodCallWrapper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * 透传给业务
 */
class FlutterNotifyCallHandler(private val callback: ((FlutterMethodCallWrapper) -> Unit)?) :
    MethodChannel.MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        UtilLog.d("FlutterNotifyCallHandler", "initFlutterNotifyNative method = " + call.method + " , arg = " + call.arguments)
        // When the callback is null, the call is only logged and its result is never answered.
        callback?.invoke(FlutterMethodCallWrapper(call, result))
    }
}
