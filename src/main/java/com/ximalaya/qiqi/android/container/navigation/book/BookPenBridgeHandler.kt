/*
 * Bridges a Flutter page to a pen device. It handles method calls for a device event stream (SSE),
 * Bluetooth LE scanning, connecting and data, Wi-Fi details and runtime permissions, and it pushes
 * hardware events back to Dart through EventChannels. onMethodCall sends each method name to a
 * handler, which answers its MethodChannel.Result either at once or later from a coroutine or a
 * main-thread post. Every outgoing event passes through dispatchEvent, which caches the latest
 * state and error events and then posts the event to each sink in activeSinks. The SSE connection
 * and the BLE connection each keep a counter (sseToken, bleGeneration). Every connect, disconnect
 * or release increments it, so coroutines left over from an earlier connection see that they are
 * stale and stay silent.
 */
package com.ximalaya.qiqi.android.container.navigation.book

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import blufi.espressif.params.BlufiConfigureParams
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.hasPermission
import com.talreto.common.android.lib.util.requestPermission
import com.talreto.common.android.lib.util.isGrantAll
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.container.navigation.book.blufi.EspClient
import com.ximalaya.qiqi.android.container.navigation.book.blufi.BlufiSnStore
import com.ximalaya.qiqi.android.container.navigation.book.sse.SseEvent
import com.ximalaya.qiqi.android.container.navigation.book.sse.SseManager
import com.ximalaya.qiqi.android.flutter.base.BaseFlutterFragment
import com.ximalaya.qiqi.android.network.NetworkApi
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The annotation only silences lint. Runtime permission checks are done by hand in
 * hasBleScanPermissions before a scan and in hasBluetoothConnectPermission before a connect.
 */
@SuppressLint("MissingPermission")
object BookPenBridgeHandler {

    private const val TAG = "BookPenBridgeHandler"
    /**
     * This SharedPreferences file holds the asked_* and granted_* flags that the status getters
     * use to tell "never asked" apart from the two kinds of denial.
     */
    private const val PREFS_NAME = "qqx_permission_asked"

    // ==================== SSE 连接编排 ====================

    internal val mainHandler = Handler(Looper.getMainLooper())
    /**
     * dispatchEvent sends each event to every sink in this set. When the set becomes empty,
     * unregisterEventChannel also drops the Bluetooth state receiver.
     */
    internal val activeSinks = mutableSetOf<EventChannel.EventSink>()
    /**
     * Keyed by engine, so unregistering one engine clears only the stream handler of that engine's
     * channel.
     */
    private val eventChannels = mutableMapOf<FlutterEngine, EventChannel>()
    /**
     * Lets unregisterEventChannel find the sink that belongs to one engine and remove it from
     * activeSinks.
     */
    internal val sinkByEngine = mutableMapOf<FlutterEngine, EventChannel.EventSink>()
    /**
     * Keeps the latest state or error event per key so it can be read back through cachedEventSnapshot.
     */
    private val eventCache = LinkedHashMap<String, Map<String, Any?>>()

    // --- BLE ---
    private var bleScanner: BluetoothLeScanner? = null
    /**
     * stopScan must get the same callback instance that started the scan, so it is kept next to
     * bleScanner until the scan is stopped.
     */
    private var scanCallback: ScanCallback? = null
    /**
     * Guards every stopScan call, so stopping when nothing was started makes no scanner call.
     */
    internal var isScanning = false
    /**
     * Cleared whenever a scan starts or stops, so no entries carry over from one scan to the next.
     */
    internal val scanTimestamps = mutableMapOf<String, Long>()
    /**
     * connectJob, bleWatchdogJob and bleConnectJob are the three coroutines of one BLE connect.
     * connectBleDevice cancels and replaces them, and disconnectBleDevice and release cancel them.
     */
    private var connectJob: Job? = null
    private var bleWatchdogJob: Job? = null
    private var bleConnectJob: Job? = null
    /**
     * The Result of the connect call that is still waiting for a GATT outcome, so there is at most
     * one. Whatever replaces or clears it first answers it with CONNECT_CANCELLED, so a Dart await
     * never waits on a dropped Result.
     */
    private var pendingConnectResult: MethodChannel.Result? = null
    /**
     * Connect, disconnect and release each increment this. A GATT coroutine keeps the value it
     * started with and answers only if the two still match. It is volatile because coroutines read
     * it off the main thread.
     */
    @Volatile private var bleGeneration = 0L
    /**
     * Kept so unregisterBleStateReceiver can remove exactly the receiver that was registered.
     */
    private var bleStateReceiver: BroadcastReceiver? = null

    // --- SSE ---
    private var sseJob: Job? = null
    /**
     * The SN of the current stream, or null when there is none. Together with sseToken it decides
     * isCurrentSse.
     */
    @Volatile private var sseSn: String? = null
    /**
     * Incremented for each new connection and each cancel. For example, connect takes token 5 and
     * a cancel moves it to 6, so the loop that holds 5 fails isCurrentSse and exits.
     */
    @Volatile private var sseToken = 0L
    /**
     * Read only by sseStatusName for log text. cancelCurrentSse resets it to INIT.
     */
    @Volatile private var sseStatus: Int = SseStatusCode.INIT.code
    // 持有者连接时注册自身，断开时注销。只有当所有持有者释放后才真正断开连接
    private val sseOwners = mutableListOf<WeakReference<Any>>()

    // ==================== 入口分发 ====================

