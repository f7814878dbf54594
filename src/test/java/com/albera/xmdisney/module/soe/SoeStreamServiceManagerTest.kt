/*
 * Tests SoeStreamServiceManager directly: how mapData converts JSON, where a recording lands when
 * a new start comes before the old one stops, and how bad or partly null params fail through the
 * listener.
 */
package com.albera.xmdisney.module.soe

import com.tencent.cloud.soe.listener.OralEvaluationStateListener
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * The recorder package is instrumented so ShadowLameNative can replace its calls, alongside
 * ShadowMMKV.
 */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(
    shadows = [account2.ShadowMMKV::class, com.galtefen.android.recorder.ShadowLameNative::class],
    instrumentedPackages = ["com.tencent.mmkv", "com.galtefen.android.recorder"]
)
class SoeStreamServiceManagerTest {

    @Test
    fun evaluationResultTextBecomesAMapOrNull() {
        // JSON numbers come back as Double, so 0 is 0.0 and 85 is 85.0, and a nested object
        // becomes a Map.
        val parsed = SoeStreamServiceManager.mapData("""{"code":0,"result":{"score":85}}""")
        assertEquals(0.0, parsed?.get("code"))
        assertEquals(mapOf("score" to 85.0), parsed?.get("result"))
        // Text that is not JSON, and null, both give null instead of throwing.
        assertNull(SoeStreamServiceManager.mapData("not json"))
        assertNull(SoeStreamServiceManager.mapData(null))
    }

    @Test
    fun aRecordingLeftForANewStartIsStillMadeAWav() {
        val cache = RuntimeEnvironment.getApplication().cacheDir
        val first = File(cache, "first").apply { mkdirs() }
        // the evaluator reports its recording through the state listener the manager gives it
        val recorder = SoeStreamServiceManager::class.java.getDeclaredField("oralEvaluationStateListener")
            .apply { isAccessible = true }.get(null) as OralEvaluationStateListener
        SoeStreamServiceManager.startSoeRecordForStream("${first.path}/", "{}", null)
        recorder.onStartRecord(null)
        recorder.onAudioData(shortArrayOf(1, 2, 3), 3)
        SoeStreamServiceManager.startSoeRecordForStream("${File(cache, "second").path}/", "{}", null)
        recorder.onStopRecord(null) // the first recording ends after the new start
        // The WAV must appear in the first directory, the one whose start was recording, not the
        // second.
        SignedIn.waitFor { first.list()!!.any { it.endsWith(".wav") } }
        // The size is a 44-byte WAV header plus three 16-bit samples of 2 bytes each: 44 + 6 = 50.
        assertEquals(44L + 6, first.listFiles()!!.single { it.name.endsWith(".wav") }.length())
    }

    @Test
    fun paramsThatAreNoObjectFailAndANullFieldTakesItsDefault() {
        val failures = ArrayList<Any?>()
        val listener = object : StreamSoeRecordWebListener {
            override fun onStartSoeRecordSuccess() {}
            override fun onStartSoeRecordFail(msg: String?) {}
            override fun onSoeStreamSuccess(data: Map<String, Any?>?) {}
            override fun onSoeFail(message: String?, filedData: Map<String, Any?>?) {
                failures.add(filedData?.get("message"))
            }
        }
        val dir = "${RuntimeEnvironment.getApplication().cacheDir.path}/"
        // "[]" parses as a JSON array, not an object, so it fails as unparsable params.
        SoeStreamServiceManager.startSoeRecordForStream(dir, "[]", listener)
        // the page's reference text is null: the session starts, and the stand-in SDK refuses it
        SoeStreamServiceManager.startSoeRecordForStream(dir, """{"refText":null,"evalMode":1}""", listener)
        // Nothing is awaited or idled before this, so both failures must be delivered during the
        // two calls. Only the first is the parse message.
        assertEquals(listOf("soeRecord params json解析异常", "oral evaluation service unavailable"), failures)
    }
}
