/*
 * Reports nearby named BLUFI devices to Flutter at most once per second per address, and reports
 * scan failures as ble_scan_error events.
 */
package com.ximalaya.qiqi.android.container.navigation.book

import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import com.talreto.common.android.lib.util.UtilLog

/**
 * BLE 扫描回调。
 *
 * - [onScanFailed] — 扫描失败时推送错误事件到 Flutter
 * - [onScanResult] — 过滤名称包含 "BLUFI" 的设备，去抖后通过 [BookPenBridgeHandler.dispatchEvent] 推送
 */
class BleScanCallback : ScanCallback() {

    override fun onScanFailed(errorCode: Int) {
        UtilLog.e("BookPenBridgeHandler", "BLE scan failed: $errorCode")
        // Clears the shared flag so other code sees the scan as stopped after a failure.
        BookPenBridgeHandler.isScanning = false
        BookPenBridgeHandler.dispatchEvent(
            BookPenBridgeHandler.buildEventMap(
                "ble_scan_error",
                BookPenBridgeHandler.buildErrorMap("SCAN_FAILED", "扫描失败: $errorCode", null)
            )
        )
    }

    override fun onScanResult(callbackType: Int, result: ScanResult?) {
        result ?: return
        val device = result.device ?: return

        // Devices that advertise no name are dropped before the log line.
        val name = device.name ?: return

        UtilLog.d(
            "BookPenBridgeHandler",
            "onScanResult:111 ${result.device?.name} ${result.device?.address} rssi=${result.rssi}"
        )
        // Matching ignores case, so blufi-pen and BLUFI both pass.
        if (!name.contains("BLUFI", ignoreCase = true)) return

        // 去抖
        val now = System.currentTimeMillis()
        val address = device.address
        val last = BookPenBridgeHandler.scanTimestamps[address]
        // An unseen address compares against 0, so it passes; after a report at 5000 ms, one at
        // 5600 is dropped and one at 6000 passes. Dropped results leave the timestamp unchanged.
        if (now - (last ?: 0L) < 1000L) return
        BookPenBridgeHandler.scanTimestamps[address] = now

        val deviceData = mapOf("name" to name, "address" to address, "rssi" to result.rssi)
        UtilLog.d("BookPenBridgeHandler", "onScanResult:222 Reporting device to Flutter: $deviceData")
        BookPenBridgeHandler.dispatchEvent(BookPenBridgeHandler.buildEventMap("ble_scan", deviceData))
    }
}
