/*
 * Downloads each configured HTTPS resource twice, once with HttpURLConnection and once with an
 * OkHttp client, and records success and failure tallies. For up to two distinct hosts it also
 * fetches the resource once per resolved address, pinning OkHttp to that IP while keeping the
 * hostname for TLS. Each fetch is bounded by its own timeout, by the caller's remaining overall
 * budget and by a size cap. It writes the body to a temporary file, checks it against
 * Content-Length and image magic bytes, then deletes the file. Progress and results go out through
 * updateLog, and runDiagnostics returns the counters as a summary.
 */
package com.ximalaya.qiqi.android.container.navigation.mine

import android.os.SystemClock
import okhttp3.Call
import okhttp3.Connection
import okhttp3.ConnectionPool
import okhttp3.Dns
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.ResponseBody
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.SocketTimeoutException
import java.net.URL
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.min

/**
 * 资源网络诊断器。
 *
 * 该类负责执行网络侧检测，但不直接操作页面 UI。
 * 所有日志和最终统计通过构造参数/回调回传。
 */
internal class ResourceNetworkDiagnostics(
    private val tempDir: File,
    private val resolvedAddressesByHost: Map<String, List<String>>,
    private val remainingDiagnosticsMillis: () -> Long,
    private val isStopped: () -> Boolean,
    private val updateLog: (String) -> Unit
) {
    /**
     * Single-threaded timer used only by the HttpURLConnection path. It disconnects a connection
     * once its whole-request budget expires, because connectTimeout and readTimeout only limit
     * individual waits.
     */
    private val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

    /**
     * Lazily built base client whose 25 s limits are overridden per call by okHttpDownload through
     * newBuilder(), which shares this client's pool and dispatcher.
     */
    private val diagnosticsHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(25_000, TimeUnit.MILLISECONDS)
            .readTimeout(25_000, TimeUnit.MILLISECONDS)
            .callTimeout(25_000, TimeUnit.MILLISECONDS)
            .followSslRedirects(false)
            .build()
    }

    /**
     * Guards the overall-timeout log line in shouldContinue so it is written once per run.
     */
    private var stopLogged: Boolean = false
    /**
     * Set by shouldContinue, budgetMillis, checkActive and timeoutResult once the caller's
     * remaining time reaches zero, and copied into the summary.
     */
    private var timedOut: Boolean = false

    /**
     * Per-run tallies, each incremented once per completed fetch attempt and zeroed by
     * resetCounters.
     */
    private var httpUrlConnectionSuccessCount: Int = 0
    private var httpUrlConnectionFailureCount: Int = 0
    private var okHttpSuccessCount: Int = 0
    private var okHttpFailureCount: Int = 0

    /**
     * IPv4/IPv6 tallies are fed only by the per-IP pinned fetches in checkPerIp, not by the two
     * whole-URL fetches.
     */
    private var ipv4SuccessCount: Int = 0
    private var ipv4FailureCount: Int = 0
    private var ipv6SuccessCount: Int = 0
    private var ipv6FailureCount: Int = 0
    /**
     * Counts successful fetches whose type validation flagged a mismatch; failed fetches are never
     * counted here.
     */
    private var resourceTypeWarningCount: Int = 0

    /**
     * Marked volatile because cancel() reads it, possibly from another thread, to abort the
     * in-flight OkHttp call.
     */
    @Volatile
    private var activeCall: Call? = null

    /**
     * Same as activeCall, but for the HttpURLConnection fetch. cancel() disconnects it so a
     * blocked read throws.
     */
    @Volatile
    private var activeConnection: HttpURLConnection? = null

    /** 重置内部统计和停止状态，避免一次诊断复用上一次结果。 */
    private fun resetCounters() {
        // All fields are reset before checking any resource, so the summary reflects only the
        // current list.
        stopLogged = false
        timedOut = false
        httpUrlConnectionSuccessCount = 0
        httpUrlConnectionFailureCount = 0
        okHttpSuccessCount = 0
        okHttpFailureCount = 0
        ipv4SuccessCount = 0
        ipv4FailureCount = 0
        ipv6SuccessCount = 0
        ipv6FailureCount = 0
        resourceTypeWarningCount = 0
    }

    /**
     * 执行资源网络诊断。
     *
     * 每个URL分别使用HttpURLConnection和App内OkHttp两套网络实现取同一份资源，
     * 并对最多2个域名使用最多5个DNS结果逐个固定OkHttp连接IP，
     * 复用原域名进行TLS证书校验。诊断用临时文件在每个资源请求结束后立即删除。
     *
     * @param resources 需要通过HTTPS发起网络请求的资源地址。
     */
    fun runDiagnostics(resources: List<String>): ResourceDiagnosticsSummary {
        // Counters must be zeroed before checking starts. Otherwise a second run on this instance
        // would add to the previous totals.
        resetCounters()
        return try {
            checkHttpsResources(urls = resources)
            // Built only after checkHttpsResources returns. If it throws, the exception propagates
            // and no summary is produced.
            ResourceDiagnosticsSummary(
                httpUrlConnectionSuccessCount = httpUrlConnectionSuccessCount,
                httpUrlConnectionFailureCount = httpUrlConnectionFailureCount,
                okHttpSuccessCount = okHttpSuccessCount,
                okHttpFailureCount = okHttpFailureCount,
                ipv4SuccessCount = ipv4SuccessCount,
                ipv4FailureCount = ipv4FailureCount,
                ipv6SuccessCount = ipv6SuccessCount,
                ipv6FailureCount = ipv6FailureCount,
                resourceTypeWarningCount = resourceTypeWarningCount,
                timedOut = timedOut
            )
        } finally {
            // The scheduler is shut down here, so any later schedule call on this instance is
            // rejected. A later HttpURLConnection fetch would then end in its catch branch as a
            // failure.
            scheduler.shutdownNow()
        }
    }

    /** 取消正在进行的请求并停止超时调度。 */
    fun cancel() {
        // Cancels whichever request is currently registered. The download loops also see
        // isStopped() through checkActive, so both signals end the work.
        activeCall?.cancel()
        activeCall = null
        activeConnection?.disconnect()
        activeConnection = null
        scheduler.shutdownNow()
    }

    /** 停止或整体超时时返回false；整体超时只记录一次日志。 */
    private fun shouldContinue(): Boolean {
        // Checks the caller's stop flag before the time budget, so a user stop is not recorded as
        // a timeout.
        if (isStopped()) return false
        if (remainingDiagnosticsMillis() > 0L) return true
        timedOut = true
        if (!stopLogged) {
            stopLogged = true
            // Written at most once per run because stopLogged is reset only by resetCounters.
            updateLog("\n[停止] 网络诊断达到整体120秒上限\n")
        }
        return false
    }

    /** 逐个资源分别用HttpURLConnection和App内OkHttp下载，并对最多2个域名做逐IP检测。 */
    private fun checkHttpsResources(
        urls: List<String>
    ) {
        // An empty list logs a skip and returns before any counters change, so the summary is all
        // zeros with timedOut false.
        if (urls.isEmpty()) {
            updateLog("\n[跳过] 未配置有效的HTTPS资源URL\n")
            return
        }

        // Insertion-ordered set of hosts that already received per-IP checks; a repeated host is
        // skipped so its addresses are not downloaded again.
        val checkedHosts = linkedSetOf<String>()
        // Counts hosts that entered per-IP checking. Once it reaches 2, further new hosts get only
        // the two whole-URL fetches.
        var perIpHostCount = 0
        urls.forEachIndexed { index, url ->
            if (!shouldContinue()) return
            // An unparsable URL yields an empty host. Both fetches are still attempted, but the
            // per-IP stage is skipped below.
            val host = url.toHttpUrlOrNull()?.host.orEmpty()
            updateLog(
                "\n──────── 资源对照 " + (index + 1) + "/" + urls.size + " ────────" +
                    "\n域名：" + host +
                    "\nURL：" + sanitizeUrl(url) +
                    "\nHttpURLConnection超时：整体25秒，连接/读取不超过25秒" +
                    "\nOkHttp超时：整体/连接/读取均为25秒" +
                    "\n单资源检测大小上限：" + formatSize(MAX_RESOURCE_BYTES) +
                    "\n"
            )

            // File names include the index and the implementation label, so the two fetches of one
            // resource never share a file.
            val httpUrlConnectionFile = resourceFile(index, "http_url_connection", url)
            updateLog("\n[检测] HttpURLConnection（近似Axios/XHR）\n")
            val httpUrlConnectionResult = downloadWithHttpUrlConnection(url, httpUrlConnectionFile)
            // Success and failure are counted per fetch. Example: three URLs where only the second
            // fails over HttpURLConnection gives 2 successes and 1 failure.
            if (httpUrlConnectionResult.success) httpUrlConnectionSuccessCount++ else httpUrlConnectionFailureCount++
            countTypeWarning(httpUrlConnectionResult)
            logResult("HttpURLConnection", httpUrlConnectionResult)
            // The file is deleted right after logging; type validation has already read its header
            // inside the download method.
            httpUrlConnectionFile.delete()
            // Re-checked between the two implementations, so a timeout after the first fetch skips
            // the OkHttp fetch and the per-IP stage for this resource.
            if (!shouldContinue()) return

            val okHttpFile = resourceFile(index, "okhttp", url)
            updateLog("\n[检测] App内OkHttp诊断Client对照\n")
            val okHttpResult = okHttpDownload(url, okHttpFile)
            if (okHttpResult.success) okHttpSuccessCount++ else okHttpFailureCount++
            countTypeWarning(okHttpResult)
            logResult("App内OkHttp", okHttpResult)
            okHttpFile.delete()

            // With no host, there is nothing to pin; skip to the next URL.
            if (host.isEmpty()) return@forEachIndexed
            if (checkedHosts.contains(host)) {
                updateLog("\n[跳过] " + host + " 已完成逐IP HTTPS检测，避免重复下载\n")
                return@forEachIndexed
            }
            if (perIpHostCount >= 2) {
                updateLog("\n[跳过] " + host + " 超过逐IP域名检测数量上限\n")
                return@forEachIndexed
            }
            // A host is marked checked before its addresses are probed, so it is not retried even
            // if every IP fails.
            checkedHosts.add(host)
            perIpHostCount++

            val dnsAddresses = resolvedAddressesByHost[host].orEmpty().ifEmpty { resolveSystemDns(host) }
            // Uses this resource's URL and index, so per-IP files and requests target the same
            // resource the host was first seen with.
            checkPerIp(url, index, dnsAddresses)
        }
    }

    /** 对同一资源的最多5个DNS结果逐个构造只连接固定IP的OkHttp请求。 */
    private fun checkPerIp(url: String, resourceIndex: Int, addresses: List<String>) {
        // At most the first five addresses are probed, in the order given; the rest are reported
        // as skipped at the end.
        val targets = addresses.take(5)
        if (targets.isEmpty()) {
            updateLog("\n[跳过] 逐IP HTTPS检测：没有可用DNS结果\n")
            return
        }
        updateLog(
            "\n──────── 逐IP HTTPS检测 ────────" +
                "\n说明：保留原域名进行SNI和证书校验；每个IP独立直连，禁止重定向，超时10秒\n"
        )
        targets.forEachIndexed { addressIndex, address ->
            if (!shouldContinue()) return
            val inetAddress = try {
                // For a literal IP string this parses without a lookup. A string that is neither
                // an IP nor resolvable throws and is logged as an invalid format.
                InetAddress.getByName(address)
            } catch (_: Exception) {
                updateLog(describeAddress(address) + "：[跳过] IP格式无效\n")
                return@forEachIndexed
            }
            // Classified by the presence of ':' in the string as given, the same rule
            // describeAddress uses. For example, "2001:db8::1" counts as IPv6.
            val isIpv6 = address.contains(':')
            // The label "ip_" plus the address position keeps each probe's file distinct from the
            // two whole-URL files.
            val file = resourceFile(resourceIndex, "ip_" + addressIndex, url)
            updateLog("\n[检测] " + describeAddress(address) + "\n")
            val result = okHttpDownload(url, file, inetAddress)
            if (isIpv6) {
                if (result.success) ipv6SuccessCount++ else ipv6FailureCount++
            } else {
                if (result.success) ipv4SuccessCount++ else ipv4FailureCount++
            }
            countTypeWarning(result)
            logResult("单IP " + describeAddress(address), result)
            file.delete()
        }
        // Example: 8 addresses give 5 targets and 3 skipped. The coercion only matters if take
        // returned more than the list, which it does not.
        val skipped = (addresses.size - targets.size).coerceAtLeast(0)
        if (skipped > 0) {
            updateLog(
                "[跳过] 另有" + skipped +
                    "个IP超过检测数量上限\n"
            )
        }
    }

    /** HttpURLConnection下载资源，响应码2xx表示网络请求成功。 */
    private fun downloadWithHttpUrlConnection(url: String, targetFile: File): ResourceDownloadResult {
        // Elapsed time is measured from before the connection opens, so it includes connect, TLS,
        // headers and body.
        val startedAt = SystemClock.elapsedRealtime()
        val implementationName = "HttpURLConnection（近似Axios/XHR）"
        // Capped by the remaining overall budget. With 8000 ms left this is 8000, and with none
        // left the fetch fails immediately via timeoutResult.
        val timeoutMillis = budgetMillis(25_000L)
        if (timeoutMillis <= 0) return timeoutResult(implementationName)
        // Set from the scheduler thread so the catch block can tell a forced disconnect from an
        // ordinary I/O error.
        val timedOutByTimer = AtomicBoolean(false)
        var timeoutFuture: Future<*>? = null
        var connection: HttpURLConnection? = null
        try {
            val resourceConnection = URL(url).openConnection() as HttpURLConnection
            connection = resourceConnection
            // Registered before any network activity so cancel() can disconnect it while
            // responseCode or read is blocking.
            activeConnection = connection
            connection.connectTimeout = timeoutMillis.toInt()
            connection.readTimeout = timeoutMillis.toInt()
            // Redirects are followed here, unlike the pinned OkHttp fetch. finalUrl may therefore
            // differ from the requested URL.
            connection.instanceFollowRedirects = true
            connection.requestMethod = "GET"
            connection.doInput = true
            connection.setRequestProperty("Accept", "application/json, text/plain, */*")
            // Asks for an unencoded body so the bytes read match Content-Length in verifyFileSize.
            connection.setRequestProperty("Accept-Encoding", "identity")
            // Fires once after the per-request budget and disconnects from another thread. This
            // makes blocking calls throw and bounds the whole exchange rather than each single
            // wait.
            timeoutFuture = scheduler.schedule(Runnable {
                timedOutByTimer.set(true)
                resourceConnection.disconnect()
            }, timeoutMillis, TimeUnit.MILLISECONDS)

            // This call performs connect, send and header read. Any status outside 200..299
            // becomes an IOException and a failure result.
            val code = connection.responseCode
            if (code !in 200..299) {
                throw IOException("HTTP " + code)
            }
            // Returns -1 when the server sends no length. Size checks and progress then work
            // without a declared value.
            val declaredContentLength = connection.contentLengthLong
            checkDeclaredSize(declaredContentLength)
            val actualContentLength = downloadConnection(connection, targetFile, declaredContentLength)
            verifyFileSize(targetFile, declaredContentLength, actualContentLength)
            val contentType = connection.contentType ?: "未知"
            // The http.agent system property is reported as the User-Agent, with a fixed label
            // when it is blank.
            val userAgent = System.getProperty("http.agent").orEmpty()
                .ifBlank { "系统默认(Dalvik)" }
            val elapsedMillis = elapsedSince(startedAt)
            val finalUrl = connection.url.toString()
            val connectionDetails = buildString {
                append("最终连接IP：系统HttpURLConnection公开API未提供")
                append("\n代理：")
                append(if (resourceConnection.usingProxy()) "是" else "否")
            }
            val typeValidation = validateResourceType(targetFile, url, contentType)
            return ResourceDownloadResult(
                success = true,
                implementation = implementationName,
                userAgent = userAgent,
                httpCode = code,
                contentType = contentType,
                declaredLength = declaredContentLength,
                actualLength = actualContentLength,
                elapsedMillis = elapsedMillis,
                finalUrl = finalUrl,
                connectionDetails = connectionDetails,
                typeValidation = typeValidation
            )
        } catch (error: Exception) {
            // A timer-triggered disconnect may surface as any exception type, so it is replaced by
            // a timeout exception. This makes safeErrorMessage report it as a timeout.
            val finalError = if (timedOutByTimer.get()) {
                SocketTimeoutException("整体请求超时" + timeoutMillis + "ms")
            } else {
                error
            }
            return ResourceDownloadResult(
                success = false,
                implementation = implementationName,
                userAgent = System.getProperty("http.agent").orEmpty()
                    .ifBlank { "系统默认(Dalvik)" },
                elapsedMillis = elapsedSince(startedAt),
                errorMessage = safeErrorMessage(finalError, url),
                connectionDetails = "最终连接IP：系统HttpURLConnection公开API未提供"
            )
        } finally {
            // Cancelling the timer first keeps it from disconnecting a later request. Clearing
            // activeConnection only when it still points here avoids clearing a newer
            // registration.
            timeoutFuture?.cancel(true)
            connection?.disconnect()
            if (activeConnection === connection) activeConnection = null
        }
    }

    /** 在App内OkHttp诊断Client上执行下载；address为空时使用系统DNS。 */
    private fun okHttpDownload(
        url: String,
        targetFile: File,
        address: InetAddress? = null
    ): ResourceDownloadResult {
        // Pinned single-IP probes get a shorter 10 s cap. Both caps are reduced further by the
        // remaining overall time.
        val timeoutMillis = budgetMillis(if (address == null) 25_000L else 10_000L)
        val implementationName = if (address == null) {
            "App内OkHttp（诊断Client）"
        } else {
            "App OkHttp（强制单IP直连）"
        }
        if (timeoutMillis <= 0) return timeoutResult(implementationName)
        val startedAt = SystemClock.elapsedRealtime()
        val trace = OkHttpConnectionTrace()
        // Null for an unparsable URL. In that case no pinning is applied and the request builder
        // below throws, producing a failure result.
        val pinnedUrl = url.toHttpUrlOrNull()
        // newBuilder is used so each call can have its own listener and timeouts; the timeouts
        // replace the base client's 25 s values.
        val baseClient = diagnosticsHttpClient.newBuilder()
            .eventListener(trace.listener)
            .connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
            .readTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
            .callTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
        // Pinning applies only when both an address and a parsable URL exist. Otherwise the call
        // behaves like the unpinned fetch apart from its timeout and label.
        if (address != null && pinnedUrl != null) {
            // Builder calls mutate baseClient in place, so their return values need not be kept.
            baseClient
                .dns(HostPinnedDns(pinnedUrl, address))
                .proxy(Proxy.NO_PROXY)
                .connectionPool(ConnectionPool(0, 1, TimeUnit.NANOSECONDS))
                .retryOnConnectionFailure(false)
                .followRedirects(false)
                .followSslRedirects(false)
        }
        var call: Call? = null
        return try {
            val requestBuilder = Request.Builder().url(url)
            if (address != null) requestBuilder.header("Connection", "close")
            call = baseClient.build().newCall(requestBuilder.build())
            // Published for cancel() before execute, which blocks until headers arrive or the call
            // fails.
            activeCall = call
            // use closes the response, which releases the connection whether the body was fully
            // read or an exception was thrown.
            call.execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP " + response.code)
                val body = response.body ?: throw IOException("响应体为空")
                // The raw header is preferred. body.contentLength() returns -1 when the length is
                // unknown, which disables the equality check and progress.
                val declaredContentLength = response.header("Content-Length")?.toLongOrNull()
                    ?: body.contentLength()
                checkDeclaredSize(declaredContentLength)
                val actualContentLength = writeResponseBody(body, targetFile, declaredContentLength)
                verifyFileSize(targetFile, declaredContentLength, actualContentLength)
                val contentType = response.header("Content-Type") ?: body.contentType()?.toString() ?: "未知"
                ResourceDownloadResult(
                    success = true,
                    implementation = implementationName,
                    userAgent = trace.userAgent.ifBlank { "OkHttp默认" },
                    httpCode = response.code,
                    contentType = contentType,
                    declaredLength = declaredContentLength,
                    actualLength = actualContentLength,
                    elapsedMillis = elapsedSince(startedAt),
                    finalUrl = response.request.url.toString(),
                    connectionDetails = trace.summary(),
                    typeValidation = validateResourceType(targetFile, url, contentType)
                )
            }
        } catch (error: Exception) {
            ResourceDownloadResult(
                success = false,
                implementation = implementationName,
                userAgent = trace.userAgent.ifBlank { "OkHttp默认" },
                elapsedMillis = elapsedSince(startedAt),
                errorMessage = safeErrorMessage(error, url),
                connectionDetails = trace.summary()
            )
        } finally {
            // Identity comparison avoids clearing a call registered by a later fetch.
            if (activeCall === call) activeCall = null
        }
    }

    /** 整体诊断时间已用完时返回的失败结果。 */
    private fun timeoutResult(implementation: String): ResourceDownloadResult {
        // Marks the run as timed out even if shouldContinue has not yet noticed, so the summary
        // reports it.
        timedOut = true
        return ResourceDownloadResult(
            success = false,
            implementation = implementation,
            userAgent = "未知",
            elapsedMillis = 0L,
            errorMessage = "网络诊断达到整体超时"
        )
    }

    /** 先把响应读入内存再写入临时文件，读取时检查停止状态、大小上限并输出25/50/75进度。 */
    private fun downloadConnection(
        connection: HttpURLConnection,
        targetFile: File,
        declaredContentLength: Long
    ): Long {
        // The whole body is buffered in memory, bounded by MAX_RESOURCE_BYTES through
        // checkDownloadSize, before any byte reaches disk.
        val buffer = ByteArrayOutputStream()
        connection.inputStream.use { input ->
            val temp = ByteArray(1024)
            var readBytes = 0L
            var nextProgress = 25
            while (true) {
                // Checked before each 1 KB read, so a stop or budget expiry ends the loop within
                // one chunk unless the read itself is blocked.
                checkActive()
                val count = input.read(temp)
                if (count < 0) break
                // Runs before the chunk is buffered, so the buffer never exceeds the limit.
                checkDownloadSize(readBytes, count)
                buffer.write(temp, 0, count)
                readBytes += count.toLong()
                nextProgress = reportProgress(readBytes, declaredContentLength, nextProgress)
            }
        }
        // The file is written only after the stream ends. A failure mid-read leaves the previous
        // file content, or no file, on disk.
        val bytes = buffer.toByteArray()
        buffer.close()
        BufferedOutputStream(FileOutputStream(targetFile), 8 * 1024).use { output ->
            output.write(bytes)
        }
        return bytes.size.toLong()
    }

    /**
     * Carries the validation outcome. The default instance, with no warning and an empty message,
     * is used for failed fetches.
     */
    private data class ResourceTypeValidation(
        val warning: Boolean = false,
        val message: String = ""
    )

    /** 保存单资源单种网络实现的核心检测信息，便于统一输出对照结论。 */
    private data class ResourceDownloadResult(
        val success: Boolean,
        val implementation: String,
        val userAgent: String,
        val httpCode: Int = 0,
        val contentType: String = "未知",
        val declaredLength: Long = -1L,
        val actualLength: Long = -1L,
        val elapsedMillis: Long,
        val finalUrl: String = "",
        val errorMessage: String = "",
        val connectionDetails: String = "",
        val typeValidation: ResourceTypeValidation = ResourceTypeValidation()
    )

    /**
     * Adapts an OkHttp body to the shared streaming writer; byteStream is consumed and closed
     * there.
     */
    private fun writeResponseBody(body: ResponseBody, targetFile: File, declaredContentLength: Long): Long =
        writeStreamToFile(body.byteStream(), targetFile, declaredContentLength)

    /** 将任意输入流分块写入目标文件，并在下载循环内执行停止、超时和大小熔断。 */
    private fun writeStreamToFile(
        input: InputStream,
        targetFile: File,
        declaredContentLength: Long
    ): Long {
        /**
         * Unlike downloadConnection, chunks go straight to the file. This path streams 8 KB at a
         * time with the same stop, budget and size checks.
         */
        input.use { source ->
            BufferedOutputStream(FileOutputStream(targetFile), 8 * 1024).use { output ->
                val buffer = ByteArray(8 * 1024)
                var readBytes = 0L
                var nextProgress = 25
                while (true) {
                    checkActive()
                    val count = source.read(buffer)
                    if (count < 0) break
                    checkDownloadSize(readBytes, count)
                    output.write(buffer, 0, count)
                    readBytes += count.toLong()
                    nextProgress = reportProgress(readBytes, declaredContentLength, nextProgress)
                }
                // Returns the counted bytes, not the file length. verifyFileSize compares this
                // value with the declared length.
                return readBytes
            }
        }
    }

    /**
     * One instance per OkHttp call collects event data, which summary() turns into log text. It is
     * not shared across calls.
     */
    private class OkHttpConnectionTrace {
        /**
         * Zero means no TLS start was seen. The handshake time then stays -1 and is omitted from
         * the summary.
         */
        private var secureStartedAt: Long = 0L
        /**
         * Set on connectStart. If a connection is acquired without it, the connection came from
         * the pool and is reported as reused.
         */
        private var connectStarted: Boolean = false
        private val dnsAddresses = mutableListOf<String>()
        private val attemptedAddresses = mutableListOf<String>()
        private val connectFailures = mutableListOf<String>()
        private var connectedIp: String = ""
        private var ipVersion: String = ""
        private var proxyType: String = "未知"
        /**
         * Null until a connection is acquired, which summary() shows as unknown.
         */
        private var connectionReused: Boolean? = null
        private var tlsVersion: String = ""
        private var cipherSuite: String = ""
        private var protocol: String = ""
        private var tlsHandshakeMillis: Long = -1L
        var userAgent: String = ""
            private set

        /** 通过OkHttp官方EventListener记录DNS、连接、复用和协议信息。 */
        val listener: EventListener = object : EventListener() {
            override fun connectFailed(
                call: Call,
                inetSocketAddress: InetSocketAddress,
                proxy: Proxy,
                protocol: Protocol?,
                ioe: IOException
            ) {
                // Uses the resolved IP when available and otherwise the unresolved host string.
                // Each entry is capped at 300 characters.
                val address = inetSocketAddress.address?.hostAddress ?: inetSocketAddress.hostString
                connectFailures.add((address + "：" + ioe.javaClass.simpleName + ": " + ioe.message.orEmpty()).take(300))
            }

            override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
                connectStarted = true
                proxyType = proxy.type().name
                val address = inetSocketAddress.address?.hostAddress ?: inetSocketAddress.hostString
                attemptedAddresses.add(address)
            }

            override fun connectionAcquired(call: Call, connection: Connection) {
                val socketAddress = connection.route().socketAddress
                connectedIp = socketAddress.address?.hostAddress ?: socketAddress.hostString
                ipVersion = if (connectedIp.contains(':')) "IPv6" else "IPv4"
                proxyType = connection.route().proxy.type().name
                protocol = connection.protocol().toString()
                // Example: a pooled connection gives connectionAcquired without a prior
                // connectStart, so connectStarted is false and reused is true.
                connectionReused = !connectStarted
                // A reused connection fires no secure-connect events, so TLS details are read from
                // the connection's existing handshake here.
                connection.handshake()?.let {
                    tlsVersion = it.tlsVersion.javaName
                    cipherSuite = it.cipherSuite.javaName
                }
            }

            override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
                // Replaced rather than appended, so only the latest DNS result list for the call
                // is kept.
                dnsAddresses.clear()
                dnsAddresses.addAll(inetAddressList.mapNotNull { it.hostAddress })
            }

            override fun requestHeadersEnd(call: Call, request: Request) {
                // Captures the User-Agent that OkHttp actually sent. It stays empty if the call
                // fails before headers are written.
                userAgent = request.header("User-Agent").orEmpty()
            }

            override fun secureConnectEnd(call: Call, handshake: Handshake?) {
                if (secureStartedAt > 0L) {
                    // Measured only when secureConnectStart ran on this trace, so the time covers
                    // this call's handshake.
                    tlsHandshakeMillis = SystemClock.elapsedRealtime() - secureStartedAt
                }
                handshake?.let {
                    tlsVersion = it.tlsVersion.javaName
                    cipherSuite = it.cipherSuite.javaName
                }
            }

            override fun secureConnectStart(call: Call) {
                secureStartedAt = SystemClock.elapsedRealtime()
            }
        }

        /**
         * Sections with no data are omitted. Example: a failed DNS lookup yields only the final IP
         * as not connected, reuse unknown and the proxy line.
         */
        fun summary(): String = buildString {
            if (dnsAddresses.isNotEmpty()) {
                append("DNS请求顺序：")
                append(dnsAddresses.joinToString(",") { "$it(${if (it.contains(':')) "IPv6" else "IPv4"})" })
                append('\n')
            }
            if (attemptedAddresses.isNotEmpty()) append("尝试连接IP：" + attemptedAddresses.joinToString(",") + "\n")
            append("最终连接IP：")
            append(connectedIp.ifBlank { "未建立连接" })
            if (ipVersion.isNotBlank()) append("(" + ipVersion + ")")
            append('\n')
            append("连接复用：")
            append(connectionReused?.let { if (it) "是" else "否" } ?: "未知")
            append('\n')
            append("代理：" + proxyType + "\n")
            if (tlsVersion.isNotBlank()) {
                append("TLS：" + tlsVersion)
                if (tlsHandshakeMillis >= 0L) append("，" + tlsHandshakeMillis + "ms")
                if (cipherSuite.isNotBlank()) append("，" + cipherSuite)
                append('\n')
            }
            if (protocol.isNotBlank()) append("HTTP协议：" + protocol + "\n")
            if (connectFailures.isNotEmpty()) append("连接失败记录：" + connectFailures.joinToString(" | "))
        }.trim()
    }

    /** 按成功/失败输出单次下载结果。 */
    private fun logResult(label: String, result: ResourceDownloadResult) {
        // Connection details, when present, end in a newline so the next field starts on its own
        // line.
        val connectionDetails = result.connectionDetails.takeIf { it.isNotBlank() }?.let { "$it\n" }.orEmpty()
        if (!result.success) {
            updateLog(
                label + " 状态：[失败]" +
                    "\n网络实现：" + result.implementation +
                    "\nUser-Agent：" + result.userAgent +
                    "\n" + connectionDetails +
                    "原因：" + result.errorMessage +
                    "\n耗时：" + result.elapsedMillis + "ms\n"
            )
            return
        }
        updateLog(
            label + " 状态：[成功]" +
                "\n网络实现：" + result.implementation +
                "\nUser-Agent：" + result.userAgent +
                "\n" + connectionDetails +
                "HTTP状态：" + result.httpCode +
                "\n" + (result.finalUrl.takeIf { it.isNotBlank() }?.let { "最终URL：" + sanitizeUrl(it) + "\n" }.orEmpty()) +
                "Content-Type：" + result.contentType +
                "\n声明大小：" + formatSize(result.declaredLength) +
                "\n实际大小：" + formatSize(result.actualLength) +
                "\n" + result.typeValidation.message +
                "耗时：" + result.elapsedMillis + "ms\n"
        )
    }

    /**
     * Only successful fetches can carry a warning, because failed results keep the default
     * validation with no warning.
     */
    private fun countTypeWarning(result: ResourceDownloadResult) {
        if (result.success && result.typeValidation.warning) {
            resourceTypeWarningCount++
        }
    }

    /** 按资源序号和网络实现生成临时文件；扩展名取URL路径中2~5位字母数字，否则为bin。 */
    private fun resourceFile(resourceIndex: Int, networkLabel: String, url: String): File {
        // Example: "/a/b.PNG" gives "png" and "/a/b" gives "bin". An extension like "tar.gz"
        // yields "gz", and ".jpeg2000" is too long, giving "bin".
        val extension = url.toHttpUrlOrNull()?.encodedPath
            ?.substringAfterLast('.', "")
            ?.lowercase(Locale.US)
            .orEmpty()
            .takeIf { it.length in 2..5 && it.all { char -> char.isLetterOrDigit() } }
            ?: "bin"
        // The same name is reused on each run, so an existing file from a previous fetch is
        // overwritten.
        return File(tempDir, "resource_" + resourceIndex + "_" + networkLabel + "." + extension)
    }

    /** 将诊断过程产生的异常转换为便于日志展示的安全描述，日志中的URL不带查询参数。 */
    private fun safeErrorMessage(error: Throwable, url: String): String {
        // Walks the cause chain from the outer exception inward. The first non-blank message in
        // that order is used.
        val errorChain = generateSequence(error) { it.cause }.toList()
        val message = errorChain.mapNotNull { it.message }
            .firstOrNull { it.isNotBlank() }
            ?.replace(url, sanitizeUrl(url))
            .orEmpty()
        val typeNames = errorChain.joinToString(",") { it.javaClass.simpleName }
        val combined = typeNames + " " + message
        return when {
            // Checked before the handshake case so a chain containing both a certificate-path
            // error and an SSLHandshakeException reports the certificate cause.
            combined.contains("CertPathValidatorException", ignoreCase = true) ||
                combined.contains("Trust anchor", ignoreCase = true) ->
                "SSL证书校验失败：设备无法建立可信证书链（Trust anchor not found）"
            combined.contains("SSLHandshakeException", ignoreCase = true) ->
                "SSL握手失败：" + message.ifBlank { "证书或TLS协商异常" }
            combined.contains("UnknownHostException", ignoreCase = true) ->
                "域名解析失败：" + message.ifBlank { "无法解析资源域名" }
            // The match includes type names and message text. Any message containing "timeout", or
            // the timer's replacement message, lands here.
            combined.contains("SocketTimeoutException", ignoreCase = true) ||
                combined.contains("timeout", ignoreCase = true) ||
                combined.contains("超时", ignoreCase = true) ->
                "请求超时：" + message.ifBlank { "连接或读取超时" }
            else -> message.ifBlank { error.javaClass.simpleName }.take(300)
        }
    }

    /** 去掉URL中的查询参数和片段。 */
    private fun sanitizeUrl(url: String): String {
        // Unparsable strings lose everything from the first '?', which keeps fragments only when
        // they come before a query.
        val httpUrl = url.toHttpUrlOrNull() ?: return url.substringBefore('?')
        // Clears query and fragment while keeping scheme, host, port and path.
        return httpUrl.newBuilder().query(null).fragment(null).build().toString()
    }

    /**
     * Rejects a declared size above the cap before reading any body. A length of -1 always passes.
     */
    private fun checkDeclaredSize(declaredContentLength: Long) {
        if (declaredContentLength > MAX_RESOURCE_BYTES) {
            throw IOException(
                "资源声明大小" + formatSize(declaredContentLength) +
                    "超过检测上限：" + formatSize(MAX_RESOURCE_BYTES)
            )
        }
    }

    private fun verifyFileSize(file: File, declaredContentLength: Long, actualContentLength: Long) {
        // An empty body fails even with a 2xx status, and even when Content-Length declares 0.
        if (!file.exists() || actualContentLength <= 0L) {
            throw IOException("下载文件为空")
        }
        // Checked only when a length was declared. Example: declared 2048 with 2000 read fails,
        // while declared -1 skips the check.
        if (declaredContentLength >= 0L && declaredContentLength != actualContentLength) {
            throw IOException(
                "文件大小与Content-Length不一致(" + actualContentLength + "/" + declaredContentLength + ")"
            )
        }
    }

    /** 校验单资源的URL扩展名、响应类型和文件头是否出现相互矛盾的图片类型。 */
    private fun validateResourceType(file: File, url: String, contentType: String): ResourceTypeValidation {
        // Unlike resourceFile, no length or character filter is applied here. An unknown extension
        // is shown as the literal placeholder.
        val extension = url.toHttpUrlOrNull()?.encodedPath.orEmpty()
            .substringAfterLast('.', "")
            .lowercase(Locale.US)
            .ifBlank { "未知" }
        val mimeType = contentType.substringBefore(';').trim().lowercase(Locale.US)
        val extensionType = typeFromExtension(extension)
        val mimeTypeName = typeFromMimeType(mimeType)
        val headerType = detectFileHeaderType(file)
        // When neither the URL extension nor the MIME type names a known image type, the file
        // header is not compared and no warning is possible.
        if (extensionType == null && mimeTypeName == null) {
            return ResourceTypeValidation(message = "资源类型校验：[跳过，非已知图片类型]\n")
        }
        // Example: ".png" URL, image/png and a JPEG header give two distinct types, so a warning.
        // Known types with an unrecognized header also give a warning.
        val warning = headerType == null ||
            listOfNotNull(extensionType, mimeTypeName, headerType).distinct().size > 1
        val status = if (warning) "[异常]" else "[一致]"
        val message = "URL扩展名：" + extension +
            "\n响应类型：" + mimeType.ifBlank { "未知" } +
            "\n文件头类型：" + (headerType ?: "未知") +
            "\n资源类型校验：" + status + "\n"
        return ResourceTypeValidation(warning, message)
    }

    /** 根据文件头魔数识别JPEG/PNG/WEBP/GIF，无法识别时返回null。 */
    private fun detectFileHeaderType(file: File): String? {
        // Files shorter than 3 bytes cannot match any of the checked signatures.
        if (!file.exists() || file.length() < 3L) return null
        val header = ByteArray(12)
        // A single read of up to 12 bytes. Each check below requires enough bytes read for its own
        // signature length.
        val read = FileInputStream(file).use { it.read(header) }
        if (read >= 3 &&
            (header[0].toInt() and 0xff) == 0xFF &&
            (header[1].toInt() and 0xff) == 0xD8 &&
            (header[2].toInt() and 0xff) == 0xFF
        ) {
            return "JPEG"
        }
        // Compares the first 8 bytes with PNG_SIGNATURE.
        if (read >= 8 && header.copyOfRange(0, 8).contentEquals(PNG_SIGNATURE)) {
            return "PNG"
        }
        // The RIFF/WEBP container check skips bytes 4..7, which differ between files.
        if (read >= 12 &&
            header.copyOfRange(0, 4).contentEquals(RIFF_TAG) &&
            header.copyOfRange(8, 12).contentEquals(WEBP_TAG)
        ) {
            return "WEBP"
        }
        if (read >= 6) {
            // Decodes the first six bytes as text, compared only with the two GIF signature
            // strings.
            val signature = String(header, 0, 6, Charsets.UTF_8)
            if (signature == "GIF87a" || signature == "GIF89a") {
                return "GIF"
            }
        }
        return null
    }

    /**
     * Expects a lowercased MIME type with parameters already stripped, as validateResourceType
     * passes it.
     */
    private fun typeFromMimeType(mimeType: String): String? = when (mimeType) {
        "image/jpeg", "image/jpg" -> "JPEG"
        "image/png" -> "PNG"
        "image/webp" -> "WEBP"
        "image/gif" -> "GIF"
        else -> null
    }

    /**
     * Expects a lowercased extension. Anything else, including the placeholder for a missing
     * extension, maps to null.
     */
    private fun typeFromExtension(extension: String): String? = when (extension) {
        "jpg", "jpeg" -> "JPEG"
        "png" -> "PNG"
        "webp" -> "WEBP"
        "gif" -> "GIF"
        else -> null
    }

    /**
     * Same colon rule as checkPerIp. It only labels the address for the log and does not validate
     * it.
     */
    private fun describeAddress(address: String): String =
        address + "(" + (if (address.contains(':')) "IPv6" else "IPv4") + ")"

    /** 使用系统DNS解析域名，失败时返回空列表。 */
    private fun resolveSystemDns(host: String): List<String> = try {
        // Duplicates are removed while keeping the resolver's order. Any lookup failure yields an
        // empty list, which checkPerIp reports as having no DNS results.
        Dns.SYSTEM.lookup(host).mapNotNull { it.hostAddress }.distinct()
    } catch (_: Exception) {
        emptyList()
    }

    /**
     * Clamped at zero so a negative difference never appears in the log.
     */
    private fun elapsedSince(startedAt: Long): Long =
        (SystemClock.elapsedRealtime() - startedAt).coerceAtLeast(0L)

    /** 单次请求超时取期望值与整体剩余时间的较小者，至少1ms；整体时间用完时返回0。 */
    private fun budgetMillis(preferredMillis: Long): Long {
        // Example: preferred 25000 with 8000 ms left gives 8000. With 0 ms left it gives 0, and
        // the caller returns timeoutResult.
        val remaining = remainingDiagnosticsMillis()
        if (remaining <= 0L) {
            timedOut = true
            return 0L
        }
        // The lower bound of 1 keeps a positive remainder from becoming 0, which both clients
        // would treat as no timeout.
        return min(preferredMillis, remaining).coerceAtLeast(1L)
    }

    /**
     * Called inside the download loops. Throwing here turns a stop or timeout into a failure
     * result through the callers' catch blocks.
     */
    private fun checkActive() {
        if (isStopped()) throw IOException("检测已取消")
        if (remainingDiagnosticsMillis() <= 0L) {
            timedOut = true
            throw SocketTimeoutException("网络诊断达到整体超时")
        }
    }

    /**
     * Example: with 10,485,000 bytes read, a 1024-byte chunk would pass the cap and throws. A
     * total exactly equal to the cap is allowed.
     */
    private fun checkDownloadSize(readBytes: Long, count: Int) {
        if (readBytes + count > MAX_RESOURCE_BYTES) {
            throw IOException("资源实际大小超过检测上限" + formatSize(MAX_RESOURCE_BYTES))
        }
    }

    /** 声明大小已知时按25%、50%、75%输出进度，返回下一个待输出的进度。 */
    private fun reportProgress(readBytes: Long, declaredContentLength: Long, nextProgress: Int): Int {
        // Without a positive declared length no percentage exists. This covers chunked responses
        // and a declared length of zero.
        if (declaredContentLength <= 0L) return nextProgress
        // Example: declared 1000 and 600 read gives 60. Starting at 25, the loop logs 25 and 50
        // and returns 75.
        val percent = (readBytes * 100L / declaredContentLength).toInt()
        var progress = nextProgress
        // Stops after 75, so a 100% line is never written. Multiple thresholds crossed in one
        // chunk are each logged.
        while (progress <= 75 && percent >= progress) {
            updateLog("[进度] " + progress + "%\n")
            progress += 25
        }
        return progress
    }

    /**
     * Negative values mean unknown. Example: 1536 gives "1.5KB", and 10,485,760 gives "10240.0KB".
     */
    private fun formatSize(bytes: Long): String {
        if (bytes < 0L) return "未知"
        return if (bytes < 1024L) {
            bytes.toString() + "B"
        } else {
            String.format(Locale.US, "%.1fKB", bytes / 1024.0)
        }
    }

    /** 仅把目标域名绑定到指定IP；TLS证书和SNI仍按原URL主机名校验。 */
    private class HostPinnedDns(
        private val pinnedUrl: HttpUrl,
        private val pinnedAddress: InetAddress
    ) : Dns {
        /**
         * Host comparison ignores case. Any other hostname, such as a redirect target, is resolved
         * by system DNS.
         */
        override fun lookup(hostname: String): List<InetAddress> =
            if (hostname.equals(pinnedUrl.host, ignoreCase = true)) {
                // Returning only this address makes OkHttp connect to that IP, while the URL's
                // host is still used for TLS and certificate checks.
                listOf(pinnedAddress)
            } else {
                Dns.SYSTEM.lookup(hostname)
            }
    }

    companion object {
        /**
         * Limit shared by the declared-size check, the streaming checks and the log header.
         */
        private const val MAX_RESOURCE_BYTES = 10_485_760L

        private val PNG_SIGNATURE = byteArrayOf(
            0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(),
            0x0D, 0x0A, 0x1A, 0x0A
        )
        /**
         * Fixed ASCII tags compared byte for byte with the RIFF container header.
         */
        private val RIFF_TAG = "RIFF".toByteArray(Charsets.UTF_8)
        private val WEBP_TAG = "WEBP".toByteArray(Charsets.UTF_8)
    }
}
