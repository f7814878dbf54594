/*
 * Starts the local backend once for the class, marks consent, and downloads named files from its
 * /media/ path into the app's files directory. The callback records every event it receives.
 * download() blocks on SignedIn.waitFor until success or failure has been reported. The served
 * file's bytes must match the copy under stubs/server, and its percents must never fall and must
 * end at 100. A missing name must end in a DownloadException and the Failed state, with no file.
 */
package com.galtefen.android.download

import com.ximalaya.qiqi.android.container.navigation.SignedIn
import hb.DownloadCallback
import hb.DownloadProgress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import server.LocalServer
import java.io.File

/** After consent the app's start sets up the downloader: a file of the local backend arrives with progress, a missing one fails. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class QDownloadTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startLocalBackend() {
            LocalServer.startForApp()
        }
    }

    /**
     * Keeps each callback event: the start, every progress percent in arrival order, and the final
     * file or error.
     */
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

    private fun download(name: String): Pair<DownloadTask, Recorder> {
        // Files go to filesDir/d/<name>, and the URL is built from the "app.server" system
        // property.
        val target = File(RuntimeEnvironment.getApplication().filesDir, "d/$name")
        val callback = Recorder()
        val url = System.getProperty("app.server") + "/media/" + name
        val task = QDownload.download(CoroutineScope(Dispatchers.IO), url, target, callback)
        task.start(true)
        // Returns as soon as either end has been reported, so both the success and the failure
        // paths return here.
        SignedIn.waitFor { callback.succeeded != null || callback.failure != null }
        return task to callback
    }

    @Test
    fun aServedFileDownloadsWithProgressAndAMissingOneReportsItsError() {
        SignedIn.agreed()
        val (task, callback) = download("tone.wav")
        assertTrue(callback.started)
        assertArrayEquals(File("stubs/server/tone.wav").readBytes(), callback.succeeded!!.readBytes())
        assertEquals(100.0, callback.percents.last(), 0.001)
        // A list equal to its sorted copy is non-decreasing, so progress never went backwards.
        assertEquals(callback.percents.sorted(), callback.percents)
        assertEquals(State.Succeed, task.state)

        val (missing, failed) = download("none.wav")
        assertTrue(failed.failure is BaseDownloadTask.DownloadException)
        assertEquals(State.Failed, missing.state)
        assertNull(failed.succeeded)
    }
}
