/*
 * Bridges a page in the given WebView to native recording and key-value storage. Page calls arrive
 * on the @JavascriptInterface methods. Recording calls are queued with post and handed to a lazily
 * built TellStoryWebViewInterface, whose replies come back through doJsCall. doJsCall is also
 * reached by the success and error helpers; it escapes its arguments into JS string literals and
 * runs window.nativeCallBack[methodName](data) in the page. Storage calls go straight to
 * GlobalMMKV on the calling thread.
 */
package com.ximalaya.qiqi.android.tool

import android.text.TextUtils
import android.webkit.JavascriptInterface
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import app.webvideo.BridgeCallback
import account2.GlobalMMKV
import com.talreto.common.android.lib.util.UtilGson
import com.talreto.common.android.lib.util.UtilLog
import com.tencent.smtt.sdk.WebView
import com.ximalaya.qiqi.android.model.WebBridgeResponse

@Keep
class BjyJsInterface(val webView: WebView) {

    // 原生回调
    internal fun doJsCall(methodName: String?, data: String? = "") {
        // A blank callback name means the page wants no reply, so nothing is posted.
        if (methodName.isNullOrBlank()) {
            return
        }
        post {
            val script = "javascript:window.nativeCallBack[${jsStringLiteral(methodName)}](${jsStringLiteral(data)})"
            UtilLog.d("BJYHelper", "doJsCall $script")
            webView.loadUrl(script)
        }
    }

    private fun jsStringLiteral(value: String?): String {
        val sb = StringBuilder("'")
        for (c in value.orEmpty()) {
            if ((c in 'a'..'z') || (c in 'A'..'Z') || (c in '0'..'9') || c == '_' || c == ' ') {
                sb.append(c)
            } else {
                sb.append(String.format("\\u%04x", c.code))
            }
        }
        return sb.append('\'').toString()
    }

    private fun errorCallback(methodName: String, errCode: Int = -1, errMsg: String = "") {
        doJsCall(methodName, UtilGson.toJson(WebBridgeResponse(errCode, errMsg, null)))
    }

    private fun successCallback(methodName: String, data: Any? = null) {
        doJsCall(methodName, UtilGson.toJson(WebBridgeResponse(0, "成功", data)))
    }

    /**
     * Built on first use; its callback sends recorder results back into the page through doJsCall.
     */
    private val tellStoryWebViewInterface by lazy {
        TellStoryWebViewInterface(object : BridgeCallback {
            override fun call(methodName: String?, data: String?) {
                doJsCall(methodName, data)
            }

        })
    }

    fun post(r: Runnable) {
        webView.post(r)
    }

    /**
     * Hiding the page finishes the recording as a manual stop (reported on the stop callback);
     * showing it does nothing.
     */
    fun setCustomPageShow(isShow: Boolean) {
        if (!isShow) {
            tellStoryWebViewInterface.finishRecord(autoStop = false, failed = false)
        }
    }

    /********************* 答话 **********************/

    @JavascriptInterface
    fun tellStoryStartRecord(
        questionId: Int,
        methodName: String?
    ) {
        post {
            tellStoryWebViewInterface.startRecordingRequest(
                webView.context as? FragmentActivity, questionId, methodName
            )
        }
    }

    @JavascriptInterface
    fun tellStoryStopRecord(methodName: String?) {
        post {
            tellStoryWebViewInterface.stopRecordingRequest(methodName)
        }
    }

    @JavascriptInterface
    fun uploadRecord(methodName: String?) {
        post {
            tellStoryWebViewInterface.uploadRecordingRequest(methodName)
        }
    }

    @JavascriptInterface
    fun storageSetItem(key: String?, value: String?) {
        // An empty key or value is ignored, so this can neither store an empty value nor clear an
        // entry.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return
        }
        GlobalMMKV.getMmkv()?.putString(key, value)
    }

    @JavascriptInterface
    fun storageGetItem(key: String?): String {
        // Returns an empty string both for a missing key and when getMmkv() yields null.
        return GlobalMMKV.getMmkv()?.getString(key, "") ?: ""
    }

    @JavascriptInterface
    fun recordEnvironNoiseCheck(
        questionId: Int,
        methodName: String?
    ) {
        post {
            tellStoryWebViewInterface.environNoiseRequest(
                webView.context as? FragmentActivity, questionId, methodName
            )
        }
    }
}
