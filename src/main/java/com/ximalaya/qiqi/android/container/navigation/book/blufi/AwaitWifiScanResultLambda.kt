/*
 * Suspends until the Wi‑Fi scan result flow delivers a list, then returns that first list.
 */
package com.ximalaya.qiqi.android.container.navigation.book.blufi

import kotlinx.coroutines.flow.first

/** 等待Wi‑Fi扫描完成的挂起函数 */
internal class AwaitWifiScanResultLambda {
    suspend operator fun invoke(): List<WifiScan.Result> {
        return EspClient.getWifiScanResultFlow().first()
    }
}
