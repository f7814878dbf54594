/*
 * Runs a Wi-Fi scan through EspClient and answers a Flutter method call with a list of ssid/rssi
 * maps. A null scan result gets an empty list, and a thrown exception gets a SCAN_WIFI_FAILED
 * error. Every reply is posted to BookPenBridgeHandler.mainHandler instead of being sent from the
 * calling coroutine.
 */
package com.ximalaya.qiqi.android.container.navigation.book

import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.container.navigation.book.blufi.EspClient
import io.flutter.plugin.common.MethodChannel

internal suspend fun scanDeviceWifi(result: MethodChannel.Result) {
    try {
        // A null result means the scan timed out
        val scanResults = EspClient.scanWifi()
        if (scanResults == null) {
            UtilLog.w("BookPenBridgeHandler", "scanDeviceWifi timeout, keep legacy empty list response")
            BookPenBridgeHandler.mainHandler.post {
                result.success(emptyList<Map<String, Any>>())
            }
            return
        }

        // Each access point becomes a two-key map holding its ssid and rssi.
        val wifiList = scanResults.map { ap ->
            mapOf(
                "ssid" to ap.ssid,
                "rssi" to ap.rssi
            )
        }
        BookPenBridgeHandler.mainHandler.post {
            result.success(wifiList)
        }
    } catch (e: Exception) {
        UtilLog.e("BookPenBridgeHandler", "scanDeviceWifi error: $e")
        BookPenBridgeHandler.mainHandler.post {
            result.error("SCAN_WIFI_FAILED", "扫描WiFi失败: ${e.message}", null)
        }
    }
}
