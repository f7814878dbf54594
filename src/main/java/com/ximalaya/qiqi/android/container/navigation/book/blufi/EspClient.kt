/*
 * Keeps one BluFi link to a provisioning device at a time, as a process-wide singleton. connect()
 * closes any previous client and builds a new BlufiClient wired to both callbacks. The GATT
 * callback updates the shared phase and connected state and reports the attempt's outcome on
 * connectStatusFlow, or a drop that was not asked for on unexpectedDisconnectFlow. Once connected,
 * configure, postCustomData and scanWifi talk to the device, each returning false or null without
 * a connected client. disconnect() and cancelConnect() reset the phase before closing, so a
 * disconnect callback that arrives afterwards matches neither branch.
 */
package com.ximalaya.qiqi.android.container.navigation.book.blufi

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothProfile
import android.content.Context
import blufi.espressif.BlufiCallback
import blufi.espressif.BlufiClient
import blufi.espressif.params.BlufiConfigureParams
import blufi.espressif.response.BlufiScanResult
import com.google.gson.Gson
import com.talreto.common.android.lib.util.UtilLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 与配网设备的 BluFi 连接：一次只连一台设备，GATT 状态、设备自定义数据和设备端 Wi‑Fi 扫描结果以 Flow 发出。
 */
@SuppressLint("MissingPermission")
object EspClient {

    private const val TAG = "EspClient"
    /**
     * The upper bound scanWifi waits for a scan result.
     */
    private const val WIFI_SCAN_TIMEOUT_MS = 15000L

    /** 一次 GATT 状态变化；phase 为变化时所处阶段（connecting / connected）。 */
    data class BleStateEvent(val status: Int, val newState: Int, val phase: String)

    /**
     * SupervisorJob keeps one failed coroutine from cancelling the others launched here.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Written from callers' threads and from Bluetooth callbacks, hence volatile.
     */
    @Volatile private var client: BlufiClient? = null
    @Volatile private var connected = false
    /**
     * One of "idle", "connecting" or "connected"; it decides where a disconnect is reported.
     */
    @Volatile private var phase = "idle"

    // A replay of one lets a waiter that subscribes just after connect() still get the status;
    // connect() clears it so an older connection's status is never read.
    private val connectStatusState = MutableSharedFlow<Int>(replay = 1)
    val connectStatusFlow: SharedFlow<Int> = connectStatusState.asSharedFlow()

    /**
     * The buffer lets tryEmit from the callback succeed without suspending; when it is full, the
     * event is dropped.
     */
    private val unexpectedDisconnectState = MutableSharedFlow<BleStateEvent>(extraBufferCapacity = 8)
    val unexpectedDisconnectFlow: SharedFlow<BleStateEvent> = unexpectedDisconnectState.asSharedFlow()

    /**
     * With no collector, tryEmit still succeeds, but the data is lost because nothing is replayed.
     */
    private val customDataState = MutableSharedFlow<String>(extraBufferCapacity = 64)
    val customDataFlow: SharedFlow<String> = customDataState.asSharedFlow()

    /**
     * There is no replay and no buffer, so a result emitted while nobody collects is lost.
     */
    private val wifiScanResultFlow = MutableSharedFlow<List<WifiScan.Result>>()

    /**
     * Hands out the mutable flow itself, so callers can emit on it too.
     */
    fun getWifiScanResultFlow(): MutableSharedFlow<List<WifiScan.Result>> = wifiScanResultFlow

