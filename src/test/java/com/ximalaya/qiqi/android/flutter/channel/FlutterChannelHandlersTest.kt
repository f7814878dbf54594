/*
 * Tests the app's native Flutter channel handlers by registering each one on a FlutterEngine's
 * messenger and feeding it JSON-encoded method calls through the Dart executor, as the Dart side
 * would. callFromDart records whether a reply arrived and decodes it, turning an error envelope
 * into its code, so tests compare success values and error codes the same way. The tests cover
 * logging, tracking that adds records to XmTrace, and a notify channel that passes each call, with
 * its result, to a callback.
 */
package com.ximalaya.qiqi.android.flutter.channel

import android.app.Application
import com.ximalaya.qiqi.android.flutter.base.FlutterMethodCallWrapper
import com.ximalaya.ting.android.xmtrace.XmTrace
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.FlutterException
import io.flutter.plugin.common.JSONMethodCodec
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A Dart page's calls on the app's channels, answered by the native handlers. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FlutterChannelHandlersTest {

    /**
     * JUnit creates a new instance for each test, so each test gets a fresh engine, and handlers
     * registered in one test are gone in the next.
     */
    private val engine = FlutterEngine(RuntimeEnvironment.getApplication())

    /** Sends a call as the Dart side would; returns whether a reply came and its decoded value. */
    private fun callFromDart(channel: String, method: String, args: Any?): Pair<Boolean, Any?> {
        // These locals are set only if the reply callback runs before handleMessageFromDart
        // returns. A handler that answered later would read as no reply.
        var replied = false
        var value: Any? = null
        engine.dartExecutor.handleMessageFromDart(
            channel, JSONMethodCodec.INSTANCE.encodeMethodCall(MethodCall(method, args))
        ) { reply ->
            replied = true
            // decodeEnvelope returns the success value or throws FlutterException for an error
            // envelope, whose code is kept instead, for example "UNKNOWN". A null reply buffer
            // gives a null value while replied stays true.
            value = try {
                reply?.let { JSONMethodCodec.INSTANCE.decodeEnvelope(it) }
            } catch (e: FlutterException) {
                e.code
            }
        }
        return replied to value
    }

    /**
     * Registering under the same channel name again replaces the handler set earlier.
     */
    private fun register(channel: String, handler: MethodChannel.MethodCallHandler) {
        MethodChannel(engine.dartExecutor.binaryMessenger, channel).setMethodCallHandler(handler)
    }

    @Test
    fun logChannelAnswersOneForEveryMethod() {
        register("com.ximalaya.ting.kid/log", LogMethodCallHandler())
        // Both a real log call and an unknown method must be answered with 1.
        assertEquals(true to 1, callFromDart("com.ximalaya.ting.kid/log", "log", mapOf("msg" to "hi", "level" to "e")))
        assertEquals(true to 1, callFromDart("com.ximalaya.ting.kid/log", "other", null))
    }

    @Test
    fun trackChannelSendsClicksAndDropsCallsWithoutMetaId() {
        register("com.ximalaya.ting.kid/tracker", TrackMethodCallHandler())
        // The count is taken beforehand so that only records added by this test are counted.
        val before = XmTrace.getInstance().recentRecords().size
        callFromDart(
            "com.ximalaya.ting.kid/tracker", "clickEvent",
            mapOf("metaId" to 321, "module" to "scan", "properties" to mapOf("tab" to 2))
        )
        val record = XmTrace.getInstance().recentRecords().last()
        // The tab property was sent as the number 2 but must appear in the record as the string
        // "2".
        assertTrue(record, record.contains("\"metaId\":321") && record.contains("\"module\":\"scan\"") && record.contains("\"tab\":\"2\""))

        callFromDart("com.ximalaya.ting.kid/tracker", "pageShow", mapOf("pageName" to "/study"))
        callFromDart("com.ximalaya.ting.kid/tracker", "exposureEvent", mapOf("metaId" to 5, "serviceId" to " "))
        // Of the three calls, only the click adds a record: the pageShow call without a metaId and
        // the exposureEvent with a blank serviceId add none.
        assertEquals(before + 1, XmTrace.getInstance().recentRecords().size)
    }

    @Test
    fun trackChannelAnswersACallItDrops() {
        register("com.ximalaya.ting.kid/tracker", TrackMethodCallHandler())
        // A call the handler drops is still answered, with a null success, so the Dart side's
        // pending call completes.
        assertEquals(true to null, callFromDart("com.ximalaya.ting.kid/tracker", "pageShow", mapOf("pageName" to "/study")))
    }

    @Test
    fun notifyChannelHandsTheCallToThePageAndItsAnswerBack() {
        var seen: FlutterMethodCallWrapper? = null
        register("com.ximalaya.ting.kid/flutter_notify", FlutterNotifyCallHandler { wrapper ->
            seen = wrapper
            if (wrapper.call.method == "clickEvent") wrapper.result.success(wrapper.call.argument<String>("clickElement"))
            else wrapper.result.error("UNKNOWN", "no such call", null)
        })
        assertEquals(true to "scan", callFromDart("com.ximalaya.ting.kid/flutter_notify", "clickEvent", mapOf("clickElement" to "scan")))
        assertEquals("clickEvent", seen?.call?.method)
        // Any method other than clickEvent takes the callback's error branch, and callFromDart
        // reports it as the code "UNKNOWN".
        assertEquals(true to "UNKNOWN", callFromDart("com.ximalaya.ting.kid/flutter_notify", "other", null))
        // No handler on a channel: the Dart side gets an empty reply.
        assertFalse(callFromDart("com.ximalaya.ting.kid/none", "x", null).second != null)
    }
}
