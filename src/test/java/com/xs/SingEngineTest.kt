/*
 * Feeds raw callback strings straight into SingEngine.ssoundCallBack and records what its
 * ResultListener receives. onResult collects each result in order, and onEnd collects the code of
 * each ResultBody. The assertions therefore see both the sequence of results and how many times a
 * session ended, with which code.
 */
package com.xs

import com.constraint.ResultBody
import com.xs.impl.ResultListener
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The engine's answer from the scoring core: a final result ends the session with 0, unreadable text with 70001. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SingEngineTest {

    @Test
    fun aFinalResultIsHandedOnAndUnreadableTextEndsTheSessionWithAnError() {
        val results = mutableListOf<JSONObject>()
        val ends = mutableListOf<Int>()
        // The engine is built on the Robolectric application, and only the listener is set before
        // the callbacks are fed in.
        val engine = SingEngine.newInstance(RuntimeEnvironment.getApplication())
        engine.setListener(object : ResultListener {
            override fun onReady() {}
            override fun onBegin() {}
            override fun onUpdateVolume(volume: Int) {}
            override fun onRecordStop() {}
            override fun onRecordLengthOut() {}
            override fun onPlayCompeleted() {}
            override fun onResult(result: JSONObject) { results += result }
            // Keeps only the code from b(); each onEnd call adds one entry, so the list also
            // counts the ends.
            override fun onEnd(resultBody: ResultBody) { ends += resultBody.b() }
            override fun onFrontVadTimeOut() {}
            override fun onRecordingBuffer(data: ByteArray, length: Int) {}
            override fun onBackVadTimeOut() {}
        })
        // eof 0 marks an intermediate result: it reaches onResult but must not end the session.
        engine.ssoundCallBack("t", """{"eof":0,"result":{"overall":40}}""")
        // eof 1 marks the final result: it is handed on and ends the session, so results become
        // [40, 90] and ends becomes [0].
        engine.ssoundCallBack("t", """{"eof":1,"result":{"overall":90}}""")
        assertEquals(listOf(40, 90), results.map { it.getJSONObject("result").getInt("overall") })
        assertEquals(listOf(0), ends)

        // Text that cannot be parsed adds no result but does add a second onEnd.
        engine.ssoundCallBack("t", "not json")
        assertEquals(listOf(0, 70001), ends)
    }
}
