package com.ximalaya.ting.android.xmtrace

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import com.ximalaya.ting.android.xmtrace.model.UbtSourceInfo
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The tracking module. Events built with a TraceBuilder arrive in send(); each becomes one JSON
 * record. Records wait until init() and start() have run and a collector address is known, then
 * they are posted one by one, in order, on a background thread. A record the collector does not
 * take stays queued for the next send.
 */
class XmTrace private constructor() {

    /** A tracking event under the name most screens build it with. */
    class TraceBuilder : com.ximalaya.ting.android.xmtrace.trace.TraceBuilder()

    /** A tracking event under the name the launcher builds it with. */
    class Builder : com.ximalaya.ting.android.xmtrace.trace.TraceBuilder()

    private var config: XmTraceConfig? = null
    private var started = false
    private val pending = ArrayDeque<String>()
    private val recent = ArrayDeque<String>()
    private val logs = ArrayDeque<String>()
    private var ubtSource: Map<String, String>? = null
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private val client by lazy { OkHttpClient() }

    @Synchronized
    fun init(context: Context, config: XmTraceConfig) {
        this.config = config
    }

    /** Starts posting; records sent before are posted now. */
    @Synchronized
    fun start() {
        started = true
        flush()
    }

    @Synchronized
    fun send(event: com.ximalaya.ting.android.xmtrace.trace.TraceBuilder) {
        val props = LinkedHashMap(event.properties)
        val record = JSONObject()
            .put("metaId", event.metaId)
            .put("serviceId", event.serviceId)
            .put("properties", JSONObject(props as Map<*, *>))
            .put("ts", System.currentTimeMillis())
        config?.let { record.put("appKey", it.appKey).put("appId", it.appId).put("userId", it.userId) }
        if (event.serviceId == com.ximalaya.ting.android.xmtrace.trace.TraceBuilder.PAGE_VIEW) ubtSource = props
        val json = record.toString()
        recent.addLast(json)
        if (recent.size > MAX_RECENT) recent.removeFirst()
        pending.addLast(json)
        if (pending.size > MAX_PENDING) pending.removeFirst()
        flush()
    }

    /** Lines kept for the log upload, which hands them to the configured callback. */
    @Synchronized
    fun appendLog(log: String?) {
        if (log.isNullOrEmpty()) return
        logs.addLast(log)
        if (logs.size > MAX_RECENT) logs.removeFirst()
        config?.uploadCallback?.invoke(log)
    }

    @Synchronized
    fun getUbtSourceInfo(): UbtSourceInfo? = ubtSource?.let { UbtSourceInfo(it) }

    /** Shows the latest records, newest first, for checking tracking on a device. */
    fun show(activity: Activity?) {
        activity ?: return
        val text = synchronized(this) { recent.reversed().joinToString("\n\n") }
        AlertDialog.Builder(activity).setTitle("XmTrace").setMessage(text.ifEmpty { "-" })
            .setPositiveButton(android.R.string.ok, null).show()
    }

    @Synchronized
    fun recentRecords(): List<String> = recent.toList()

    private fun flush() {
        val cfg = config ?: return
        if (!started) return
        val url = cfg.collectorUrl()
        if (url.isBlank() || pending.isEmpty()) return
        executor.execute { drain(cfg, url) }
    }

    /** Runs on the posting thread: posts in order and stops at the first record not taken. */
    private fun drain(cfg: XmTraceConfig, url: String) {
        while (true) {
            val json = synchronized(this) { pending.removeFirstOrNull() } ?: return
            val ok = runCatching { post(cfg, url, json) }.getOrDefault(false)
            if (!ok) {
                synchronized(this) { pending.addFirst(json) }
                return
            }
        }
    }

    private fun post(cfg: XmTraceConfig, url: String, json: String): Boolean {
        cfg.httpPoster?.let { return it.post(url, json) }
        val request = Request.Builder().url(url)
            .post(json.toRequestBody("application/json; charset=utf-8".toMediaType())).build()
        client.newCall(request).execute().use { return it.isSuccessful }
    }

    companion object {
        private const val MAX_RECENT = 50
        private const val MAX_PENDING = 500
        private val instance = XmTrace()

        @JvmStatic
        fun getInstance(): XmTrace = instance
    }
}
