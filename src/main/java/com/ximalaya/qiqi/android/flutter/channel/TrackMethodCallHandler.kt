/*
 * Turns tracking calls from Flutter into trace events and log entries. Every method except "xlog"
 * needs a positive metaId. For page show, popup show, click, page exit and exposure, the handler
 * builds a TraceBuilder, copies the optional properties onto it as strings through addProperties,
 * and sends it. Handled calls are answered with success(null) at the end. Unknown names get
 * notImplemented, and exposure calls without a usable serviceId are answered early without sending
 * anything.
 */
package com.ximalaya.qiqi.android.flutter.channel

import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.ting.android.xmlog.XmLogger
import com.ximalaya.ting.android.xmtrace.XmTrace
import com.ximalaya.ting.android.xmtrace.trace.TraceBuilder
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class TrackMethodCallHandler : MethodChannel.MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        UtilLog.d("TrackMethodCallHandler", "initTrackerMethodCall method = " + call.method + " arg = " + call.arguments)
        // A missing metaId counts as 0, which the check below rejects.
        val metaId = call.argument<Int>("metaId") ?: 0
        // This check runs before method dispatch, so an unknown method with no metaId gets
        // success(null) instead of notImplemented.
        if (metaId <= 0 && call.method != "xlog") {
            UtilLog.d("TrackMethodCallHandler", "埋点错误，metaId为空，请排查")
            result.success(null)
            return
        }
        val properties = call.argument<Map<String, Any>>("properties")
        when (call.method) {
            "pageShow" -> {
                val pageName = call.argument<String>("pageName")
                val builder = XmTrace.TraceBuilder().pageView(metaId, pageName)
                addProperties(builder, properties)
                builder.send()
            }
            "popupShow" -> {
                val popupTitle = call.argument<String>("popupTitle")
                // A popup is recorded as a page view, with its title used as the page name.
                val builder = XmTrace.TraceBuilder().pageView(metaId, popupTitle)
                addProperties(builder, properties)
                builder.send()
            }
            "clickEvent" -> {
                val module = call.argument<String>("module")
                val builder = XmTrace.TraceBuilder().click(metaId).put("module", module)
                addProperties(builder, properties)
                builder.send()
            }
            "xlog" -> {
                val type = call.argument<String>("type")
                val subType = call.argument<String>("subType")
                val logContent = call.argument<String>("logContent")
                // Any failure from the logger is caught and printed, so the call still reaches the
                // success reply below.
                try {
                    UtilLog.d("FlutterXLog", "------sendXmLogger subType $subType content $logContent")
                    XmLogger.log(type, subType, logContent)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
            "pageExit" -> {
                val builder = XmTrace.TraceBuilder().pageExit(metaId)
                addProperties(builder, properties)
                builder.send()
            }
            "exposureEvent" -> {
                // A missing or blank serviceId answers success(null) and sends no exposure event.
                val module = call.argument<String>("serviceId") ?: return result.success(null)
                if (module.isBlank()) return result.success(null)
                val builder = XmTrace.TraceBuilder().exposure(metaId)
                    .serviceId(module)
                addProperties(builder, properties)
                builder.send()
            }
            else -> { // 未知方法，记录错误日志
                UtilLog.e("TrackMethodCallHandler", "未知的方法名称：" + call.method)
                result.notImplemented()
                return
            }
        }
        // This single reply covers every branch that did not return early.
        result.success(null)
    }

    fun addProperties(builder: TraceBuilder, properties: Map<String, Any>?) {
        if (properties == null || properties.isEmpty()) return
        // Each value is sent as its toString form. A null or empty map adds nothing.
        properties.forEach { (key, value) -> builder.put(key, value?.toString()) }
    }
}
