/*
 * Plays the Dart side of the "record/state" event channel against a RecordStateStreamHandler
 * running on a real FlutterEngine. Dart's listen and cancel calls are encoded with JSONMethodCodec
 * and fed in through handleMessageFromDart. Each message the handler sends toward Dart is caught
 * by setDartMessageHandler and decoded there.
 */
package stream

import android.app.Application
import com.llfbandit.record.record.RecordState
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.FlutterException
import io.flutter.plugin.common.JSONMethodCodec
import io.flutter.plugin.common.MethodCall
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** A Dart page listening to the recorder's state stream gets each change once, then stops on cancel. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RecordStateStreamOverChannelTest {

    @Test
    fun listenerGetsStateChangesAndErrorsUntilItCancels() {
        val engine = FlutterEngine(RuntimeEnvironment.getApplication())
        val handler = RecordStateStreamHandler()
        EventChannel(engine.dartExecutor.binaryMessenger, "record/state").setStreamHandler(handler)
        val received = mutableListOf<Any?>()
        engine.dartExecutor.setDartMessageHandler("record/state") { message, _ ->
            received += try {
                // decodeEnvelope returns the event value of a success envelope and throws
                // FlutterException for an error envelope, so an error is stored as "code:message".
                JSONMethodCodec.INSTANCE.decodeEnvelope(message)
            } catch (e: FlutterException) {
                "${e.code}:${e.message}"
            }
        }
        // The reply callback is null because the test reads only the events, never the answer to
        // listen or cancel.
        fun dart(method: String) = engine.dartExecutor.handleMessageFromDart(
            "record/state", JSONMethodCodec.INSTANCE.encodeMethodCall(MethodCall(method, null)), null
        )

        dart("listen")
        // With STOP, RECORD, RECORD and one error sent, the expected list holds one state value,
        // 1, and the error. So STOP and the repeated RECORD add no event.
        handler.setState(RecordState.STOP)
        handler.setState(RecordState.RECORD)
        handler.setState(RecordState.RECORD)
        handler.onError(IllegalStateException("mic busy"))
        // Events reach the Dart handler only when the main looper runs, so each assertion follows
        // an idle.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf<Any?>(1, "-1:mic busy"), received)

        dart("cancel")
        // After cancel, PAUSE adds nothing, so the size stays at the two entries received before.
        handler.setState(RecordState.PAUSE)
        ShadowLooper.idleMainLooper()
        assertEquals(2, received.size)
    }
}
