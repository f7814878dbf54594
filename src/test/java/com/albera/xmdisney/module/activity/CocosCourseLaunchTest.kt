package com.albera.xmdisney.module.activity

import com.albera.xmdisney.module.XMCocosBridgeActivity
import com.ximalaya.ting.android.xmccmanager.XMCCManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import server.LocalServer
import server.TestBackend
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * A go course opened as the app's navigator does (ORT.launchCocos): the engine manager checks the
 * local server for the course's package, downloads it, checks its md5 and unpacks it into the
 * bundle's cache; the engine stand-in starts and the JS bridge answers a course call.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class CocosCourseLaunchTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startLocalBackend() {
            LocalServer.startForApp()
        }
    }

    private fun await(what: Any, condition: () -> Boolean) {
        repeat(300) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            if (condition()) return
            Thread.sleep(30)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** Opens the go course as the navigator does; returns its screen once the engine has started on the package. */
    private fun launch(): CocosWeiQiActivity {
        val course = com.ximalaya.qiqi.android.container.navigation.SignedIn.courseScreen() as CocosWeiQiActivity
        val started = org.vallefen.lib.VallefenActivity::class.java.getDeclaredField("mInit").apply { isAccessible = true }
        await("the engine's start") { started.getBoolean(course) }
        return course
    }

    @Test
    fun aNewerPackageReplacesTheInstalledOneAndAnEqualOneIsKept() {
        com.ximalaya.qiqi.android.container.navigation.SignedIn.agreed()
        val manager = XMCCManager.getInstance()
        launch()
        val installed = File(manager.getHotUpdateCacheDirPath("xm-go"), "installed").apply { writeText("1.0.0") }
        launch()
        assertTrue("an equal package is kept", installed.isFile)
        val before = TestBackend.coursePackageVersion(LocalServer.startForApp(), "xm-go", "1.0.1")
        try {
            launch()
            assertEquals("1.0.1", manager.getHotUpdateVersion("xm-go"))
            assertFalse("a newer package replaces the installed one", installed.exists())
            assertTrue(File(manager.getHotUpdateCacheDirPath("xm-go"), "assets/main/index.js").isFile)
        } finally {
            TestBackend.coursePackageVersion(LocalServer.startForApp(), "xm-go", before)
        }
    }

    @Test
    fun aGoCourseFetchesItsPackageAndTheBridgeAnswers() {
        com.ximalaya.qiqi.android.container.navigation.SignedIn.agreed() // the consent; the app's start then sets up the downloader and the course engine
        val course = launch()
        val progress = (course.loadingView as com.albera.xmdisney.module.view.LoadingViewWeiQi).findViewById<android.widget.TextView>(com.ximalaya.qiqi.android.R.id.txt_progress)
        await("the loading view's progress") { progress.text.matches(Regex("\\d+%")) }
        val state = object {
            override fun toString() = "the unpacked package: preload=${XMCCManager.getInstance().preLoadEnable()} " +
                "config=${XMCCManager.getInstance().hotUpdateConfig} zips=${File(XMCCManager.getInstance().cocosZipRootPath).list()?.toList()}"
        }
        await(state) { XMCCManager.getInstance().getHotUpdateVersion("xm-go") == "1.0.0" }
        assertTrue(File(XMCCManager.getInstance().getHotUpdateCacheDirPath("xm-go"), "assets/main/index.js").isFile)

        val file = File.createTempFile("course", ".txt").apply { writeText("hi") }
        XMCocosBridgeActivity.dataWithFilePath(file.path, "onData")
        await("the bridge's answer") {
            ShadowLog.getLogsForTag("VallefenJsBridge").any { it.msg.contains("onData(") && it.msg.contains("aGk") }
        }
    }
}
