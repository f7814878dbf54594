/*
 * Plays a file that does not exist through ExoPlayerBridge in the engine process and reads the
 * course-side calls the bridge logs under the VallefenJsBridge tag. The error state -1 must arrive
 * with an ExoPlaybackException reason. With a finish callback also set, it must arrive exactly
 * once.
 */
package com.albera.xmdisney.module.exoplayer

import com.ximalaya.qiqi.android.container.navigation.SignedIn
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/** A course's sound that can't be played: the course hears the error state and its reason. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class ExoPlayerBridgeTest {
    @After
    fun backToTheMainProcess() = SignedIn.mainProcess()

    @Test
    fun aSoundThatFailsToPlayTellsTheCourseWhy() {
        SignedIn.engineProcess()
        // The last argument, 7, is the id the status callback echoes back as its first argument.
        ExoPlayerBridge.play(File(RuntimeEnvironment.getApplication().cacheDir, "gone.mp3").path, false, 1f, 7)
        fun heard() = ShadowLog.getLogsForTag("VallefenJsBridge").map { it.msg }
            .lastOrNull { it.contains("cc.exoPlayer.statusChangeCallback(7,-1,") }
        // Up to 200 rounds of 50 ms of main-looper time plus a 20 ms sleep give the player's own
        // thread time to report. The loop ends as soon as the call is heard.
        for (i in 0 until 200) if (heard() == null) ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS).also { Thread.sleep(20) } // the player's clock runs
        // Wrapping the argument list in brackets lets it parse as a JSON array, e.g. 7,-1,"reason"
        // becomes [7,-1,"reason"].
        val args = JSONArray("[" + heard()!!.substringAfter("statusChangeCallback(").removeSuffix(")") + "]")
        assertEquals(-1, args.getInt(1))
        assertTrue(args.getString(2), args.getString(2).contains("ExoPlaybackException"))
    }

    @Test
    fun aFinishCallbackAfterPlayTellsTheCourseOnce() {
        SignedIn.engineProcess()
        ExoPlayerBridge.play(File(RuntimeEnvironment.getApplication().cacheDir, "gone.mp3").path, false, 1f, 8)
        ExoPlayerBridge.setFinishCallback(8)
        fun heard() = ShadowLog.getLogsForTag("VallefenJsBridge").count { it.msg.contains("cc.exoPlayer.statusChangeCallback(8,-1,") }
        for (i in 0 until 200) if (heard() == 0) ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS).also { Thread.sleep(20) }
        // A further 500 ms gives any second report time to arrive before the count is checked.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        assertEquals(1, heard())
    }
}
