/*
 * Runs a step-by-step network diagnosis and writes every result into a scrolling text log on
 * screen. onResume posts restartDiagnostics. That merges remote config with the defaults, resets
 * the counters and prints device and network info on the main thread. It then hands off to a
 * worker thread for the public IP check. That check chains into a second thread for per-domain DNS
 * and TCP 443 probes, then resource downloads through ResourceNetworkDiagnostics, then a summary.
 * The worker threads share the counters, the volatile cancelled flag and the current socket or
 * connection, so onDestroyView can abort blocking I/O. All of it runs against one 120-second
 * budget measured from startTime.
 */
package com.ximalaya.qiqi.android.container.navigation.mine

import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.StatFs
import android.os.SystemClock
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import account2.AccountManager
import app.ui.binding.ScrollFormBinding
import com.talreto.common.android.lib.network.UtilNetwork
import com.talreto.common.android.lib.util.UtilClipboard
import com.talreto.common.android.lib.util.UtilDevice
import com.talreto.common.android.lib.util.UtilGson
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilToast
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.track.GeneralTrack
import config.ConfigStore
import okhttp3.Dns
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import java.io.File
import java.io.IOException
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.NoRouteToHostException
import java.net.Socket
import java.net.SocketTimeoutException
import java.net.URL
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class NetworkDiagnosticsFragment : BaseFragment() {

    /**
     * defaultConfig supplies the initial activeConfig and the fallback lists that
     * buildDiagnosticsConfig uses when the remote lists are empty or all invalid.
     */
    companion object Factory {
        fun createFragment() = NetworkDiagnosticsFragment()

        fun defaultConfig() = NetworkDiagnosticsConfig(
            domainList = listOf(
                "m.app.example",
                "mobile.app.example",
                "passport.app.example",
                "aod.appcdn.example",
                "imgv2.appcdn.example"
            ),
            downloadUrlList = listOf(
                "https://aod.appcdn.example/storages/57f7-audiofreehighqps/E1/9B/CMCoOSYEi1LgAAIJOwCzXkla.jpg",
                "https://aod.appcdn.example/storages/c99c-audiofreehighqps/1D/04/CMCoOSMEi1LkAAHZbwCzXktE.jpg",
                "https://aod.appcdn.example/storages/8568-audiofreehighqps/AC/D3/CMCoOScEi1LOAAHalgCzXkFT.jpg"
            )
        )

        /**
         * Every resolved IP is probed with a plain TCP connect to this port.
         */
        private const val TCP_PORT = 443
        /**
         * Upper bound per IP; testTcpConnections shortens it further when less of the overall
         * budget remains.
         */
        private const val TCP_CONNECT_PER_IP_TIMEOUT_MS = 5_000L
        private const val TAG = "NetworkDiagnosticsActivity"
    }

    /**
     * An empty addresses list is the failure signal that callers test; errorMessage keeps its
     * default only when no better message was available.
     */
    private data class DnsLookupResult(
        val addresses: List<String> = emptyList(),
        val errorMessage: String = "域名无法解析"
    )

    /**
     * message is empty when a probe run is abandoned because of cancellation, so nothing extra is
     * logged.
     */
    private data class TcpConnectResult(
        val successCount: Int = 0,
        val failureCount: Int = 0,
        val message: String
    )

    private var binding: ScrollFormBinding? = null
    private var logView: TextView? = null
    private var remoteConfig: NetworkDiagnosticsConfig? = null
    /**
     * Written on the main thread by onDestroyView and read by the worker threads, hence volatile,
     * so they see the stop at their next check.
     */
    @Volatile
    private var cancelled = false
    /**
     * Set once per view so a later onResume does not start a second run over the same log.
     */
    private var started = false
    /**
     * Limits reporting to one upload per run, whether it comes from the copy button or from
     * onStop.
     */
    private var logReported = false
    /**
     * elapsedRealtime base for both the total duration and the 120-second budget.
     */
    private var startTime = 0L
    private var networkConnected = false
    /**
     * This counter and the five that follow are mutated only on the domain-check thread and read
     * by printSummary on that same thread or on the main thread when there is no network.
     */
    private var dnsSuccessCount = 0
    private var dnsFailureCount = 0
    private var tcpAllConnectedCount = 0
    private var tcpPartialCount = 0
    private var tcpFailedCount = 0
    private var tcpSkippedCount = 0
    /**
     * Non-null only while runDiagnostics is blocking, so onDestroyView can cancel it mid-download.
     */
    private var resourceDiagnostics: ResourceNetworkDiagnostics? = null
    /**
     * Published while a connect is in flight so onDestroyView can close it and unblock the worker
     * thread.
     */
    @Volatile
    private var currentSocket: Socket? = null

    /**
     * Same role as currentSocket for the public IP request.
     */
    @Volatile
    private var currentConnection: HttpURLConnection? = null
    private var activeConfig: NetworkDiagnosticsConfig = defaultConfig()
    /**
     * URLs rejected by buildDiagnosticsConfig, reported at the start of the log.
     */
    private var skippedUrls: List<String> = emptyList()
    /**
     * Filled by printNetworkInfo and echoed in each domain section.
     */
    private var dnsServers: List<String> = emptyList()
    /**
     * Insertion-ordered map of only the domains that resolved, handed to
     * ResourceNetworkDiagnostics so it can test each IP.
     */
    private val resolvedAddresses = linkedMapOf<String, List<String>>()
    /**
     * Replaced by the resource stage's result; a fresh instance keeps all resource counts at zero
     * when that stage never runs.
     */
    private var summary = ResourceDiagnosticsSummary()

    /**
     * Recomputed on every access; it is wiped before a run, after the summary and when the view is
     * destroyed.
     */
    private val diagnosticsDir: File
        get() = File(MainApplication.getInstance().cacheDir, "network-diagnosis")

    override fun getContentLayoutRes(): Int = R.layout.bind_scroll_form

    /**
     * substring(0..1) is inclusive, so a tag "ab3" gives "ab". A tag shorter than two characters
     * throws, and "ex" is shown instead.
     */
    private val firstVersionChar: String
        get() = MainApplication.getInstance().getBuildTag().let {
            try {
                it.substring(0..1)
            } catch (e: Exception) {
                "ex"
            }
        }

    /**
     * Clamped so a negative difference never reaches the log or the budget arithmetic.
     */
    private fun elapsedSince(startMillis: Long) =
        (SystemClock.elapsedRealtime() - startMillis).coerceAtLeast(0L)

    // The whole diagnosis is limited to 120 seconds.
    private fun remainingDiagnosticsMillis() =
        (120_000L - elapsedSince(startTime)).coerceAtLeast(0L)

    /**
     * Example: startTime 0 and now 121000 gives 120000 − 121000, which clamps to 0, so the budget
     * counts as spent.
     */
    private fun isTimeBudgetExceeded() = remainingDiagnosticsMillis() <= 0L

    /**
     * Called from worker threads, so it re-enters the UI thread; enableStartButton checks again
     * because the view may be gone by then.
     */
    private fun scheduleEnableStart() {
        if (binding == null || activity == null || cancelled) return
        requireActivity().runOnUiThread { enableStartButton() }
    }

    private fun enableStartButton() {
        if (binding == null || cancelled) return
        // The copy button stays disabled from setupView until a summary has been printed.
        binding!!.confirmButton.isEnabled = true
    }

    private fun deleteCacheDir() {
        diagnosticsDir.deleteRecursively()
    }

    /**
     * Builds the final verdict. Branches are tried in order and the first match wins. For example,
     * 2 IPv6 failures with 3 IPv4 successes and 0 IPv4 failures yields the IPv6 conclusion even
     * though the generic failure branch would also match.
     */
    private fun printSummary() {
        if (cancelled) return
        // Downloaded test files are only needed while the resource stage runs.
        deleteCacheDir()
        val resourceSummary = summary
        // No network is checked first, then timeout, because counts from an incomplete run would
        // otherwise look like real failures.
        val conclusion = if (!networkConnected) {
            "失败，当前无可用网络"
        } else if (resourceSummary.timedOut || isTimeBudgetExceeded()) {
            "网络诊断达到整体超时，结果不完整"
        } else if (
            resourceSummary.ipv6FailureCount > 0 &&
            resourceSummary.ipv4SuccessCount > 0 &&
            resourceSummary.ipv4FailureCount == 0
        ) {
            "疑似IPv6或IPv6 CDN节点异常，IPv4正常"
        } else if (
            resourceSummary.httpUrlConnectionFailureCount > 0 &&
            resourceSummary.okHttpSuccessCount > 0 &&
            resourceSummary.okHttpFailureCount == 0
        ) {
            "近似Cocos网络栈异常，App OkHttp对照正常"
        } else if (
            dnsFailureCount > 0 ||
            tcpPartialCount > 0 ||
            tcpFailedCount > 0 ||
            resourceSummary.httpUrlConnectionFailureCount > 0 ||
            resourceSummary.okHttpFailureCount > 0 ||
            resourceSummary.ipv4FailureCount > 0 ||
            resourceSummary.ipv6FailureCount > 0
        ) {
            "存在网络或资源下载异常"
        } else if (resourceSummary.resourceTypeWarningCount > 0) {
            "资源下载成功，但文件类型校验存在异常"
        } else if (!resourceSummary.hasAnyConnectionCount) {
            "基础网络检测完成，未执行资源下载"
        } else {
            "基础网络及本次资源下载正常"
        }

        // One multi-line block so the summary lands in the log in a single append.
        updateLog(
            "\n════════ 网络诊断汇总 ════════" +
                "\n检测结论：$conclusion" +
                "\nDNS解析：成功${dnsSuccessCount}个，失败${dnsFailureCount}个" +
                "\nTCP 443：全部连通${tcpAllConnectedCount}个，部分异常${tcpPartialCount}个，全部不通${tcpFailedCount}个，跳过${tcpSkippedCount}个" +
                "\nHttpURLConnection：成功${resourceSummary.httpUrlConnectionSuccessCount}个，失败${resourceSummary.httpUrlConnectionFailureCount}个" +
                "\nApp内OkHttp：成功${resourceSummary.okHttpSuccessCount}个，失败${resourceSummary.okHttpFailureCount}个" +
                "\n逐IP HTTPS IPv4：成功${resourceSummary.ipv4SuccessCount}次，失败${resourceSummary.ipv4FailureCount}次" +
                "\n逐IP HTTPS IPv6：成功${resourceSummary.ipv6SuccessCount}次，失败${resourceSummary.ipv6FailureCount}次" +
                "\n资源类型校验：警告${resourceSummary.resourceTypeWarningCount}次" +
                "\n检测边界：未覆盖Cocos Texture2D/SpriteFrame解码" +
                "\n总耗时：${elapsedSince(startTime)}ms\n"
        )
        // Re-enables the copy button only after the summary text has been queued.
        scheduleEnableStart()
    }

    /**
     * Runs on the main thread. It logs device, storage, memory and link info, stores the DNS
     * servers as a side effect and returns whether the device reports a connection.
     */
    private fun printNetworkInfo(): Boolean {
        val context = MainApplication.getInstance()
        val currentUser = AccountManager.getInstance().getCurrentAccount()
        val isConnected = UtilNetwork.isConnected(context)
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // With no active network the link properties are null, so IPs and DNS servers print as
        // "未知".
        val linkProperties = connectivityManager
            ?.activeNetwork
            ?.let { connectivityManager.getLinkProperties(it) }
        val localIpAddresses = linkProperties
            ?.linkAddresses
            ?.mapNotNull { it.address.hostAddress }
            ?.distinct()
            .orEmpty()
        dnsServers = linkProperties?.dnsServers?.mapNotNull { it.hostAddress }?.distinct().orEmpty()
        // StatFs failures become null, which formatBytes turns into "未知".
        val storageStats = runCatching {
            StatFs(context.filesDir.absolutePath).let {
                it.availableBytes to it.totalBytes
            }
        }.getOrNull()
        // getMemoryInfo fills the passed object in place; also returns that object once filled.
        val memoryInfo = (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)
            ?.let { manager -> ActivityManager.MemoryInfo().also { manager.getMemoryInfo(it) } }
        val summary = buildString {
            append("\n当前网络诊断信息：\n")
            append("用户ID：${currentUser?.id}\n")
            append("设备ID：${UtilDevice.getAndroidId(context)}\n")
            append("应用名称：${context.packageName}\n")
            append("应用版本：4.7.9($firstVersionChar)\n")
            append("设备型号：${Build.MANUFACTURER} | ${Build.BRAND} | ${Build.MODEL}\n")
            append("系统版本：Android ${Build.VERSION.RELEASE}\n")
            append("磁盘空间：可用${formatBytes(storageStats?.first)} / 总计${formatBytes(storageStats?.second)}\n")
            append("物理内存：可用${formatBytes(memoryInfo?.availMem)} / 总计${formatBytes(memoryInfo?.totalMem)}\n")
            append("当前是否联网：${if (isConnected) "已联网" else "无网络"}\n")
            append("当前联网类型：${if (isConnected) UtilNetwork.getNetworkType(context) else "无"}\n")
            append("当前本机IP：${localIpAddresses.ifEmpty { listOf("未知") }.joinToString(",")}\n")
            append("当前DNS服务器：${dnsServers.ifEmpty { listOf("未知") }.joinToString(",")}\n")
        }
        updateLog(summary)
        return isConnected
    }

    /**
     * Moves the chain off the main thread; each later stage runs on its own plain thread.
     */
    private fun startPublicIpCheck() {
        Thread { runPublicIpCheck() }.start()
    }

    /**
     * The 3-second connect and read timeouts keep this step short. The connection is published so
     * onDestroyView can disconnect it.
     */
    private fun runPublicIpCheck() {
        if (cancelled) return
        val startMillis = SystemClock.elapsedRealtime()
        updateLog("\n[开始] 获取公网IP\n")
        var connection: HttpURLConnection? = null
        try {
            connection = URL("https://checkip.amazonaws.com").openConnection() as HttpURLConnection
            currentConnection = connection
            connection.connectTimeout = 3000
            connection.readTimeout = 3000
            val responseCode = connection.responseCode
            // Turning a non-2xx status into an exception sends it through the same failure log as
            // network errors.
            if (responseCode !in 200..299) throw IOException("HTTP $responseCode")
            val publicIp = connection.inputStream.bufferedReader().use {
                it.readLine()?.trim()
            }
            if (publicIp.isNullOrEmpty()) throw IOException("返回内容为空")
            updateLog("[成功] 本机公网IP：$publicIp，耗时${elapsedSince(startMillis)}ms\n")
        } catch (exception: Exception) {
            // Disconnecting from onDestroyView makes the request throw, so the error is not logged
            // after cancellation.
            if (!cancelled) {
                updateLog(
                    "[失败] 获取公网IP失败：${exception.message ?: exception.javaClass.simpleName}，耗时${elapsedSince(startMillis)}ms\n"
                )
            }
        } finally {
            connection?.disconnect()
            currentConnection = null
            // Chained from finally, so the domain checks run whether or not the public IP was
            // obtained.
            if (!cancelled) {
                startDomainChecks(activeConfig.domainList.orEmpty())
            }
        }
    }

    private fun startDomainChecks(domains: List<String>) {
        Thread { runDomainChecks(domains) }.start()
    }

    /**
     * Domains are checked one after another on this thread. The budget is tested before each
     * domain, and exceeding it prints the summary at once and skips the resource stage.
     */
    private fun runDomainChecks(domains: List<String>) {
        domains.forEachIndexed { index, domain ->
            if (cancelled) return
            if (isTimeBudgetExceeded()) {
                updateLog("\n[停止] 网络诊断达到整体120秒上限\n")
                printSummary()
                return
            }
            updateLog(
                "\n──────── 域名检测 ${index + 1}/${domains.size} ────────" +
                    "\n域名：$domain\nDNS服务器：${dnsServers.ifEmpty { listOf("未知") }.joinToString(",")}\n"
            )
            val dnsStartMillis = SystemClock.elapsedRealtime()
            val dnsResult = lookupDomain(domain)
            // A failed lookup counts once as a DNS failure and once as a skipped TCP check, so
            // every domain lands in exactly one TCP bucket.
            if (dnsResult.addresses.isEmpty()) {
                dnsFailureCount++
                tcpSkippedCount++
                updateLog(
                    "DNS状态：[失败]\n原因：${dnsResult.errorMessage}" +
                        "\nDNS耗时：${elapsedSince(dnsStartMillis)}ms" +
                        "\nTCP 443状态：[跳过]\n原因：DNS解析失败\n域名结果：[失败]\n"
                )
                // Acts as continue; the remaining domains are still checked.
                return@forEachIndexed
            }
            dnsSuccessCount++
            resolvedAddresses[domain] = dnsResult.addresses
            updateLog(
                "DNS状态：[成功]\n解析IP：${dnsResult.addresses.joinToString(",") { formatHostLabel(it) }}" +
                    "\nDNS耗时：${elapsedSince(dnsStartMillis)}ms\n"
            )
            val tcpResult = testTcpConnections(dnsResult.addresses)
            // Example: 3 successes and 0 failures is fully connected; 2 and 1 is partial; 0 and 0,
            // as when the budget ran out before the first IP, counts as failed.
            when {
                tcpResult.failureCount == 0 && tcpResult.successCount > 0 -> tcpAllConnectedCount++
                tcpResult.successCount > 0 -> tcpPartialCount++
                else -> tcpFailedCount++
            }
            updateLog(tcpResult.message)
            updateLog(
                "域名结果：${
                    when {
                        tcpResult.failureCount == 0 && tcpResult.successCount > 0 -> "[全部连通]"
                        tcpResult.successCount > 0 -> "[部分IP异常]"
                        else -> "[全部不通]"
                    }
                }\n"
            )
        }
        if (cancelled) return
        // The budget function and the stop lambda let the resource stage share the same 120-second
        // limit and cancellation, and updateLog writes into the same log.
        val diagnostics = ResourceNetworkDiagnostics(
            tempDir = diagnosticsDir,
            resolvedAddressesByHost = resolvedAddresses,
            remainingDiagnosticsMillis = ::remainingDiagnosticsMillis,
            isStopped = { cancelled },
            updateLog = ::updateLog
        )
        // Held only for the duration of the blocking runDiagnostics call.
        resourceDiagnostics = diagnostics
        summary = diagnostics.runDiagnostics(activeConfig.downloadUrlList.orEmpty())
        resourceDiagnostics = null
        if (cancelled) return
        printSummary()
    }

    /**
     * Null or negative sizes, as from a failed StatFs, print as "未知" instead of a formatted size.
     */
    private fun formatBytes(bytes: Long?): String =
        bytes?.takeIf { it >= 0L }?.let {
            Formatter.formatFileSize(requireContext(), it)
        } ?: "未知"

    private data class TcpConnectError(val reason: String, val detail: String)

    /**
     * Reduces a connect exception to a short reason for the log plus the full cause chain. A
     * ConnectException whose message contains "refused" becomes the refused reason. The detail
     * joins each cause as "Type: message" with " <- " and is cut to 500 characters.
     */
    private fun describeTcpError(exception: Exception): TcpConnectError {
        val reason = when (exception) {
            is SocketTimeoutException -> "连接超时"
            is NoRouteToHostException -> "无可用路由"
            is ConnectException -> {
                val message = exception.message.orEmpty()
                when {
                    message.contains("refused", ignoreCase = true) -> "连接被拒绝"
                    message.contains("unreachable", ignoreCase = true) ||
                        message.contains("ENETUNREACH", ignoreCase = true) -> "无可用路由"
                    else -> "连接失败：${message.ifBlank { exception.javaClass.simpleName }}"
                }
            }

            else -> exception.message?.take(300) ?: exception.javaClass.simpleName
        }
        val detail = generateSequence<Throwable>(exception) { it.cause }
            .joinToString(" <- ") {
                "${it.javaClass.simpleName}: ${it.message ?: "无详细信息"}"
            }
            .take(500)
        return TcpConnectError(reason, detail)
    }

    /**
     * Probes at most 5 IPs; for example, 8 addresses checks 5 and reports 3 as skipped. Each
     * timeout is min(5000, remaining budget), at least 1 ms, so 1200 ms left gives a 1200 ms
     * timeout. Reaching the budget returns the counts gathered so far.
     */
    private fun testTcpConnections(addresses: List<String>): TcpConnectResult {
        if (cancelled) return TcpConnectResult(message = "")
        val startMillis = SystemClock.elapsedRealtime()
        val checkAddresses = addresses.take(5)
        val skippedCount = (addresses.size - checkAddresses.size).coerceAtLeast(0)
        var successCount = 0
        var failureCount = 0
        val ipStatusList = mutableListOf<String>()
        updateLog("TCP ${TCP_PORT} 状态：[检测中]，检测${checkAddresses.size}/${addresses.size}个IP，每个IP最多${TCP_CONNECT_PER_IP_TIMEOUT_MS / 1000}秒\n")
        for (address in checkAddresses) {
            if (cancelled) return TcpConnectResult(message = "")
            if (isTimeBudgetExceeded()) {
                return TcpConnectResult(
                    successCount = successCount,
                    failureCount = failureCount,
                    message = "TCP ${TCP_PORT} 状态：[停止，达到整体诊断超时]\n"
                )
            }
            val itemStartMillis = SystemClock.elapsedRealtime()
            // A new socket per IP, because a socket cannot connect a second time after close.
            val socket = Socket()
            currentSocket = socket
            try {
                val connectTimeout = minOf(TCP_CONNECT_PER_IP_TIMEOUT_MS, remainingDiagnosticsMillis())
                    .coerceAtLeast(1L)
                    .toInt()
                socket.connect(
                    InetSocketAddress(address, TCP_PORT),
                    connectTimeout
                )
                successCount++
                ipStatusList.add("$address：[连通] ${elapsedSince(itemStartMillis)}ms")
            } catch (exception: Exception) {
                failureCount++
                val error = describeTcpError(exception)
                ipStatusList.add(
                    "$address：[失败] ${error.reason}，${elapsedSince(itemStartMillis)}ms\n" +
                        "  系统错误：${error.detail}"
                )
            } finally {
                // Closing may throw; runCatching keeps the finally block from hiding the recorded
                // outcome.
                runCatching { socket.close() }
                // Clears the field only if it still refers to this socket.
                if (currentSocket === socket) currentSocket = null
            }
        }
        val status = when {
            failureCount == 0 && successCount > 0 -> "[全部连通]"
            successCount > 0 -> "[部分IP异常]"
            else -> "[全部不通]"
        }
        val skippedStatus = if (skippedCount > 0) {
            "未检测IP：${skippedCount}个（超过数量上限）\n"
        } else ""
        return TcpConnectResult(
            successCount = successCount,
            failureCount = failureCount,
            message = "TCP ${TCP_PORT} 状态：$status\n" +
                ipStatusList.joinToString(separator = "\n", postfix = "\n") +
                skippedStatus +
                "TCP总耗时：${elapsedSince(startMillis)}ms\n"
        )
    }

    private fun formatHostLabel(address: String) =
        "$address(${if (':' in address) "IPv6" else "IPv4"})"

    /**
     * Keeps the first successfully parsed remote config and does not parse again once it is set.
     * On a parse failure remoteConfig stays null and buildDiagnosticsConfig falls back to the
     * defaults.
     */
    private fun loadConfig() {
        try {
            remoteConfig = remoteConfig ?: UtilGson.fromJson(
                ConfigStore.getInstance().getString(
                    "AppVersion",
                    "network_diagnostics_config",
                    ""
                )!!,
                NetworkDiagnosticsConfig::class.java
            )
        } catch (throwable: Throwable) {
            UtilLog.d(TAG, "读取网络诊断配置失败: ${throwable.message}")
        }
    }

    /**
     * Domains are normalized and de-duplicated. At most 3 distinct URLs are kept, each of which
     * must parse as HTTPS without user or password; the rest go to skippedUrls. Each kept URL's
     * host is appended to the domain list so its DNS and TCP paths are checked too. Example: 9
     * domains plus 3 new hosts is 12, and take(10) drops the last 2.
     */
    private fun buildDiagnosticsConfig(): NetworkDiagnosticsConfig {
        val defaults = defaultConfig()
        val domains = (remoteConfig?.domainList.orEmpty())
            .mapNotNull(::normalizeDomain)
            .distinct()
            .ifEmpty { defaults.domainList.orEmpty().mapNotNull(::normalizeDomain) }
        val rawUrls = remoteConfig?.downloadUrlList.orEmpty()
            .filter { it.isNotBlank() }
            .ifEmpty { defaults.downloadUrlList.orEmpty() }
        val urls = mutableListOf<String>()
        val invalidUrls = mutableListOf<String>()
        rawUrls.distinct().take(3).forEach { rawUrl ->
            val parsedUrl = rawUrl.trim().toHttpUrlOrNull()
            if (parsedUrl?.isHttps == true && parsedUrl.username.isEmpty() && parsedUrl.password.isEmpty()) {
                urls.add(parsedUrl.toString())
            } else {
                invalidUrls.add(rawUrl)
            }
        }
        skippedUrls = invalidUrls
        val resourceDomains = urls.mapNotNull { it.toHttpUrlOrNull()?.host }
        return NetworkDiagnosticsConfig(
            domainList = (domains + resourceDomains).mapNotNull(::normalizeDomain).distinct().take(10),
            downloadUrlList = urls
        )
    }

    /**
     * Example: " M.App.Example. " becomes "m.app.example". Anything containing "/" or "://", or
     * empty after trimming, is rejected as null.
     */
    private fun normalizeDomain(domain: String?): String? {
        val host = domain?.trim()?.trim('.')?.lowercase(Locale.US).orEmpty()
        return host.takeIf { it.isNotEmpty() && '/' !in it && "://" !in it }
    }

    /**
     * Starts each run from an empty directory so files from an earlier run cannot be mistaken for
     * new downloads.
     */
    private fun prepareDirectory() {
        deleteCacheDir()
        diagnosticsDir.mkdirs()
    }

    /**
     * The blocking system lookup runs on its own executor so a timeout can be imposed. The wait is
     * min(3000, remaining budget), at least 1 ms. ExecutionException carries the lookup's own
     * error as its cause.
     */
    private fun lookupDomain(domain: String): DnsLookupResult {
        val executor = Executors.newSingleThreadExecutor()
        val lookupTask = executor.submit(Callable {
            Dns.SYSTEM.lookup(domain).mapNotNull { it.hostAddress }.distinct()
        })
        return try {
            DnsLookupResult(
                addresses = lookupTask.get(
                    minOf(3000L, remainingDiagnosticsMillis()).coerceAtLeast(1L),
                    TimeUnit.MILLISECONDS
                )
            )
        } catch (e: TimeoutException) {
            // Interrupts the lookup thread; shutdownNow in finally also ensures no executor
            // outlives this call.
            lookupTask.cancel(true)
            DnsLookupResult(errorMessage = "解析超时")
        } catch (exception: ExecutionException) {
            DnsLookupResult(errorMessage = exception.cause?.message ?: "域名无法解析")
        } catch (exception: Exception) {
            DnsLookupResult(errorMessage = exception.message ?: exception.javaClass.simpleName)
        } finally {
            executor.shutdownNow()
        }
    }

    /**
     * Reads the on-screen log; it yields an empty string once the view is gone.
     */
    private fun getLogText(): String =
        logView?.text?.toString().orEmpty().also {
            UtilLog.d(TAG, "printLog $it")
        }

    /**
     * The default argument is read at call time, so onStop reports whatever the log holds then. A
     * blank log is never sent and does not use up the single report.
     */
    private fun reportLog(log: String = getLogText()) {
        if (logReported || log.isBlank()) return
        logReported = true
        GeneralTrack.trackNetDiagnosticsReport(log)
    }

    /**
     * Resets all per-run state before anything is logged. The order matters: skipped URLs come
     * first, then device info; with no network it goes straight to the summary without starting
     * any thread.
     */
    private fun startDiagnostics() {
        dnsSuccessCount = 0
        dnsFailureCount = 0
        tcpAllConnectedCount = 0
        tcpPartialCount = 0
        tcpFailedCount = 0
        tcpSkippedCount = 0
        summary = ResourceDiagnosticsSummary()
        resolvedAddresses.clear()
        prepareDirectory()
        skippedUrls.forEach { url ->
            updateLog("[跳过] 无效或非 HTTPS 资源：${url.substringBefore('?')}\n")
        }
        networkConnected = printNetworkInfo()
        if (!networkConnected) {
            updateLog("\n[失败] 当前无可用网络\n")
            updateLog("[跳过] 公网IP、域名和资源检测\n")
            printSummary()
            return
        }
        startPublicIpCheck()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is kept until onDestroyView; every later step checks it for null before
        // touching views.
        binding = ScrollFormBinding.inflate(inflater, container, false)
        setupHeadBarWhite(binding!!.root, "网络诊断")
        setupView()
        setupListener()
        return binding!!.root
    }

    /**
     * cancelled is set before sockets and connections are closed, so the exceptions that closing
     * provokes on worker threads are not logged.
     */
    override fun onDestroyView() {
        cancelled = true
        resourceDiagnostics?.cancel()
        resourceDiagnostics = null
        runCatching { currentSocket?.close() }
        currentSocket = null
        currentConnection?.disconnect()
        currentConnection = null
        // Removes files that an interrupted download may have left behind.
        deleteCacheDir()
        super.onDestroyView()
        logView = null
        // Cleared last; queued updateLog runnables see null and drop their text.
        binding = null
    }

    /**
     * Runs only once per view because of started. The 100 ms delay goes through the main looper,
     * and restartDiagnostics checks the binding again in case the view was destroyed meanwhile.
     */
    override fun onResume() {
        super.onResume()
        if (started) return
        started = true
        cancelled = false
        logReported = false
        startTime = SystemClock.elapsedRealtime()
        updateLog("[开始] 网络诊断\n")
        Handler(Looper.getMainLooper()).postDelayed(::restartDiagnostics, 100L)
    }

    /**
     * Reports the log when the screen leaves the foreground, unless the copy button already
     * reported it.
     */
    override fun onStop() {
        super.onStop()
        reportLog()
    }

    /**
     * Loads config again, because setupView's earlier attempt may have failed, then rebuilds
     * activeConfig before starting.
     */
    private fun restartDiagnostics() {
        if (binding == null || cancelled) return
        loadConfig()
        activeConfig = buildDiagnosticsConfig()
        startDiagnostics()
    }

    /**
     * Copies the current log to the clipboard, reports it once and shows a confirmation toast.
     */
    private fun setupListener() {
        binding!!.confirmButton.setOnClickListener { view ->
            val log = getLogText()
            UtilClipboard.copyText(context, log)
            reportLog(log)
            UtilToast.showSafe(getString(R.string.text_op_code), context)
        }
    }

    /**
     * The log TextView is created in code and added to the form container. setLineSpacing adds 3dp
     * between lines.
     */
    private fun setupView() {
        binding!!.confirmButton.isEnabled = false

        logView = TextView(requireContext()).apply {
            includeFontPadding = false
            textSize = 15f
            setLineSpacing(3 * resources.displayMetrics.density, 1f)
        }.also { binding!!.optionsContainer.addView(it) }

        loadConfig()
    }

    /**
     * May be called from any thread; the text is appended on the UI thread. The binding and
     * cancelled flag are checked again inside because the view can be destroyed before the
     * runnable runs. The scroll is posted so it runs after the appended text is laid out.
     */
    private fun updateLog(text: String) {
        if (binding == null || activity == null || cancelled) return
        requireActivity().runOnUiThread {
            if (binding == null || cancelled) return@runOnUiThread
            UtilLog.d(TAG, "updateLog $text")
            logView?.append(text)
            binding!!.scrollView.post {
                binding!!.scrollView.fullScroll(View.FOCUS_DOWN)
            }
        }
    }

}
