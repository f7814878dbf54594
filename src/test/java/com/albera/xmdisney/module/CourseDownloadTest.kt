/*
 * Runs the app's course downloaders against a local HTTP server started once for the class. The
 * first test downloads a zip through CocosHotUpdateDownload and compares its bytes with the
 * server's stub file. It then checks that a missing package reports failure with an empty path,
 * and queues the same package in PreLoadDownload, waiting for its callback. The second test asks
 * for lesson 7's package through the bridge's static calls. It polls the download state until the
 * broadcast JavaScript answer reports step 4 and ret 0.
 */
package com.albera.xmdisney.module

import android.os.Looper
import com.albera.xmdisney.module.model.PreDownloadBean
import com.ximalaya.ting.android.xmccmanager.XMCCNetworkInterface
import hb.DownloadCallback
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.vallefen.javascript.XMCCConstant
import server.LocalServer
import java.io.File
import java.util.concurrent.TimeUnit

/** The course downloads fetch a lesson package from the local server, unpack it where the code does, and report its state. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class CourseDownloadTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startLocalBackend() {
            LocalServer.startForApp()
        }
    }

    /**
     * Polls up to 300 rounds. Each round advances the main looper by 50 ms so posted callbacks
     * run, checks the condition, then sleeps 20 ms to give background threads time.
     */
    private fun await(condition: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun aLessonPackageIsFetchedAndAMissingOneFails() {
        com.ximalaya.qiqi.android.container.navigation.SignedIn.agreed()
        val url = System.getProperty("app.server") + "/media/xm-go.zip"
        val dir = RuntimeEnvironment.getApplication().cacheDir
        val results = mutableListOf<String>()
        val listener = object : XMCCNetworkInterface.DownloadListener {
            // Records success and path as one string, so both are checked by a single assert.
            override fun onDownloadFinish(success: Boolean, path: String?, message: String?) { results += "$success $path" }
            override fun onProgressChange(progress: Float) {}
        }
        CocosHotUpdateDownload.download(url, File(dir, "hot.zip"), listener)
        await { results.size == 1 }
        assertEquals("true ${File(dir, "hot.zip").absolutePath}", results[0])
        // The stub path is relative to the test's working directory.
        assertArrayEquals(File("stubs/server/xm-go.zip").readBytes(), File(dir, "hot.zip").readBytes())

        CocosHotUpdateDownload.download(url.replace("xm-go", "none"), File(dir, "none.zip"), listener)
        await { results.size == 2 }
        // A null path would print as the text null, so a trailing space alone means failure with
        // an empty path.
        assertEquals("false ", results[1])

        var fetched: File? = null
        PreLoadDownload.addDownloadTask(PreDownloadBean("xm-go", url, File(dir, "pre.zip"),
            PreLoadDownload.getPriorityLevel("xm-base"), object : DownloadCallback() {
                override fun downloadSucceed(file: File) { fetched = file }
            }))
        PreLoadDownload.checkStartDownload()
        // The wait ends once the task's success callback has set fetched.
        await { fetched != null }
        assertEquals(File("stubs/server/xm-go.zip").length(), fetched!!.length())
    }

    @Test
    fun aLessonAskedForByTheCourseIsFetchedUnpackedAndReportedFinished() {
        com.ximalaya.qiqi.android.container.navigation.SignedIn.agreed() // the consent; the app's start then sets up the downloader and the course engine
        XMCocosBridgeActivity.lessonResPackageDownload("onStart", """{"lessonId":7}""")
        val app = RuntimeEnvironment.getApplication()
        // Finds the latest broadcast carrying JavaScript for the course and strips backslashes, so
        // escaped quotes in its JSON read as plain quotes.
        fun lastAnswer() = shadowOf(app).broadcastIntents.lastOrNull { it.action == XMCCConstant.ACTION_EVAL_JS }
            ?.getStringExtra(XMCCConstant.KEY_JS_STRING)?.replace("\\", "") ?: ""
        await {
            // Each round asks for the state again and idles the looper, so the answer's broadcast
            // exists before lastAnswer reads it.
            XMCocosBridgeActivity.queryLessonResPackageDownloadState("onState", """{"lessonId":7}""")
            shadowOf(Looper.getMainLooper()).idle()
            lastAnswer().contains("\"step\":4")
        }
        // The answer is passed as the message so a failure shows what the course would have
        // received.
        assertTrue(lastAnswer(), lastAnswer().startsWith("onState(") && lastAnswer().contains("\"ret\":0"))
    }
}