    private val gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
            UtilLog.d(TAG, "onConnectionStateChange: status=$status, newState=$newState, phase=$phase")
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                connected = true
                phase = "connected"
                // The status is 0 here, which the waiter reads as success.
                connectStatusState.tryEmit(status)
                return
            }
            // Any state other than connected or disconnected is ignored.
            if (newState != BluetoothProfile.STATE_DISCONNECTED) return
            val wasPhase = phase
            connected = false
            phase = "idle"
            // For example, a failed attempt with a non-zero status emits that status, while a
            // clean drop during connecting emits -1, so the waiter never mistakes it for success.
            when (wasPhase) {
                // A failed attempt answers the waiter; a non-zero status is the reason.
                "connecting" -> connectStatusState.tryEmit(if (status == BluetoothGatt.GATT_SUCCESS) -1 else status)
                // A link that drops without disconnect() being asked for.
                "connected" -> unexpectedDisconnectState.tryEmit(BleStateEvent(status, newState, wasPhase))
            }
            gatt?.close()
        }
    }

    private val blufiCallback = object : BlufiCallback() {
        override fun onDeviceScanResult(client: BlufiClient?, status: Int, results: MutableList<BlufiScanResult>?) {
            // A failed scan passes nothing on.
            if (status != STATUS_SUCCESS) {
                UtilLog.w(TAG, "onDeviceScanResult failed: $status")
                return
            }
            // Entries without a name are dropped.
            val validResults = results.orEmpty()
                .filter { !it.ssid.isNullOrEmpty() }
                .map { WifiScan.Result(it.ssid, it.rssi) }
            // Runs in a coroutine on the background scope, not on the callback thread.
            scope.launch { ValidResultsEmitter(validResults)() }
        }

        override fun onReceiveCustomData(client: BlufiClient?, status: Int, data: ByteArray?) {
            if (status != STATUS_SUCCESS || data == null) {
                UtilLog.w(TAG, "onReceiveCustomData failed: $status")
                return
            }
            UtilLog.d(TAG, "onReceiveCustomData: ${data.joinToString("", transform = BytesToHex)}")
            // Decoded as UTF-8, the Kotlin default for String(ByteArray).
            customDataState.tryEmit(String(data))
        }

        override fun onError(client: BlufiClient?, errCode: Int) {
            UtilLog.e(TAG, "BluFi error: $errCode")
        }
    }

    /** 连接设备（先断开旧连接）；结果从 [connectStatusFlow] 发出，0 为成功。 */
    fun connect(context: Context, device: BluetoothDevice) {
        // This resets the old link's state first, so its late callbacks are not read as the new
        // attempt's.
        disconnect()
        connectStatusState.resetReplayCache()
        // The phase must be "connecting" before connect(), so an early failure callback reaches
        // connectStatusFlow.
        phase = "connecting"
        val newClient = BlufiClient(context.applicationContext, device)
        newClient.setGattCallback(gattCallback)
        newClient.setBlufiCallback(blufiCallback)
        client = newClient
        newClient.connect()
    }

    /** 放弃正在进行的连接，不发出断开事件。 */
    fun cancelConnect() {
        val current = client ?: return
        // Once the link is up this does nothing; disconnect() must be used instead.
        if (connected) return
        // Resetting the phase before close means the following disconnect callback emits nothing.
        phase = "idle"
        client = null
        current.close()
    }

    /** 主动断开：先通知设备，再关闭连接；主动断开不计入意外断开。 */
    fun disconnect() {
        val current = client ?: return
        // Cleared first, so configure and postCustomData fail from this point on.
        client = null
        if (connected) {
            // The request is only sent while the link is up, and before it is closed.
            current.postCustomData(Gson().toJson(BleDisconnectRequest()).toByteArray())
        }
        phase = "idle"
        connected = false
        current.requestCloseConnection()
        current.close()
    }

    /** 下发 Wi‑Fi 配置；未连接时返回 false。 */
    fun configure(params: BlufiConfigureParams): Boolean {
        val current = client
        // A client exists while still connecting, so both checks are needed.
        if (current == null || !connected) return false
        current.configure(params)
        return true
    }

    /** 下发自定义数据；未连接时返回 false。 */
    fun postCustomData(data: ByteArray): Boolean {
        val current = client
        if (current == null || !connected) return false
        current.postCustomData(data)
        return true
    }

    /** 让设备扫描 Wi‑Fi；未连接或超时返回 null。 */
    suspend fun scanWifi(): List<WifiScan.Result>? {
        val current = client
        if (current == null || !connected) return null
        // After 15 s the scope and its waiting child are cancelled, and null is returned.
        return withTimeoutOrNull(WIFI_SCAN_TIMEOUT_MS) {
            coroutineScope {
                // Subscribe before asking, since the scan flow keeps no replay.
                val awaiting = async(start = CoroutineStart.UNDISPATCHED) { AwaitWifiScanResultLambda()() }
                current.requestDeviceWifiScan()
                awaiting.await()
            }
        }
    }
}
