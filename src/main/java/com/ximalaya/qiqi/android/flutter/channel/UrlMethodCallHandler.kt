/*
 * Opens URLs that Flutter asks for by passing them to the app's schema jump handling in the
 * current activity. Only "openUrl" is supported, and other method names are answered with
 * notImplemented.
 */
package com.ximalaya.qiqi.android.flutter.channel

import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.network.SchemaController
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class UrlMethodCallHandler : MethodChannel.MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        UtilLog.d("UrlMethodCallHandler", "initUrlMethodCall arg = " + call.arguments)
        if (call.method == "openUrl") {
            val url = call.argument<String>("url")
            // A missing or blank url is answered with success and no jump is made.
            if (url.isNullOrBlank()) return result.success(null)

            SchemaController.handleJump(MainApplication.getContext().currentActivity, url)
            // The reply is sent only after handleJump has returned.
            result.success(null)
        } else {
            result.notImplemented()
        }
    }
}