    fun onMethodCall(fragment: BaseFlutterFragment, call: MethodCall, result: MethodChannel.Result): Boolean {
        // Returns false for method names it doesn't know, so the caller can try other handlers.
        // Each branch that returns true must answer result itself.
        return when (call.method) {
            "connectSse" -> {
                // The fragment itself is the SSE owner, so the stream is counted per fragment. A
                // missing sn becomes "" and is then rejected as INVALID_SN.
                connectSse(fragment, call.argument<String>("sn").orEmpty(), result)
                true
            }
            "disconnectSse" -> {
                disconnectSse(fragment, result)
                true
            }
            "connectBleDevice" -> {
                // The address stays nullable here so connectBleDevice can report a missing one as
                // INVALID_ADDRESS.
                connectBleDevice(fragment.requireContext(), call.argument<String>("address"), result)
                true
            }
            "disconnectBleDevice" -> {
                disconnectBleDevice(result)
                true
            }
            "postCustomData" -> {
                // Missing data is sent as an empty string, not rejected.
                postCustomData(call.argument<String>("data").orEmpty(), result)
                true
            }
            "sendWifiConfig" -> {
                // A missing SSID or password is sent as an empty string; there is no check here.
                sendWifiConfig(
                    call.argument<String>("ssid").orEmpty(),
                    call.argument<String>("password").orEmpty(),
                    result
                )
                true
            }
            "startBleScan" -> {
                startBleScan(fragment.requireContext(), result)
                true
            }
            "stopBleScan" -> {
                stopBleScan(result)
                true
            }
            "scanDeviceWifi" -> {
                scanDeviceWifi(result)
                true
            }
            "getPermissionStatus" -> {
                // A missing type becomes "", which getPermissionStatus answers with UNKNOWN_TYPE.
                getPermissionStatus(fragment, call.argument<String>("type").orEmpty(), result)
                true
            }
            "requestBluetoothPermission" -> {
                requestBluetoothPermission(fragment, result)
                true
            }
            "requestLocationPermission" -> {
                requestLocationPermission(fragment, result)
                true
            }
            "bindDeviceToken" -> {
                // A blank sn is rejected inside bindDeviceToken before any network work.
                bindDeviceToken(fragment.requireContext(), call.argument<String>("sn").orEmpty(), result)
                true
            }
            "getDeviceSn" -> {
                getDeviceSn(fragment.requireContext(), result)
                true
            }
            "getWifiName" -> {
                getWifiName(fragment.requireContext(), result)
                true
            }
            else -> false
        }
    }

    /** 登记引擎对应的 EventChannel，并设置硬件事件的 StreamHandler。 */
    fun registerEventChannel(engine: FlutterEngine, eventChannel: EventChannel) {
        // An engine maps to a single channel. Registering the same engine again overwrites its map
        // entry.
        eventChannels[engine] = eventChannel
        eventChannel.setStreamHandler(HardwareStreamHandler(engine))
    }

    /** 注销引擎对应的 EventChannel；没有活跃 sink 时注销蓝牙状态广播。 */
    fun unregisterEventChannel(engine: FlutterEngine) {
        // The sink is removed from both maps, so dispatchEvent stops sending to it at once.
        sinkByEngine.remove(engine)?.let { activeSinks.remove(it) }
        eventChannels.remove(engine)?.setStreamHandler(null)
        UtilLog.d(TAG, "unregister hardware EventChannel, activeSinks=${activeSinks.size}")
        // The Bluetooth state receiver stays registered while any other engine still has a sink.
        if (activeSinks.isEmpty()) {
            unregisterBleStateReceiver()
        }
    }

    /** 整体清理：停 BLE 扫描、断开 BLE、取消 SSE、清空所有引用。 */
    fun release() {
        // The teardown order starts with BLE: jobs, pending result and generation. It then cancels
        // SSE, then scanning, and finally clears the sink bookkeeping.
        UtilLog.d(TAG, "release, activeOwners=${sseOwners.size}, phase=${sseStatusName()}")
        bleConnectJob?.cancel()
        bleConnectJob = null
        // The waiting connect call is answered before its reference is dropped, so Dart does not
        // hang on it.
        pendingConnectResult?.error("CONNECT_CANCELLED", "蓝牙连接已释放", null)
        pendingConnectResult = null
        // Incrementing the generation makes any GATT coroutine still in flight skip its answer.
        bleGeneration++
        connectJob?.cancel()
        connectJob = null
        bleWatchdogJob?.cancel()
        bleWatchdogJob = null
        // closeState is false, so no CLOSED event is sent. Clearing the owners means the next
        // connectSse starts a fresh count.
        cancelCurrentSse(reason = "global_release", closeState = false)
        sseOwners.clear()
        unregisterBleStateReceiver()
        // The scanner is stopped only when a scan is running. A stopScan failure is logged and
        // never thrown.
        if (isScanning) {
            try { scanCallback?.let { bleScanner?.stopScan(it) } } catch (e: Exception) { UtilLog.e(TAG, "stopScan in release error: $e") }
        }
        isScanning = false; scanCallback = null; bleScanner = null
        // After this no event reaches Dart. eventCache is not cleared, so cachedEventSnapshot
        // still returns the last states.
        activeSinks.clear()
        eventChannels.clear()
        sinkByEngine.clear()
        EspClient.disconnect()
    }

    // ==================== 硬件通知（Native → Dart） ====================

    /** 递增并返回 SSE 连接代号。 */
    private fun nextSseToken(): Long { sseToken += 1; return sseToken }

    /** 判断代号和 SN 是否仍属于当前 SSE 连接。 */
    private fun isCurrentSse(token: Long, sn: String): Boolean {
        // Both values must match. The token catches a cancel followed by a reconnect to the same
        // SN, and the SN catches a switch to another device.
        return token == sseToken && sn == sseSn
    }

    /** 按重试次数返回重连等待时间（毫秒）。 */
    private fun retryDelayMs(attempt: Int): Long {
        // Attempt 1 waits 1000 ms, attempt 2 waits 2000 ms, and attempt 3 or any other value waits
        // 4000 ms.
        return when (attempt) {
            1 -> 1000L
            2 -> 2000L
            else -> 4000L
        }
    }

    /** 状态码回调：先更新内部状态，再通过 EventChannel 发给 Dart。 */
    private fun emitSseState(sn: String?, status: SseStatusCode, attempt: Int? = null, retrying: Boolean? = null, reason: String? = null) {
        // The status is stored before dispatch, so log lines written after this call show the new
        // phase.
        sseStatus = status.code
        dispatchEvent(buildEventMap("sse_state", buildSseStateMap(sn, status, attempt, retrying, reason)))
    }

    /** 构造错误信息 Map。 */
    fun buildErrorMap(code: String, message: String, payload: Any?): Map<String, Any?> {
        // The payload key is left out entirely when payload is null, not set to null.
        val map = mutableMapOf<String, Any?>("code" to code, "message" to message)
        if (payload != null) {
            map["payload"] = payload
        }
        return map
    }

