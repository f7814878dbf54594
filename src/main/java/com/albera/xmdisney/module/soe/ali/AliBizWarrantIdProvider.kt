/*
 * Fetches a warrant from the app's backend and caches it in memory, tied to the user it was
 * fetched for. getValidWarrantInfo returns the cached warrant unless there is none, a refresh is
 * forced, it is close to expiry, or the user has changed. Otherwise requestWarrantInfo sends an
 * asynchronous GET, parseWarrantInfo validates the JSON, and a success replaces both cache fields.
 * Every outcome, success or failure, reaches the caller through callbackOnMain. Concurrent calls
 * made while no valid warrant is cached each start their own request.
 */
package com.albera.xmdisney.module.soe.ali

import android.os.Handler
import android.os.Looper
import com.talreto.common.android.lib.network.QHttpClient
import com.talreto.common.android.lib.util.UtilLog
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

class AliBizWarrantIdProvider : WarrantIdProvider {

    companion object {
        private const val TAG = "AliBizWarrant"
        private const val PATH = "/xmkp-qqx-platform/aliyunSpeech/getWarrant"
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Volatile because it is written on OkHttp's callback thread and read on the caller's thread.
     */
    @Volatile
    private var cachedWarrantInfo: AliWarrantInfo? = null

    /**
     * User the cached warrant was fetched for; it is set only together with a successful fetch.
     */
    @Volatile
    private var cachedUserId: String = ""

    override fun getValidWarrantInfo(forceRefresh: Boolean, callback: (Result<AliWarrantInfo>) -> Unit) {
        val currentUserId = AliSoeConfig.currentUserId
        // For example, if the warrant was cached for "123" and the current user is now "guest", it
        // is dropped and a new one is fetched. cachedUserId is left as it is until a fetch
        // succeeds.
        if (currentUserId != cachedUserId && cachedWarrantInfo != null) {
            UtilLog.d(TAG, "userId changed ($cachedUserId -> $currentUserId), clear cache")
            cachedWarrantInfo = null
        }

        val cached = cachedWarrantInfo
        // needRefresh turns true 15 minutes before expiry, so a warrant that can still be used is
        // fetched again inside that window.
        if (cached == null || forceRefresh || cached.needRefresh()) {
            // The id captured here is stored with the result, even if the user changes while the
            // request is in flight.
            requestWarrantInfo(currentUserId, callback)
            return
        }
        callbackOnMain(callback, Result.success(cached))
    }

    /**
     * After this, the next getValidWarrantInfo call always makes a request.
     */
    override fun clearCache() {
        cachedWarrantInfo = null
        cachedUserId = ""
    }

    private fun requestWarrantInfo(currentUserId: String, callback: (Result<AliWarrantInfo>) -> Unit) {
        // Wrapped so that a failure to read the base URL reaches the callback as a failed Result
        // and is not thrown to the caller.
        val baseUrlResult = runCatching {
            // Trimming matters because PATH starts with "/"; a base URL ending in "/" would
            // otherwise produce "//xmkp-…".
            QHttpClient.retrofit.baseUrl().toString().trimEnd('/')
        }

        val baseUrl = baseUrlResult.getOrElse { throwable ->
            callbackOnMain(callback, Result.failure(IllegalStateException("无法获取 baseUrl: ${throwable.message}")))
            return
        }
        val url = "$baseUrl$PATH"
        UtilLog.d(TAG, "requestWarrantInfo url=$url")

        val request = Request.Builder()
            .url(url)
            .get()
            .build()

        // enqueue calls back on an OkHttp thread, which is why every branch below goes through
        // callbackOnMain.
        QHttpClient.httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                UtilLog.e(TAG, "requestWarrantInfo failed: ${e.message}", e)
                callbackOnMain(callback, Result.failure(e))
            }

            override fun onResponse(call: Call, response: Response) {
                // A body that cannot be read becomes "". On a successful status, that empty string
                // then fails JSON parsing and is reported as a failure.
                val bodyString = runCatching {
                    response.body?.string().orEmpty()
                }.getOrDefault("")

                // On a non-2xx status, the cache is left untouched.
                if (!response.isSuccessful) {
                    callbackOnMain(
                        callback,
                        Result.failure(IllegalStateException("getWarrant failed: code=${response.code} body=$bodyString"))
                    )
                    return
                }

                // The cache is updated before the callback is posted, so the callback sees the new
                // warrant if it calls back into this provider.
                parseWarrantInfo(bodyString).onSuccess {
                    cachedWarrantInfo = it
                    cachedUserId = currentUserId
                    UtilLog.d(TAG, "requestWarrantInfo success expireAt=${it.expireAtSeconds} userId=$currentUserId")
                    callbackOnMain(callback, Result.success(it))
                }.onFailure {
                    UtilLog.e(TAG, "requestWarrantInfo parse failed: ${it.message}", it)
                    callbackOnMain(callback, Result.failure(it))
                }
            }
        })
    }

    /**
     * The expected shape is {"ret":0,"data":{"warrantId":"…","expireAt":seconds}}. Malformed JSON
     * or any check below becomes a failed Result.
     */
    private fun parseWarrantInfo(jsonString: String): Result<AliWarrantInfo> {
        return runCatching {
            val root = JSONObject(jsonString)
            // A missing "ret" defaults to -1 and is treated as an error.
            val ret = root.optInt("ret", -1)
            val message = root.optString("message")
            if (ret != 0) {
                throw IllegalStateException("getWarrant error: ret=$ret message=$message")
            }

            val data = root.optJSONObject("data")
                ?: throw IllegalStateException("getWarrant data 为空")

            val warrantId = data.optString("warrantId")
            val expireAt = data.optLong("expireAt", 0L)
            // A missing or zero expireAt is rejected. serverTimestampSeconds is left at its
            // default of 0.
            if (warrantId.isBlank() || expireAt <= 0) {
                throw IllegalStateException("getWarrant 非法响应: $jsonString")
            }

            AliWarrantInfo(
                warrantId = warrantId,
                expireAtSeconds = expireAt
            )
        }
    }

    // Delivers the result on the main thread, posting if called from elsewhere.
    private fun <T> callbackOnMain(callback: (Result<T>) -> Unit, result: Result<T>) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback(result)
        } else {
            mainHandler.post { callback(result) }
        }
    }
}
