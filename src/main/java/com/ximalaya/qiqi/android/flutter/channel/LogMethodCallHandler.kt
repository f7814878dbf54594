/*
 * Writes log lines sent from Flutter into the native log at the level Flutter asks for. Every call
 * is answered with success, whether or not it was a "log" call.
 */
package com.ximalaya.qiqi.android.flutter.channel

import com.talreto.common.android.lib.util.UtilLog
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class LogMethodCallHandler : MethodChannel.MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "log") {
            // A missing tag falls back to the handler's own name.
            val tag = call.argument<String>("tag") ?: "LogMethodCallHandler"
            val msg = call.argument<String>("msg")
            // A missing or unknown level is logged at debug, the same as "d".
            when (call.argument<String>("level")) {
                "d" -> UtilLog.d(tag, msg)
                "i" -> UtilLog.i(tag, msg)
                "e" -> UtilLog.e(tag, msg)
                else -> UtilLog.d(tag, msg)
            }
        }
        // Calls with other method names are ignored but still get success(1).
        result.success(1)
    }
}
