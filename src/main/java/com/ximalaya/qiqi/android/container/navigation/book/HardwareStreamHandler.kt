package com.ximalaya.qiqi.android.container.navigation.book

import android.bluetooth.BluetoothAdapter
import com.talreto.common.android.lib.util.UtilLog
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel

/**
 * EventChannel 的 [EventChannel.StreamHandler]。
 *
 * 订阅时触发 [onListen]，取消订阅时触发 [onCancel]。
 * 蓝牙状态和缓存的事件通过此 sink 推送到 Flutter。
 */
class HardwareStreamHandler(private val engine: FlutterEngine) : EventChannel.StreamHandler {

    private var eventSink: EventChannel.EventSink? = null

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        this.eventSink = events
        events?.let {
            // wasEmpty is read before this sink is added, so it is true only for the first
            // listener across all engines, and only that listener registers the Bluetooth state
            // broadcast (which pushes the current state at once).
            val wasEmpty = BookPenBridgeHandler.activeSinks.isEmpty()

            // 先 remove 可能存在的旧 sink，确保一个引擎只有一个 sink
            BookPenBridgeHandler.sinkByEngine.remove(engine)?.let { old ->
                BookPenBridgeHandler.activeSinks.remove(old)
            }

            // 注册当前 sink
            BookPenBridgeHandler.sinkByEngine[engine] = it
            BookPenBridgeHandler.activeSinks.add(it)
            
            if (wasEmpty) {
                BookPenBridgeHandler.registerBleStateReceiver()
            } else {
                // 已有其他 sink 时不重新启动扫描，只把当前蓝牙适配器状态推送给新 sink
                val adapter = BluetoothAdapter.getDefaultAdapter()
                // With no Bluetooth adapter, a later listener gets no ble_state event.
                adapter?.let { ad ->
                    val realState = ad.state
                    // Transitional states such as turning on or off give poweredOff=false and
                    // canScan=false.
                    val poweredOff = realState == BluetoothAdapter.STATE_OFF
                    val canScan = realState == BluetoothAdapter.STATE_ON
                    val stateData = mapOf(
                        "originState" to realState,
                        "poweredOff" to poweredOff,
                        "canScan" to canScan
                    )
                    // Posted work may run after this sink was cancelled; notifyBleState and
                    // replaySnapshot recheck activeSinks first.
                    BookPenBridgeHandler.mainHandler.post {
                        notifyBleState(it, stateData)
                    }
                }
            }

            // 回放缓存的事件快照
            val snapshot = BookPenBridgeHandler.cachedEventSnapshot()
            if (snapshot.isNotEmpty()) {
                BookPenBridgeHandler.mainHandler.post {
                    replaySnapshot(it, snapshot)
                }
            }
        }
        UtilLog.d("BookPenBridgeHandler", "hardware EventChannel onListen, activeSinks=${BookPenBridgeHandler.activeSinks.size}")
    }

    override fun onCancel(arguments: Any?) {
        // Uses the sink stored at subscribe time because arguments carries none; sinkByEngine is
        // keyed by engine.
        eventSink?.let { BookPenBridgeHandler.activeSinks.remove(it) }
        BookPenBridgeHandler.sinkByEngine.remove(engine)
        eventSink = null
        UtilLog.d("BookPenBridgeHandler", "hardware EventChannel onCancel, activeSinks=${BookPenBridgeHandler.activeSinks.size}")

        // 没有活跃 sink 时停止 BLE 扫描
        if (BookPenBridgeHandler.activeSinks.isEmpty()) {
            // Scanning stops only when the last sink of any engine is gone.
            BookPenBridgeHandler.stopBleScanIfNeeded()
        }
    }

    private companion object {
        fun notifyBleState(eventSink: EventChannel.EventSink, stateData: Map<String, Any>) {
            // 检查 eventSink 是否仍然有效
            if (BookPenBridgeHandler.activeSinks.contains(eventSink)) {
                eventSink.success(BookPenBridgeHandler.buildEventMap("ble_state", stateData))
            }
        }

        fun replaySnapshot(eventSink: EventChannel.EventSink, snapshot: List<Map<String, Any?>>) {
            // 检查 eventSink 是否仍然有效
            if (BookPenBridgeHandler.activeSinks.contains(eventSink)) {
                UtilLog.d("BookPenBridgeHandler", "hardware EventChannel replay, count=${snapshot.size}")
                // Snapshot entries are replayed in list order, one call each.
                snapshot.forEach { eventSink.success(it) }
            }
        }
    }
}
