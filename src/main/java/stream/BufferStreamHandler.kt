/*
 * Forwards byte arrays to a Flutter event channel listener by posting each delivery onto the main
 * looper.
 */
package stream

import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.EventChannel

class BufferStreamHandler : EventChannel.StreamHandler {
    private var eventSink: EventChannel.EventSink? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        eventSink = events
    }

    override fun onCancel(arguments: Any?) {
        eventSink = null
    }

    fun sendBuffer(buffer: ByteArray) {
        mainHandler.post { deliverBuffer(buffer) }
    }

    /**
     * The sink is read when the posted task runs, so a buffer is dropped if the listener cancelled
     * first.
     */
    private fun deliverBuffer(buffer: ByteArray) {
        eventSink?.success(buffer)
    }
}
