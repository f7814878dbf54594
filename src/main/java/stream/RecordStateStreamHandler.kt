/*
 * Pushes recorder state changes and errors to a Flutter event channel, posting every delivery onto
 * the main looper. The last state is kept locally, starting at STOP, so repeated identical states
 * are not re-sent.
 */
package stream

import android.os.Handler
import android.os.Looper
import com.llfbandit.record.record.RecordState
import io.flutter.plugin.common.EventChannel

class RecordStateStreamHandler : EventChannel.StreamHandler {

    private var eventSink: EventChannel.EventSink? = null
    private var state: RecordState = RecordState.STOP
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        eventSink = events
    }
    
    override fun onCancel(arguments: Any?) {
        eventSink = null
    }

    fun onError(ex: Exception) {
        mainHandler.post { deliverError(ex) }
    }

    /**
     * Setting STOP before any other state sends nothing, because STOP is already the starting
     * value.
     */
    fun setState(state: RecordState) {
        if (this.state != state) {
            this.state = state
            mainHandler.post { deliverState(state) }
        }
    }

    private fun deliverError(ex: Exception) {
        // Every error is reported with the fixed code "-1" and the exception's message.
        eventSink?.error("-1", ex.message, ex)
    }

    private fun deliverState(state: RecordState) {
        eventSink?.success(state.id)
    }

}
