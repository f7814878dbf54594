/*
 * Collects customDataFlow into BleCustomDataCollector, suspending until that flow completes or is
 * cancelled.
 */
package com.ximalaya.qiqi.android.container.navigation.book

import com.ximalaya.qiqi.android.container.navigation.book.blufi.EspClient

object CustomDataForwarder {
    suspend fun forward() {
        EspClient.customDataFlow.collect(BleCustomDataCollector)
    }
}
