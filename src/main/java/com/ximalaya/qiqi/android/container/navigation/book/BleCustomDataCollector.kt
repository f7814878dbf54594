/*
 * Receives each string from a flow and forwards it unchanged to Flutter as a ble_custom_data event
 * through BookPenBridgeHandler.dispatchEvent.
 */
package com.ximalaya.qiqi.android.container.navigation.book

import com.talreto.common.android.lib.util.UtilLog
import kotlinx.coroutines.flow.FlowCollector

object BleCustomDataCollector : FlowCollector<String> {
    override suspend fun emit(value: String) {
        collectCustomData(value)
    }

    private suspend fun collectCustomData(value: String) {
        UtilLog.d("BookPenBridgeHandler", "customDataFlow -> EventChannel: $value")
        BookPenBridgeHandler.dispatchEvent(BookPenBridgeHandler.buildEventMap("ble_custom_data", value))
    }
}
