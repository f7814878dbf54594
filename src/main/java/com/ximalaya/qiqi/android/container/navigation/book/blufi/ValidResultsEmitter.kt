/*
 * Publishes an already-checked Wi‑Fi scan list to the scan result flow, suspending for as long as
 * emit does.
 */
package com.ximalaya.qiqi.android.container.navigation.book.blufi

/** 发送校验后的结果 */
internal class ValidResultsEmitter(private val validResults: List<WifiScan.Result>) {
    suspend operator fun invoke() {
        EspClient.getWifiScanResultFlow().emit(validResults)
    }
}
