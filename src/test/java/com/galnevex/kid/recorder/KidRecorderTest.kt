/*
 * Works the shared KidRecorder over Robolectric's AudioRecord, recording for about 100 ms at a
 * time. After each stop it polls the output file for up to 3 s, until a 44-byte header starting
 * with "RIFF" is present, because the file is completed apart from the test thread. The tests
 * check the output path, the state after start, stop and a repeated stop, the header's tags and
 * sample rate, and the data size field. They also check that release() during a read frees the
 * record only after that read returns. Each test ends with release().
 */
package com.galnevex.kid.recorder

import android.app.Application
import android.media.AudioRecord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAudioRecord
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KidRecorderTest {

    @Test
    fun recordsToAWavFileAndStops() {
        // getInstance returns the one shared recorder. Every test releases it at its end.
        val recorder = KidRecorder.getInstance(RuntimeEnvironment.getApplication())!!
        val path = recorder.outputPath
        // The output file sits under getOutputRoot() and ends in ".wav".
        assertTrue(path.startsWith(recorder.getOutputRoot()) && path.endsWith(".wav"))
        recorder.startRecord()
        assertTrue(recorder.isRecording)
        Thread.sleep(100)
        recorder.stopRecord()
        assertTrue(recorder.isStopped)
        // A second stop only logs: the state stays STOP.
        recorder.stopRecord()
        assertEquals(WavRecorder.STATE_STOP, recorder.state)

        val file = File(path)
        val end = System.currentTimeMillis() + 3000
        // The loop ends when the header has arrived or 3 s have passed, whichever comes first.
        while (System.currentTimeMillis() < end && !(file.length() >= 44 && String(file.readBytes().copyOf(4)) == "RIFF")) {
            Thread.sleep(20)
        }
        val header = file.readBytes()
        assertEquals("RIFF", String(header.copyOfRange(0, 4)))
        assertEquals("WAVE", String(header.copyOfRange(8, 12)))
        // In a WAV header the sample rate is a little-endian value starting at byte 24. The bytes
        // 0x80 and 0x3E read as 0x3E80, which is 16000.
        assertEquals(16000, (header[24].toInt() and 0xff) or ((header[25].toInt() and 0xff) shl 8))
        recorder.release()
    }

    @Test
    fun theWavHeaderCountsTheRecordedAudioAfterItself() {
        val recorder = KidRecorder.getInstance(RuntimeEnvironment.getApplication())!!
        val file = File(recorder.outputPath)
        recorder.startRecord()
        Thread.sleep(100)
        recorder.stopRecord()
        val end = System.currentTimeMillis() + 3000
        while (System.currentTimeMillis() < end && !(file.length() >= 44 && String(file.inputStream().use { it.readNBytes(4) }) == "RIFF")) {
            Thread.sleep(20)
        }
        val bytes = file.readBytes()
        // Bytes 40 to 43 hold the data size, little-endian. Each byte is shifted by 8 times its
        // index, so 00 7D 00 00 gives 0x7D00, which is 32000.
        val dataSize = (0..3).fold(0L) { acc, i -> acc or ((bytes[40 + i].toLong() and 0xff) shl (8 * i)) }
        // The audio follows the 44 header bytes, and the header's data size counts it alone.
        assertTrue(bytes.size > 44)
        assertEquals(bytes.size - 44L, dataSize)
        recorder.release()
    }

    @Test
    fun releasedWhileARecordingPassReadsItFreesTheMicrophoneOnlyAfterThePass() {
        val inRead = CountDownLatch(1)
        val readDone = CountDownLatch(1)
        var freedDuringRead = false
        // Each read signals that it has started, sleeps 300 ms, and notes whether the record left
        // STATE_INITIALIZED meanwhile.
        ShadowAudioRecord.setSourceProvider { record ->
            object : ShadowAudioRecord.AudioRecordSource {
                override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
                    // The microphone hands a buffer over some time after it is asked for one.
                    inRead.countDown()
                    Thread.sleep(300)
                    freedDuringRead = freedDuringRead || record.state != AudioRecord.STATE_INITIALIZED
                    readDone.countDown()
                    return sizeInBytes
                }
            }
        }
        val recorder = KidRecorder.getInstance(RuntimeEnvironment.getApplication())!!
        recorder.startRecord()
        assertTrue(inRead.await(5, TimeUnit.SECONDS))
        // release() is called while a read is sleeping. The flag stays false only if the record is
        // freed after that read returns.
        recorder.release()
        assertTrue(readDone.await(5, TimeUnit.SECONDS))
        // clearSource() removes the provider, so later tests get the default audio source.
        ShadowAudioRecord.clearSource()
        assertFalse(freedDuringRead)
    }
}
