/*
 * Connects the Cocos manager's network interface to the app's download queue and HTTP client.
 * download turns a bundle description into a PreDownloadBean and queues it in
 * CocosDownloadManager. The bean's callback reports success, failure, cancellation and throttled
 * progress to the manager's listener. Only requests with isPreLoad explicitly false ask the queue
 * to start at once. requestWithUrl uses the account string as the URL, sends an OkHttp request
 * asynchronously and reports either the body or an error text.
 */
package com.albera.xmdisney.module

import android.os.SystemClock
import com.talreto.common.android.lib.network.QHttpClient
import com.talreto.common.android.lib.util.UtilLog
import com.albera.xmdisney.module.model.PreDownloadBean
import com.ximalaya.ting.android.xmccmanager.XMCCManager
import com.ximalaya.ting.android.xmccmanager.XMCCNetworkInterface
import com.ximalaya.ting.android.xmccmanager.bean.BundleDetailInfo
import hb.DownloadProgress
import hb.DownloadCallback
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

class XMCocosNetworkImpl : XMCCNetworkInterface {
    companion object {
        private const val TAG = "XMCocosNetworkImpl"
        private const val PROGRESS_REPORT_INTERVAL_MS = 100L
    }

    /**
     * Returns without calling the listener when info, its bundle name or its URL is null.
     */
    override fun download(info: BundleDetailInfo?, listener: XMCCNetworkInterface.DownloadListener?) {
        if (info == null) {
            return
        }
        val bundleName = info.bundleName ?: return
        val url = info.url ?: return
        UtilLog.d(TAG, "download 预加载:${info.isPreLoad} ${info.bundleName} ${info.url}")
        val target = XMCCManager.getInstance().getCocosDownloadTargetFile(info)

        // Every terminal hook calls the base implementation first and then the listener.
        // Cancellation is reported as a failure with the message "preempted".
        val scheduler = object : DownloadCallback() {
            // Starting at -1 means the first progress event, even 0 percent, is never dropped as a
            // repeat. A zero timestamp keeps the time throttle off until one report has gone out.
            private var lastReportedPercent = -1
            private var lastReportedAtMs = 0L

            override fun cancel() {
                super.cancel()
                listener?.onDownloadFinish(false, "", "preempted")
            }

            override fun downloadSucceed(file: File) {
                super.downloadSucceed(file)
                listener?.onDownloadFinish(true, file.absolutePath, "")
            }

            override fun failed(throwable: Throwable) {
                super.failed(throwable)
                listener?.onDownloadFinish(false, "", throwable.message)
            }

            override fun progress(progress: DownloadProgress) {
                super.progress(progress)
                // The percent is truncated, so 42.1 and 42.9 both become 42 and only the first of
                // them is forwarded.
                val percent = progress.percent.toInt()
                if (percent == lastReportedPercent) {
                    return
                }
                // For example, after a report at 1000 ms, a 43 percent event at 1050 ms is
                // dropped. A 100 percent event at 1050 ms still passes, so completion is never
                // throttled away.
                val now = SystemClock.elapsedRealtime()
                // 未完成时限制进度回调频率
                if (percent < 100 && lastReportedAtMs > 0L && now - lastReportedAtMs < PROGRESS_REPORT_INTERVAL_MS) {
                    return
                }
                lastReportedPercent = percent
                lastReportedAtMs = now
                // The listener receives a fraction, so 75 percent becomes 0.75.
                val progressFraction = percent / 100.0f
                listener?.onProgressChange(progressFraction)
            }
        }
        // A null isPreLoad takes the non-preload branch. That branch uses a level one above
        // maxPriorityLevel plus extra constructor arguments, while preload uses the bundle's own
        // level.
        val t = if (info.isPreLoad == true) {
            PreDownloadBean(
                bundleName, url, target, CocosDownloadManager.getPriorityLevel(bundleName), scheduler
            )
        } else {
            PreDownloadBean(
                bundleName, url, target, CocosDownloadManager.maxPriorityLevel + 1, scheduler, null, 0L, null, true, true
            )
        }
        val addResult = CocosDownloadManager.addDownloadTask(t)
        // Only INVALID counts as rejection. It goes through the same callback, so the listener
        // sees an ordinary failure carrying the result.
        if (addResult === CocosDownloadManager.AddDownloadTaskResult.INVALID) {
            scheduler.failed(
                java.lang.IllegalStateException("download task rejected: $addResult")
            )
            return
        }
        // This is a strict false check. A null isPreLoad is queued at the raised level, but no
        // start check is requested here.
        if (info.isPreLoad == false) {
            CocosDownloadManager.checkStartDownload()
        }
    }

    override fun requestWithUrl(
        account: String?,
        method: String?,
        params: Map<String, Any?>?,
        headers: Map<String, String>?,
        listener: XMCCNetworkInterface.RequestListener?
    ) {
        // A null URL or method returns without notifying the listener.
        account ?: return
        method ?: return
        UtilLog.d(TAG, "requestWithUrl:$account")
        // account is used as the URL. Params go as a JSON body, except for GET, which OkHttp gives
        // no body, so there they go into the URL's query.
        val isGet = method == "GET"
        val request: Request = Request.Builder()
            .url(if (isGet) QHttpClient.splitUrl(account, params) else account)
            .method(
                method,
                if (isGet) null else XMCocosBridgeActivity.GSON.toJson(params).toRequestBody("application/json".toMediaTypeOrNull())
            ).apply {
                // The caller's map replaces any headers already on the builder.
                headers?.let {
                    headers(it.toHeaders())
                }
            }
            .build()
        // OkHttp invokes these callbacks on its dispatcher threads, not on the caller's thread.
        QHttpClient.getHttpClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                UtilLog.d(TAG, "requestWithUrl fail:${e.message}")
                listener?.onRequestFinish(false, null, e.message)
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    // The body is read before the status check, so error responses are logged too.
                    // string() consumes and closes the body.
                    val body: String? = response.body?.string()
                    UtilLog.d(TAG, "requestWithUrl ok:$body")
                    if (!response.isSuccessful) {
                        // A non-2xx status fails with a message such as "http 404".
                        listener?.onRequestFinish(false, null, "http ${response.code}")
                        return
                    }
                    // A successful status with a missing or empty body still counts as a failure.
                    if (body.isNullOrEmpty()) {
                        listener?.onRequestFinish(false, null, "response is empty")
                        return
                    }
                    listener?.onRequestFinish(true, body, null)
                } catch (e: IOException) {
                    UtilLog.d(TAG, "requestWithUrl fail:${e.message}")
                    listener?.onRequestFinish(false, null, e.message)
                }
            }
        })
    }

}