    /** 错误回调：先对外发送 state=ERROR，再发送 sse_data_error 事件。*/
    private fun emitSseError(sn: String, code: String, message: String, attempt: Int, retrying: Boolean, reason: String = "failure") {
        // Dart gets two events, the ERROR state first and then the detailed sse_data_error. They
        // are cached under different keys.
        emitSseState(sn, SseStatusCode.ERROR, attempt, retrying, reason)
        UtilLog.e(TAG, "SSE error terminal state emitted=true, sn=$sn, code=$code, retrying=$retrying, attempt=$attempt")
        dispatchEvent(buildEventMap("sse_data_error", buildSseErrorMap(sn, code, message, attempt, retrying)))
    }

    /** 缓存事件后切到主线程分发给所有活跃 sink。 */
    internal fun dispatchEvent(event: Map<String, Any?>) {
        // Caching happens on the caller's thread before the post. cachedEventSnapshot can
        // therefore already hold an event that the sinks have not been sent yet.
        cacheEvent(event)
        val type = event["type"] as? String ?: "unknown"
        val sn = (event["payload"] as? Map<*, *>)?.get("sn")
        // Sinks are touched only on the main thread, from inside this post.
        mainHandler.post {
            UtilLog.d(TAG, "pushEvent: type=$type, sn=$sn, activeSinks=${activeSinks.size}")
            // The same map instance goes to every active sink. With no sinks, the event only lands
            // in the cache.
            activeSinks.forEach { it.success(event) }
        }
    }

    /** 构造事件 Map：type 必填，payload 非空时附带。 */
    fun buildEventMap(type: String, payload: Any?): Map<String, Any?> {
        // Same omission rule as buildErrorMap: a null payload means no payload key.
        val map = mutableMapOf<String, Any?>("type" to type)
        if (payload != null) {
            map["payload"] = payload
        }
        return map
    }

    /**
     * A flat map for Dart. All five fields are always present, unlike the optional fields of the
     * state map.
     */
    private fun buildSseErrorMap(sn: String, code: String, message: String, attempt: Int, retrying: Boolean): Map<String, Any?> {
        return mutableMapOf(
            "sn" to sn,
            "code" to code,
            "message" to message,
            "attempt" to attempt,
            "retrying" to retrying
        )
    }

    private fun buildSseStateMap(sn: String?, status: SseStatusCode, attempt: Int?, retrying: Boolean?, reason: String?): Map<String, Any?> {
        // "sse" carries the numeric status code. Optional fields are added only when non-null:
        // emitSseState(sn, CONNECTED) gives just {sn, sse}.
        val map = mutableMapOf<String, Any?>("sn" to sn, "sse" to status.code)
        if (attempt != null) {
            map["attempt"] = attempt
        }
        if (retrying != null) {
            map["retrying"] = retrying
        }
        if (reason != null) {
            map["reason"] = reason
        }
        return map
    }

    private fun cacheEvent(map: Map<String, Any?>) {
        // An event without a string type is never cached.
        val type = map["type"] as? String ?: return
        if (!isCacheableType(type)) return
        // Locked because dispatchEvent runs both from IO coroutines and from the main thread.
        synchronized(eventCache) {
            // Re-putting an existing key replaces its value but keeps its original insertion
            // position, because this LinkedHashMap is in insertion order.
            eventCache[cacheKey(map)] = map
            // At most 8 entries are kept. A ninth distinct key evicts the entry that was inserted
            // first.
            while (eventCache.size > 8) {
                eventCache.entries.firstOrNull()?.key?.let { eventCache.remove(it) } ?: break
            }
        }
    }

    /**
     * Example: {type: sse_state, payload: {sn: "A1"}} gives "sse_state:A1". ble_state has no sn
     * and gives just "ble_state", so only one Bluetooth state is kept.
     */
    private fun cacheKey(map: Map<String, Any?>): String {
        val type = map["type"] as? String ?: return "unknown"
        val payload = map["payload"] as? Map<*, *>
        val sn = payload?.get("sn") as? String
        // A blank, missing or non-string sn falls back to the bare type as the key.
        return if (sn.isNullOrBlank()) type else "$type:$sn"
    }

    private fun isCacheableType(type: String): Boolean {
        // sse_data messages are not cached. Only the latest state and error per key can be
        // replayed.
        return type == "sse_state"
                || type == "sse_data_error"
                || type == "ble_state"
    }

    internal fun cachedEventSnapshot(): List<Map<String, Any?>> {
        // Returns a copy, so callers can iterate without holding the lock.
        synchronized(eventCache) { return eventCache.values.toList() }
    }

    // ==================== SSE 连接（设备 → 后台 → 前端） ====================

    /**
     * 连接设备 SSE 以接收整型状态码：
     * - reuse：同 SN 且任务仍在运行时直接复用，返回 success(true)；
     *
     * @param owner  连接的持有者，用于引用计数释放管理
     * @param sn     设备 SN，用于识别状态事件所属设备。
     */
    fun connectSse(owner: Any, sn: String, result: MethodChannel.Result) {
        UtilLog.d(TAG, "connectSse: sn=$sn, owner=${owner.javaClass.simpleName}, phase=${sseStatusName()}, sinks=${activeSinks.size}")
        // A blank SN is rejected before any owner or stream state changes.
        if (sn.isBlank()) {
            result.error("INVALID_SN", "SN为空", null); return
        }
        // Owners that were garbage-collected are purged first, so the reuse and owner counts below
        // see only live holders.
        cleanupSseOwners()
        // A stream is reused only when the SN matches and its job is still active. A finished or
        // cancelled job falls through and opens a new stream with a new token.
        if (sn == sseSn && sseJob?.isActive == true) {
            // Owners are compared by identity and added once, however many times they call.
            if (!isSseOwnerRegistered(owner)) sseOwners.add(WeakReference(owner))
            UtilLog.d(TAG, "connectSse: reuse ${sseStatusName()}, sn=$sn, activeOwners=${sseOwners.size}")
            result.success(true)
            return
        }
        // Switching to another SN announces CLOSED for the old one here. The cancel then runs with
        // closeState false so no second CLOSED is sent, and the old SN's owners are dropped.
        if (sseSn != null && sn != sseSn) {
            val oldSn = sseSn!!
            UtilLog.d(TAG, "connectSse: SN 变更 $oldSn -> $sn，驱逐旧 owner 数量=${sseOwners.size}")
            // 通知旧 SN 已关闭
            emitSseState(oldSn, SseStatusCode.CLOSED, reason = "replaced_by_new_sn")
            cancelCurrentSse(reason = "sn_switched", closeState = false)
            sseOwners.clear()
        }
        if (!isSseOwnerRegistered(owner)) sseOwners.add(WeakReference(owner))
        // sseSn is set before the token is taken, so the loop launched below passes isCurrentSse
        // from its first check.
        sseSn = sn
        // The coroutine keeps this value. Any later nextSseToken call makes that loop stale.
        val sseTokenValue = nextSseToken()
        val deviceId = MainApplication.getInstance().getAppDeviceId()
        // The subscribe URL is built on the app's API base and carries the device SN and this
        // app's device id as query parameters.
        val url = NetworkApi.getBaseUrl() + "/xmkp-live-platform/business/wifipen/sse/subscribe?sn=$sn&deviceId=${deviceId}"
        // 在 IO 线程中建立 SSE 连接
        sseJob = CoroutineScope(Dispatchers.IO).launch {
            // The stream runs on IO and reconnects inside connectSseStream. cancelCurrentSse ends
            // it.
            connectSseStream(sseTokenValue, sn, url)
        }
        // Dart gets true as soon as the stream is launched. Progress and failures arrive later as
        // sse_state and sse_data_error events.
        result.success(true)
    }

