/*
 * Turns each unexpected BLE disconnect event into a ble_disconnect event for Flutter.
 */
package com.ximalaya.qiqi.android.container.navigation.book

import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.container.navigation.book.blufi.EspClient
import kotlinx.coroutines.flow.FlowCollector

object BleDisconnectCollector : FlowCollector<EspClient.BleStateEvent> {
    override suspend fun emit(value: EspClient.BleStateEvent) {
        collectDisconnect(value)
    }

    private suspend fun collectDisconnect(event: EspClient.BleStateEvent) {
        UtilLog.w("BookPenBridgeHandler", "BLE unexpected disconnect -> EventChannel: status=${event.status}, newState=${event.newState}, phase=${event.phase}")
        // status, newState and phase reach only the log; Flutter always receives the constant
        // payload 0.
        BookPenBridgeHandler.dispatchEvent(BookPenBridgeHandler.buildEventMap("ble_disconnect", 0))
    }
}
