/*
 * Sends JSON calls to CocosRecordForWebInterface as a page would, with LameNative replaced by its
 * shadow. Each answer the bridge sends back is parsed and queued, and every poll waits at most 5
 * s. Starting a stream evaluation must answer ret 0 and then code 200. Stopping it after 1 s of
 * main-looper time must answer ret -1, the given message and code 406.
 */
package com.galtefen.android.recorder

import android.Manifest
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.webvideo.BridgeCallback
import com.ximalaya.qiqi.android.cocos.record.CocosRecordForWebInterface
import com.ximalaya.ting.kid.cocos.ORT
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * A page's streamed evaluation (the older service) builds its parameters through LameNative; at the
 * stop the page gets the evaluator's answer (its stand-in reaches no scoring service).
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [account2.ShadowMMKV::class, ShadowLameNative::class],
    instrumentedPackages = ["com.tencent.mmkv", "com.galtefen.android.recorder"]
)
class StreamEvaluationTest {

    @Test
    fun streamedEvaluationStartsAndEndsWithTheEvaluatorsAnswer() {
        ORT.setAppContext(RuntimeEnvironment.getApplication()) // as the app's start-up does
        // The recording permission is granted before the start call, which records from the
        // microphone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val answers = LinkedBlockingQueue<JSONObject>()
        // The callback ignores its first argument and queues each answer's data as a JSONObject,
        // in the order sent.
        val bridge = CocosRecordForWebInterface(BridgeCallback { _, data -> answers.add(JSONObject(data)) }, activity)

        // The start call asks for soeVersion 1 with reference text "apple". It yields two answers:
        // the call's own ret, then the ready code.
        bridge.dispatchJsCall("""{"action":"startSoeRecordForStream","callback":"soe","param":{"soeVersion":1,"refText":"apple"}}""")
        assertEquals(0, answers.poll(5, TimeUnit.SECONDS)!!.getInt("ret"))
        assertEquals(200, answers.poll(5, TimeUnit.SECONDS)!!.getJSONObject("data").getInt("code")) // ready
        bridge.dispatchJsCall("""{"action":"stopSoeRecordForStream","callback":"stop"}""")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the stop waits for a 1 s recording
        val end = answers.poll(5, TimeUnit.SECONDS)!!
        // The stop's answer carries ret -1, a message and code 406 under data.
        assertEquals(-1, end.getInt("ret"))
        assertEquals("-1:oral evaluation service unavailable", end.getString("msg"))
        assertEquals(406, end.getJSONObject("data").getInt("code"))
    }
}