    /**
     * Keeps the device's SSE stream open while this connection is current: each stream event
     * becomes an sse_state (or sse_data, sse_data_error) event for Dart. An error or an ended
     * stream reconnects after retryDelayMs(attempt), until the connection is replaced or
     * cancelled; a successful open starts the attempts over.
     */
    private suspend fun connectSseStream(token: Long, sn: String, url: String) {
        // Counts consecutive failed or ended streams. A Connected event resets it to 0.
        var attempt = 0
        // Each pass opens a fresh connection. The loop ends as soon as the token or SN no longer
        // belongs to this call.
        while (isCurrentSse(token, sn)) {
            var failure: SseEvent.Error? = null
            // collect returns only when the flow ends, and the failure seen during the flow is
            // handled after that.
            SseManager.connect(url, sn, emptyMap()).collect { event ->
                if (!isCurrentSse(token, sn)) return@collect
                when (event) {
                    // The first try reports attempt 0. After failures it reports how many have
                    // happened so far.
                    SseEvent.Connecting -> emitSseState(sn, SseStatusCode.CONNECTING, attempt)
                    SseEvent.Connected -> {
                        // A successful open starts the backoff over at the 1000 ms step.
                        attempt = 0
                        emitSseState(sn, SseStatusCode.CONNECTED)
                    }
                    is SseEvent.Message -> dispatchEvent(
                        buildEventMap("sse_data", mapOf("sn" to sn, "event" to event.event, "data" to event.data))
                    )
                    is SseEvent.Error -> failure = event
                    // Closed needs no action here, because the end of collect drives the
                    // reconnect.
                    SseEvent.Closed -> Unit
                }
            }
            // A stream replaced or cancelled while it ran exits quietly, without an error or
            // CLOSED event.
            if (!isCurrentSse(token, sn)) return
            // Example: the first failure makes attempt 1, which emits with attempt 1 and waits
            // 1000 ms. A second one in a row waits 2000 ms, and every later one waits 4000 ms.
            attempt++
            val error = failure
            if (error != null) {
                // The code becomes "-1" when the error has none. The message falls back to the
                // throwable's message, then to "".
                emitSseError(sn, (error.code ?: -1).toString(), error.message ?: error.throwable?.message.orEmpty(), attempt, retrying = true)
            } else {
                // An end without an error still counts as an attempt and is reported as CLOSED
                // with reason stream_ended.
                emitSseState(sn, SseStatusCode.CLOSED, attempt, retrying = true, reason = "stream_ended")
            }
            // The delay is cancellable, so cancelling sseJob ends the loop during the wait as
            // well.
            delay(retryDelayMs(attempt))
        }
    }

    private fun sseStatusName(): String {
        // The names appear only in logs. INIT and any unknown code show as idle.
        return when (sseStatus) {
            SseStatusCode.CONNECTING.code -> "pending"
            SseStatusCode.CONNECTED.code -> "opened"
            SseStatusCode.CLOSED.code -> "closed"
            SseStatusCode.ERROR.code -> "error"
            else -> "idle"
        }
    }

    /**
     * 显式断开设备 SSE：仅当所有持有者都释放后才真正结束流式连接。
     */
    fun disconnectSse(owner: Any, result: MethodChannel.Result) {
        // Removal is by identity, so an owner that never registered leaves the list unchanged.
        cleanupSseOwners()
        sseOwners.removeAll { it.get() === owner }
        UtilLog.d(TAG, "disconnectSse: owner=${owner.javaClass.simpleName}, phase=${sseStatusName()}, 剩余 activeOwners=${sseOwners.size}")
        // Once no owners remain, even when the caller was never one of them, the stream is
        // cancelled.
        if (sseOwners.isEmpty()) {
            UtilLog.d(TAG, "disconnectSse: 所有持有者已释放，断开连接")
            // closeState is true, so Dart gets a CLOSED event with reason manual_disconnect.
            cancelCurrentSse(reason = "manual_disconnect", closeState = true)
        }
        // Dart gets true whether or not the stream was actually closed.
        result.success(true)
    }

    /** 供持有者销毁时调用（不经过 MethodChannel）**/
    fun disconnectSseOwner(owner: Any) {
        // Same counting as disconnectSse, but no Result is answered and no CLOSED event is sent
        // when the last owner leaves.
        cleanupSseOwners()
        sseOwners.removeAll { it.get() === owner }
        UtilLog.d(TAG, "disconnectSseOwner: owner=${owner.javaClass.simpleName}, phase=${sseStatusName()}, 剩余 activeOwners=${sseOwners.size}")
        if (sseOwners.isEmpty()) {
            UtilLog.d(TAG, "disconnectSseOwner: 所有持有者已释放，断开连接")
            cancelCurrentSse(reason = "owner_destroyed", closeState = false)
        }
    }

