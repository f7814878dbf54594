package com.albera.xmdisney.module.activity

import android.app.Activity
import android.net.Uri
import com.albera.xmdisney.module.XMCocosBridgeActivity
import com.ximalaya.ting.android.xmccmanager.XMCCManager
import com.ximalaya.ting.kid.cocos.ORT
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import server.LocalServer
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

    @Test
    fun aGoCourseFetchesItsPackageAndTheBridgeAnswers() {
        com.ximalaya.qiqi.android.container.navigation.SignedIn.agreed() // the consent; the app's start then sets up the downloader and the course engine

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS) // launches are debounced within a second of the clock's start
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ORT.launchCocos(host, Uri.parse("qmswenglish://ort?bundleName=xm-go"), false)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(CocosWeiQiActivity::class.java.name, intent.component!!.className)
        Robolectric.buildActivity(CocosWeiQiActivity::class.java, intent).setup()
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
