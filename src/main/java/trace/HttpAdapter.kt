package trace

import android.content.Context
import com.ximalaya.ting.android.xmtrace.XmTraceConfig
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Sends the tracking module's batches through the app's HTTP client: one JSON POST per batch,
 * taken when the collector answers with a 2xx status. A failed request counts as not taken.
 */
class HttpAdapter(private val context: Context, private val client: OkHttpClient) : XmTraceConfig.HttpPoster {

    override fun post(url: String, json: String): Boolean {
        val request = Request.Builder()
            .url(url)
            .post(json.toRequestBody("application/json; charset=utf-8".toMediaType()))
            .build()
        return try {
            client.newCall(request).execute().use { it.isSuccessful }
        } catch (e: Exception) {
            false
        }
    }
}