    /**
     * Uses identity (===), so two equal but distinct objects count as separate owners.
     */
    private fun isSseOwnerRegistered(owner: Any): Boolean = sseOwners.any { it.get() === owner }

    /** 清理已被 GC 回收的弱引用持有者。 */
    private fun cleanupSseOwners() {
        // A cleared weak reference means that owner is gone and must not keep the stream alive.
        sseOwners.removeAll { it.get() == null }
    }

    /**
     * 取消当前本机 SSE 任务；closeState 为 true 时先通知 Flutter 发生了 closed。
     */
    private fun cancelCurrentSse(reason: String, closeState: Boolean) {
        // The SN is read before sseSn is cleared below, for the optional CLOSED event and for the
        // log.
        val sn = sseSn
        // CLOSED is sent only when asked for and an SN is known. A cancel with no active stream
        // emits nothing.
        if (closeState && sn != null && sn.isNotBlank()) {
            emitSseState(sn, SseStatusCode.CLOSED, reason = reason)
        }
        // The token is incremented before the job is cancelled. A loop that is still running then
        // fails isCurrentSse at its next check even before it sees the cancellation.
        nextSseToken()
        sseJob?.cancel()
        sseJob = null
        sseSn = null
        // The status goes back to INIT, so logs show idle until the next stream reports.
        sseStatus = SseStatusCode.INIT.code
        UtilLog.d(TAG, "cancelCurrentSseInternal: reason=$reason, previousSn=$sn")
    }

    // ==================== BLE 连接 ====================

