package com.galtefen.android.download

import android.app.Application
import com.sun.net.httpserver.HttpServer
import hb.DownloadCallback
import hb.DownloadProgress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QDownloadTest {

    private val body = ByteArray(100_000) { (it % 251).toByte() }
    private lateinit var server: HttpServer
    private lateinit var base: String

    @Before
    fun setUp() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/file.bin") { exchange ->
            exchange.responseHeaders.add("Accept-Ranges", "bytes")
            exchange.responseHeaders.add("ETag", "\"v1\"")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.createContext("/missing") { exchange ->
            exchange.sendResponseHeaders(404, -1)
            exchange.close()
        }
        server.start()
        base = "http://127.0.0.1:${server.address.port}"
        QDownload.init(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        server.stop(0)
    }

    private class Recorder : DownloadCallback() {
        var started = false
        var succeeded: File? = null
        var failure: Throwable? = null
        val percents = mutableListOf<Double>()
        override fun start() { started = true }
        override fun progress(progress: DownloadProgress) { percents.add(progress.percent) }
        override fun downloadSucceed(file: File) { succeeded = file }
        override fun failed(throwable: Throwable) { failure = throwable }
    }

    private fun runUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun downloadsToTargetWithProgressAndKeepsCacheRecord() {
        val target = File(RuntimeEnvironment.getApplication().filesDir, "d/file.bin")
        val callback = Recorder()
        val task = QDownload.download(CoroutineScope(Dispatchers.IO), "$base/file.bin", target, callback)
        task.start(true)
        runUntil { callback.succeeded != null || callback.failure != null }

        assertEquals(target, callback.succeeded)
        assertTrue(callback.started)
        assertTrue(body.contentEquals(target.readBytes()))
        assertEquals(100.0, callback.percents.last(), 0.001)
        assertEquals(callback.percents.sorted(), callback.percents)
        assertEquals(State.Succeed, task.state)
        val info = CacheStore("$base/file.bin", target).readInfo()
        assertNotNull(info)
        assertEquals("\"v1\"", info!!.etag)
        assertEquals(target.absolutePath, info.fileKey)
    }

    @Test
    fun aFailedDownloadReportsItsError() {
        val target = File(RuntimeEnvironment.getApplication().filesDir, "missing.bin")
        val callback = Recorder()
        val task = QDownload.download(CoroutineScope(Dispatchers.IO), "$base/missing", target, callback)
        task.start()
        runUntil { callback.succeeded != null || callback.failure != null }

        assertTrue(callback.failure is BaseDownloadTask.DownloadException)
        assertEquals(State.Failed, task.state)
        assertEquals(null, callback.succeeded)
    }
}
