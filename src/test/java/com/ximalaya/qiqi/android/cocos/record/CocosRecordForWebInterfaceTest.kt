/*
 * Drives the web recording bridge the way a page would: each JSON action goes in through
 * dispatchJsCall, and each answer comes back through the BridgeCallback as its callback name plus
 * parsed data. The test grants the microphone permission and starts a recording. It checks that a
 * second start during that recording is refused, then stops and matches the named file against its
 * size on disk and its header.
 */
package com.ximalaya.qiqi.android.cocos.record

import android.Manifest
import androidx.fragment.app.FragmentActivity
import app.webvideo.BridgeCallback
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** A web page records through the bridge: start, stop, and the answer names the recorded file. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class CocosRecordForWebInterfaceTest {

    @Test
    fun pageRecordsAFileAndASecondStartIsRefused() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Answers arrive asynchronously, so they are queued. poll waits up to 5 s and returns null
        // on timeout, and the !! turns a missing answer into a failure.
        val answers = LinkedBlockingQueue<Pair<String, JSONObject>>()
        val bridge = CocosRecordForWebInterface(BridgeCallback { name, data -> answers.add(name to JSONObject(data)) }, activity)

        bridge.dispatchJsCall("""{"action":"startRecord","callback":"started"}""")
        val started = answers.poll(5, TimeUnit.SECONDS)!!
        assertEquals("started" to 0, started.first to started.second.getInt("ret"))
        bridge.dispatchJsCall("""{"action":"startRecord","callback":"again"}""")
        // While one recording runs, another start answers ret 103 instead of 0.
        assertEquals(103, answers.poll(5, TimeUnit.SECONDS)!!.second.getInt("ret"))
        // Leaves the recording running for 200 ms before it is stopped.
        Thread.sleep(200)

        bridge.dispatchJsCall("""{"action":"stopRecord","callback":"stopped"}""")
        val (name, answer) = answers.poll(5, TimeUnit.SECONDS)!!
        assertEquals("stopped", name)
        val data = answer.getJSONObject("data")
        val file = File(data.getString("filePath"))
        // The fileSize in the answer must equal the file's real length.
        assertTrue(file.name.endsWith(".wav") && file.length() == data.getLong("fileSize"))
        // A WAV file begins with the four ASCII bytes RIFF.
        assertEquals("RIFF", String(file.readBytes().copyOf(4)))
    }
}
