/*
 * Collects unexpectedDisconnectFlow into BleDisconnectCollector, suspending until that flow
 * completes or is cancelled.
 */
package com.ximalaya.qiqi.android.container.navigation.book

import com.ximalaya.qiqi.android.container.navigation.book.blufi.EspClient

object DisconnectForwarder {
    suspend fun forward() {
        EspClient.unexpectedDisconnectFlow.collect(BleDisconnectCollector)
    }
}