    /** 连接指定蓝牙设备：取消旧任务、递增代号、走非阻塞异步流程。 */
    fun connectBleDevice(context: Context, address: String?, result: MethodChannel.Result) {
        UtilLog.d(TAG, "connectBleDevice: address=$address")
        // 1. 校验地址
        if (address.isNullOrBlank()) {
            // Each validation failure answers and returns before any job or generation changes, so
            // an existing connection is left as it is.
            result.error("INVALID_ADDRESS", "蓝牙地址为空", null); return
        }
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            result.error("INVALID_ADDRESS", "蓝牙地址格式错误", null); return
        }
        // 2. 校验权限
        if (!hasBluetoothConnectPermission(context)) {
            // Only BLUETOOTH_CONNECT is checked before connecting; scan permission is not required
            // here.
            result.error("PERMISSION_DENIED", "缺少蓝牙连接权限，请先授权", null); return
        }
        // 3. 获取设备
        val bleManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        val bleAdapter = bleManager?.adapter
        // A missing Bluetooth manager or adapter also ends in DEVICE_NOT_FOUND.
        val device = bleAdapter?.getRemoteDevice(address)
        if (device == null) {
            result.error("DEVICE_NOT_FOUND", "未找到蓝牙设备", null); return
        }
        // 4. 取消所有旧连接任务
        bleConnectJob?.cancel()
        // The older pending call is answered first. Its GATT coroutine then fails the generation
        // check and stays silent.
        pendingConnectResult?.error("CONNECT_CANCELLED", "新的蓝牙连接请求已发起", null)
        // 5. 递增 generation
        bleGeneration++
        val myGeneration = bleGeneration
        // 6. 存储 result 供异步回调使用
        pendingConnectResult = result
        // 7. 取消旧任务，新建独立 scope
        connectJob?.cancel()
        // The three connect coroutines run side by side on Default, each in its own scope: data
        // forwarding, the disconnect watchdog and the GATT attempt.
        connectJob = CoroutineScope(Dispatchers.Default).launch {
            connectBleDeviceLoop()
        }
        // 8. 取消旧看门狗，设新的
        bleWatchdogJob?.cancel()
        // The watchdog is restarted for each connect, so only one of them runs at a time.
        bleWatchdogJob = CoroutineScope(Dispatchers.Default).launch {
            connectBleDeviceWatchdog()
        }
        // 9. GATT 连接，在独立协程里（不阻塞）
        bleConnectJob = CoroutineScope(Dispatchers.Default).launch {
            // result is passed along so the coroutine can check by identity that it is still the
            // pending one.
            connectBleDeviceGatt(context, device, myGeneration, result)
        }
    }

    /** 把设备发来的自定义数据转发给 Dart，直到任务被取消。 */
    private suspend fun connectBleDeviceLoop() {
        CustomDataForwarder.forward()
    }

    /** 监视连接意外断开并通知 Dart，直到任务被取消。 */
    private suspend fun connectBleDeviceWatchdog() {
        DisconnectForwarder.forward()
    }

    /** 发起 GATT 连接并等待结果；只有仍属当前代号的请求才回填 [result]。 */
    private suspend fun connectBleDeviceGatt(context: Context, device: BluetoothDevice, generation: Long, result: MethodChannel.Result) {
        // The connection is started first and then its status is awaited.
        EspClient.connect(context, device)
        // A timeout in the wait becomes null and is reported as CONNECT_TIMEOUT. Other exceptions
        // are not caught here.
        val status = try {
            ConnectStatusWait.awaitConnectStatus()
        } catch (e: TimeoutCancellationException) {
            null
        }
        // The answer is posted to the main thread, where method calls are handled, so the stale
        // check and the answer cannot interleave with a new connect or disconnect.
        mainHandler.post {
            // A newer connect, a disconnect or a release has already answered this call.
            if (generation != bleGeneration || pendingConnectResult !== result) return@post
            // The field is cleared before answering, so a later disconnect or release does not
            // answer this Result a second time.
            pendingConnectResult = null
            when (status) {
                // Only GATT_SUCCESS counts as connected. Any other status code goes into the
                // CONNECT_FAILED message.
                BluetoothGatt.GATT_SUCCESS -> result.success(true)
                null -> {
                    // On timeout the attempt is cancelled before the error is sent, so the device
                    // does not silently finish connecting later.
                    EspClient.cancelConnect()
                    result.error("CONNECT_TIMEOUT", "蓝牙连接超时", null)
                }
                else -> result.error("CONNECT_FAILED", "蓝牙连接失败: $status", null)
            }
        }
    }

    /** 断开 BLE 连接，停止所有后台任务。 */
    @SuppressLint("MissingPermission")
    fun disconnectBleDevice(result: MethodChannel.Result) {
        UtilLog.d(TAG, "disconnectBleDevice")
        // The pending call is answered before the generation is incremented. A GATT status that
        // arrives in between is then dropped by the check in connectBleDeviceGatt.
        bleConnectJob?.cancel(); bleConnectJob = null
        pendingConnectResult?.error("CONNECT_CANCELLED", "蓝牙连接已主动断开", null)
        pendingConnectResult = null
        bleGeneration++
        connectJob?.cancel(); connectJob = null
        bleWatchdogJob?.cancel(); bleWatchdogJob = null
        // cancelConnect and disconnect are both called whatever the link state is.
        EspClient.cancelConnect()
        EspClient.disconnect()
        // Dart gets true even when nothing was connected.
        result.success(true)
    }

    /** 推送蓝牙开关状态给 Dart。 */
    private fun pushBleState(state: Int) {
        // Transitional states give false for both: for example, STATE_TURNING_ON gives
        // poweredOff=false and canScan=false.
        val poweredOff = state == BluetoothAdapter.STATE_OFF
        val canScan = state == BluetoothAdapter.STATE_ON
        // originState keeps the raw adapter value, so Dart can tell the transitional states apart.
        val payload = mapOf("originState" to state, "poweredOff" to poweredOff, "canScan" to canScan)
        UtilLog.d(TAG, "pushBleState: state=$state, poweredOff=$poweredOff, canScan=$canScan")
        dispatchEvent(buildEventMap("ble_state", payload))
    }

    /** 注册蓝牙开关状态广播，并立即推送一次当前状态。 */
    internal fun registerBleStateReceiver() {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // An intent that is null or has no state extra is ignored, and nothing is pushed.
                val state = intent?.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) ?: return
                pushBleState(state)
            }
        }
        // Stored so unregisterBleStateReceiver can remove exactly this instance.
        bleStateReceiver = receiver
        // Registered on the application context, so it outlives any one fragment. It is removed
        // when the last sink goes away or on release.
        MainApplication.getInstance().registerReceiver(receiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
        val adapter = BluetoothAdapter.getDefaultAdapter()
        if (adapter != null) {
            // The current state is pushed at once, so a new listener doesn't wait for the next
            // toggle. It is also cached for later snapshots.
            pushBleState(adapter.state)
        }
    }

    private fun unregisterBleStateReceiver() {
        val receiver = bleStateReceiver
        if (receiver != null) {
            // A failed unregister, for example of a receiver that is no longer registered, is
            // logged. The field is cleared either way, so repeated calls are harmless.
            try {
                MainApplication.getInstance().unregisterReceiver(receiver)
            } catch (e: Exception) {
                UtilLog.e(TAG, "unregisterBleStateReceiver error: $e")
            }
        }
        bleStateReceiver = null
    }

    // ==================== BLE 数据与 Wi-Fi 配置 ====================

    /**
     * 向设备下发 Wi-Fi 配置。
     * 将 Dart 侧传入的 Wi-Fi SSID 和密码转换为 [BlufiConfigureParams] 并通过 BLE 发送到设备。
     *
     * @param ssid     Wi-Fi 网络名称
     * @param password Wi-Fi 密码
     * @param result   待回填给 Dart 的 MethodChannel 结果
     */
    fun sendWifiConfig(ssid: String, password: String, result: MethodChannel.Result) {
        UtilLog.d(TAG, "sendWifiConfig: ssid=$ssid")
        val cfgParams = BlufiConfigureParams()
        cfgParams.opMode = 1
        // Kotlin's toByteArray encodes as UTF-8, so non-ASCII SSIDs are sent as UTF-8 bytes.
        cfgParams.staSSIDBytes = ssid.toByteArray()
        cfgParams.staPassword = password
        // A false return from configure is only logged. Dart still gets true, so the result does
        // not show whether anything was sent.
        if (!EspClient.configure(cfgParams)) {
            UtilLog.w(TAG, "sendWifiConfig ignored: BLE device not connected")
        }
        result.success(true)
    }

    /**
     * 向已连接 BLE 设备下发自定义数据。
     * 将字符串 [data] 转换为 UTF-8 字节后通过 BLE 发送给设备。
     *
     * @param data   待发送的字符串数据
     * @param result Flutter [MethodChannel.Result]，成功时回填 `true`
     */
    fun postCustomData(data: String, result: MethodChannel.Result) {
        // The full payload is written to the log.
        UtilLog.d(TAG, "postCustomData: $data")
        // The string is sent as UTF-8 bytes. As with Wi-Fi config, a send that was not made is
        // logged but still answered true.
        if (!EspClient.postCustomData(data.toByteArray())) {
            UtilLog.w(TAG, "postCustomData ignored: BLE device not connected")
        }
        result.success(true)
    }

    // ==================== WiFi & BLE 扫描 ====================

    /**
     * 扫描设备端热点。
     * 启动非阻塞异步任务执行扫描。
     *
     * @param result MethodChannel 回调
     */
    fun scanDeviceWifi(result: MethodChannel.Result) {
        UtilLog.d(TAG, "scanDeviceWifi")
        CoroutineScope(Dispatchers.Default).launch {
            // The fully qualified name reaches the package-level function; the bare name would
            // resolve to this member and call itself. That function gets result and answers it.
            com.ximalaya.qiqi.android.container.navigation.book.scanDeviceWifi(result)
        }
    }

    /**
     * 启动 BLE 设备扫描。
     * 检查定位权限和蓝牙状态，随后通过 BluetoothLeScanner 启动扫描回调。
     *
     * @param context 应用上下文
     * @param result  MethodChannel 回调
     */
    fun startBleScan(context: Context, result: MethodChannel.Result) {
        UtilLog.d(TAG, "startBleScan, isScanning=$isScanning")
        // When the scan permission check fails, the reason is picked in this order: fine location
        // missing, then location service off (before Android 12), otherwise Bluetooth permissions.
        // Example: Android 11 with location granted but location off gives LOCATION_DISABLED.
        if (!hasBleScanPermissions(context)) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                UtilLog.e(TAG, "startBleScan: missing location permission")
                result.error("LOCATION_PERMISSION_DENIED", "缺少定位权限，请先授权定位权限", null)
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && !isLocationEnabled(context)) {
                UtilLog.e(TAG, "startBleScan: location service disabled")
                result.error("LOCATION_DISABLED", "请开启手机定位服务后重试", null)
            } else {
                UtilLog.e(TAG, "startBleScan: missing bluetooth permissions")
                result.error("PERMISSION_DENIED", "缺少蓝牙权限，请先授权", null)
            }
            return
        }
        // 重启扫描：先停止旧扫描
        if (isScanning) {
            // A running scan is stopped and its state reset before the adapter checks, so a
            // restart that fails leaves no scan running.
            try { scanCallback?.let { bleScanner?.stopScan(it) } } catch (e: Exception) { UtilLog.e(TAG, "stopScan before restart error: $e") }
            scanCallback = null; bleScanner = null; isScanning = false
        }
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // A disabled or missing adapter is reported as BLE_UNAVAILABLE, just like a missing
        // scanner.
        if (adapter == null || !adapter.isEnabled) {
            result.error("BLE_UNAVAILABLE", "蓝牙未开启", null); return
        }
        val scanner = adapter.bluetoothLeScanner
        if (scanner == null) {
            result.error("BLE_UNAVAILABLE", "无法获取BLE扫描器", null); return
        }
        bleScanner = scanner
        // Timestamps are cleared for the new scan, before any callback can fire.
        scanTimestamps.clear()
        val callback = BleScanCallback()
        scanCallback = callback
        // The cast picks the List overload. A null filter list reports every advertiser, in
        // low-latency mode.
        scanner.startScan(null as List<ScanFilter>?, ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), callback)
        isScanning = true
        result.success(true)
    }

    @SuppressLint("MissingPermission")
    fun stopBleScan(result: MethodChannel.Result) {
        // Can be called when no scan is running: the scanner is not touched and the call still
        // answers true.
        UtilLog.d(TAG, "stopBleScan, isScanning=$isScanning")
        if (isScanning) {
            try { scanCallback?.let { bleScanner?.stopScan(it) } } catch (e: Exception) { UtilLog.e(TAG, "stopScan error: $e") }
        }
        isScanning = false; scanCallback = null; bleScanner = null
        scanTimestamps.clear()
        result.success(true)
    }

    /** 仅在扫描进行中时停止扫描。 */
    @SuppressLint("MissingPermission")
    fun stopBleScanIfNeeded() {
        // The same teardown as stopBleScan, for native callers that have no Result to answer.
        if (!isScanning) return
        try { scanCallback?.let { bleScanner?.stopScan(it) } } catch (e: Exception) { UtilLog.e(TAG, "stopBleScanIfNeeded error: $e") }
        isScanning = false; scanCallback = null; bleScanner = null
        scanTimestamps.clear()
    }

    // ==================== 设备信息与权限 ====================

    /**
     * 向服务端请求绑定设备 Token。
     * 成功/失败通过 MethodChannel Result 回填。
     *
     * @param context 应用上下文
     * @param sn      设备序列号
     * @param result  MethodChannel Result 回调
     */
    fun bindDeviceToken(context: Context, sn: String, result: MethodChannel.Result) {
        UtilLog.d(TAG, "bindDeviceToken: sn=$sn")
        // A blank SN is rejected before any network work starts.
        if (sn.isBlank()) {
            result.error("INVALID_SN", "SN为空", null); return
        }
        CoroutineScope(Dispatchers.IO).launch {
            // The Result is handed to BindDeviceToken.bindDeviceToken on the IO dispatcher, to be
            // answered there.
            BindDeviceToken.bindDeviceToken(sn, result)
        }
    }

    /**
     * 获取设备 SN。
     * 从 [BlufiSnStore] 读取设备 SN 并返回给 Dart 侧。
     *
     * @param context 应用上下文
     * @param result  MethodChannel Result 回调
     */
    fun getDeviceSn(context: Context, result: MethodChannel.Result) {
        val sn = BlufiSnStore.getDeviceSn(context)
        UtilLog.d(TAG, "getDeviceSn: $sn")
        // Whatever the store returns is sent to Dart as is.
        result.success(sn)
    }

    /**
     * 获取当前连接的 Wi-Fi SSID，去掉两端的引号。
     *
     * @param context 应用上下文
     * @param result  MethodChannel Result 回调
     */
    @SuppressLint("ServiceCast")
    fun getWifiName(context: Context, result: MethodChannel.Result) {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        if (wifiManager == null) {
            // With no WifiManager, Dart gets an empty string rather than an error.
            result.success("")
            return
        }
        val ssid = wifiManager.connectionInfo.ssid ?: ""
        // Example: "\"HomeNet\"" becomes HomeNet. A value without both quotes is returned
        // unchanged.
        val cleaned = if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid.drop(1).dropLast(1)
        } else {
            ssid
        }
        result.success(cleaned)
    }

    /**
     * 同步获取指定类型的权限状态。
     * 支持 "location" 和 "bluetooth" 两种类型，同时检查系统服务（定位/蓝牙）是否开启。
     *
     * @param fragment Flutter 宿主 Fragment（用于拿 Activity 和 Context）
     * @param type     权限类型，`"location"` 或 `"bluetooth"`
     * @param result   MethodChannel Result 回调，回填 Map{ type, status, serviceEnabled }
     */
    fun getPermissionStatus(fragment: BaseFlutterFragment, type: String, result: MethodChannel.Result) {
        // activity can be null. The status getters then skip the rationale check and decide only
        // from the stored flags.
        val activity = fragment.activity as? AppCompatActivity
        val ctx = fragment.requireContext()
        when (type) {
            "location" -> {
                val status = getLocationPermissionStatus(ctx, activity)
                // serviceEnabled reports the location service switch, separately from the
                // permission status.
                val gpsEnabled = isLocationEnabled(ctx)
                val map = mapOf("type" to type, "status" to status, "serviceEnabled" to gpsEnabled)
                UtilLog.d(TAG, "getPermissionStatus: $map")
                result.success(map)
            }
            "bluetooth" -> {
                val status = getBluetoothPermissionStatus(ctx, activity)
                val adapter = BluetoothAdapter.getDefaultAdapter()
                // A device with no Bluetooth adapter reports serviceEnabled false.
                val btEnabled = adapter?.isEnabled ?: false
                val map = mapOf("type" to type, "status" to status, "serviceEnabled" to btEnabled)
                UtilLog.d(TAG, "getPermissionStatus: $map")
                result.success(map)
            }
            else -> result.error("UNKNOWN_TYPE", "未知权限类型: $type", null)
        }
    }

    /**
     * 弹出定位权限请求弹窗（先标记已询问再请求）。
     * 如果已授权，直接返回 true；否则弹出系统权限框。
     *
     * @param fragment Flutter 宿主 Fragment
     * @param result   MethodChannel Result 回调
     */
    fun requestLocationPermission(fragment: BaseFlutterFragment, result: MethodChannel.Result) {
        val activity = fragment.activity as? AppCompatActivity
        if (activity == null) {
            result.error("NO_ACTIVITY", "无法获取Activity", null)
            return
        }
        // An existing grant answers true without a prompt and without setting the asked flag.
        if (activity.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            result.success(true)
        } else {
            // The asked flag is written before the prompt, so it is set even if the prompt is
            // dismissed.
            markPermissionAsked(activity, "asked_location")
            activity.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION) { results ->
                val granted = results.isGrantAll()
                // The granted flag is only ever set, never cleared. A later revoke still reads as
                // previously granted.
                if (granted) markPermissionGranted(activity, "granted_location")
                result.success(granted)
            }
        }
    }

    /**
     * 弹出蓝牙权限请求弹窗（仅 Android 12+ 需要 BLUETOOTH_SCAN + BLUETOOTH_CONNECT）。
     * 已授权则直接返回 true，否则弹出系统授权框。
     *
     * @param fragment Flutter 宿主 Fragment
     * @param result   MethodChannel Result 回调
     */
    fun requestBluetoothPermission(fragment: BaseFlutterFragment, result: MethodChannel.Result) {
        val activity = fragment.activity as? AppCompatActivity
        if (activity == null) {
            result.error("NO_ACTIVITY", "无法获取Activity", null)
            return
        }
        // Before Android 12 there is no runtime Bluetooth permission, so the answer is true
        // without a prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val perms = arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
            // Both permissions must already be held to skip the prompt. Otherwise both are
            // requested together.
            if (perms.all { activity.hasPermission(it) }) {
                result.success(true)
            } else {
                markPermissionAsked(activity, "asked_bluetooth")
                activity.requestPermission(*perms) { results ->
                    val granted = results.isGrantAll()
                    if (granted) markPermissionGranted(activity, "granted_bluetooth")
                    result.success(granted)
                }
            }
        } else {
            // Android 12 以下无需蓝牙运行时权限
            result.success(true)
        }
    }

    // ==================== 内部工具方法 ====================

    /** 判断当前是否已具备 BLE 扫描运行时权限；Android 12 以下需额外确认定位服务已开启。 */
    fun hasBleScanPermissions(context: Context): Boolean {
        // Fine location is required on every version.
        val hasLocation = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED &&
                hasLocation
        } else {
            // Before Android 12 the location service must also be switched on, not just permitted.
            hasLocation && isLocationEnabled(context)
        }
    }

    /** 连接前只检查 BLUETOOTH_CONNECT 运行时权限（Android 12+）。 */
    private fun hasBluetoothConnectPermission(context: Context): Boolean {
        // Before Android 12 this is always true. From 12 on only BLUETOOTH_CONNECT is checked.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED
    }

    /** 记录已发起过该类系统授权请求，用于区分永久拒绝。 */
    fun markPermissionAsked(context: Context, key: String) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // apply writes asynchronously, so the flag is in memory at once and on disk later.
        prefs.edit().putBoolean(key, true).apply()
    }

    /** 读取之前是否已由应用发起过该类系统授权请求。 */
    private fun isPermissionAsked(context: Context, key: String): Boolean {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return prefs.getBoolean(key, false)
    }

    /** 标记权限已授权，供永久拒绝和普通拒绝的状态分流使用。 */
    private fun markPermissionGranted(context: Context, key: String) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().putBoolean(key, true).apply()
    }

    /** 读取权限是否曾被授权过。 */
    private fun isPermissionGranted(context: Context, key: String): Boolean {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return prefs.getBoolean(key, false)
    }

    /** 判断定位服务是否开启；旧系统检查 GPS 和网络定位。 */
    private fun isLocationEnabled(context: Context): Boolean {
        // A missing LocationManager counts as location being off.
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lm.isLocationEnabled
        } else {
            // Before Android 9 either the GPS or the network provider being on counts as enabled.
            @Suppress("DEPRECATION") lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        }
    }

    /**
     * 获取定位权限状态
     * granted: 已授权
     * permanentlyDenied: 已发起过系统授权但被永久拒绝
     * denied: 已发起过系统授权并被普通拒绝
     * notDetermined: 尚未发起过系统授权
     */
    private fun getLocationPermissionStatus(context: Context, activity: AppCompatActivity?): String {
        // Example: asked before, no rationale and never granted gives permanentlyDenied. Asked and
        // once granted but now revoked, with no rationale, gives denied.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) return "granted"
        // When the system would show a rationale, the status is denied whatever the stored flags
        // say.
        if (activity != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) return "denied"
        if (isPermissionAsked(context, "asked_location")) {
            return if (isPermissionGranted(context, "granted_location")) "denied" else "permanentlyDenied"
        }
        return "notDetermined"
    }

    /**
     * 获取蓝牙权限状态
     * granted: 已授权
     * permanentlyDenied: 已发起过系统授权但被永久拒绝
     * denied: 已发起过系统授权并被普通拒绝
     * notDetermined: 尚未发起过系统授权
     */
    private fun getBluetoothPermissionStatus(context: Context, activity: AppCompatActivity?): String {
        // Before Android 12 this is always granted, which matches requestBluetoothPermission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return "granted"
        val perms = listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        // granted needs both permissions. The next line returns denied if either of them has a
        // rationale pending.
        if (perms.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }) return "granted"
        if (activity != null && perms.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }) return "denied"
        if (isPermissionAsked(context, "asked_bluetooth")) {
            // As with location, asked but never granted gives permanentlyDenied, and a past grant
            // gives denied.
            return if (isPermissionGranted(context, "granted_bluetooth")) "denied" else "permanentlyDenied"
        }
        return "notDetermined"
    }
}
