/*
 * Reports WebView page-load outcomes as XmTrace events, reducing each URL to shorter forms before
 * submitting. Both reporting methods skip blank URLs and add caller-supplied extra fields after
 * the fixed ones. They also swallow runtime and linkage errors, so those errors do not reach the
 * caller.
 */
package com.ximalaya.qiqi.android.base

import android.net.Uri
import com.ximalaya.ting.android.xmtrace.XmTrace

class WebViewTrace {
    companion object {
        fun shortenPath(url: String?): String {
            val uri = Uri.parse(url)
            val segments = uri.pathSegments
            return if (segments.size <= 1) {
                uri.path ?: ""
            } else {
                "/${segments[0]}/${segments[1]}"
            }
        }

        fun toSchemeHostPath(url: String?): String {
            val uri = Uri.parse(url)
            return "${uri.scheme}://${uri.host}${uri.path ?: ""}"
        }
        
        fun reportLoadResult(
            isWhiteScreen: Int,
            url: String?,
            statusCode: Int,
            duration: Long,
            webViewCoreInfo: Map<String, String>
        ) {
            // LinkageError covers the tracing library's classes failing to load or link at
            // runtime; such failures, like runtime exceptions, are silently dropped.
            try {
                if (url.isNullOrBlank()) {
                    return
                }
                val trace = XmTrace.TraceBuilder()
                    .eventId(0xf952)
                    .module("others")
                    .put("urlPath", shortenPath(url))
                    .put("duration", duration.toString())
                    .put("isWhiteScreen", isWhiteScreen.toString())
                    .put("c_url" , toSchemeHostPath(url))
                    .put("c_status", statusCode.toString())
                webViewCoreInfo.forEach { (key, value) ->
                    trace.put(key, value)
                }
                trace.submit()
            } catch (e: RuntimeException) {
            } catch (e: LinkageError) {
            }
        }


        // White-screen check result (resultCode: 2 done, 1 timed out, 0 error), on the page-load event.
        fun trackPageState(
            resultCode: Int,
            url: String?,
            pageState: Int,
            duration: Long,
            params: Map<String, String>
        ) {
            // Uses the same event id and module as reportLoadResult, but carries resultCode and
            // pageState instead of the scheme-host URL and HTTP status fields.
            try {
                if (url.isNullOrBlank()) {
                    return
                }
                val trace = XmTrace.TraceBuilder()
                    .eventId(0xf952)
                    .module("others")
                    .put("urlPath", shortenPath(url))
                    .put("duration", duration.toString())
                    .put("resultCode", resultCode.toString())
                    .put("pageState", pageState.toString())
                params.forEach { (key, value) ->
                    trace.put(key, value)
                }
                trace.submit()
            } catch (e: RuntimeException) {
            } catch (e: LinkageError) {
            }
        }
    }
}
