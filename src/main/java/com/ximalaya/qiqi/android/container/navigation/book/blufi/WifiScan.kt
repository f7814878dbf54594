package com.ximalaya.qiqi.android.container.navigation.book.blufi

/** 设备端 Wi‑Fi 扫描的结果类型 */
object WifiScan {
    /** 设备扫到的一个热点：名称与信号强度 */
    data class Result(val ssid: String, val rssi: Int)
}
