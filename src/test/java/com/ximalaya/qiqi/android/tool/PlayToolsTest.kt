/*
 * Drives PlayTools against the local backend, with a real XmPlayerService bound in-process.
 * playTrack must leave the player on the track that was asked for. playAlbum on an album with
 * status 2 must show the off-shelf toast instead of playing. The player manager is released after
 * each test, so its state does not carry over.
 */
package com.ximalaya.qiqi.android.tool

import android.content.ComponentName
import android.os.Looper
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.model.info.Album
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** PlayTools as the audio screens call it: an album's tracks load from the backend and play from the asked one. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class PlayToolsTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startLocalBackend() {
            server.LocalServer.startForApp()
        }
    }

    @After
    fun releasePlayer() {
        XmPlayerManager.release()
    }

    @Test
    fun playTrackPlaysTheAlbumFromTheAskedTrackAndAnOffShelfAlbumIsRefused() {
        Store.Login.agreePolicy = true
        MainApplication.appAccess.session().setAgreed()
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(XmPlayerService::class.java).create().get()
        // Registering the service's binder makes the manager's bindService connect to this
        // instance.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, XmPlayerService::class.java), service.onBind(null))
        val player = XmPlayerManager.getInstance(app)

        // Album 301 and track 40002 are the ones the kid-service test reads from the same backend.
        PlayTools.playTrack(301, 40002)
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            // Tracks load asynchronously, so the loop waits up to 200 passes for a current sound.
            if (player.currSound != null) break
            Thread.sleep(50)
        }
        assertEquals(40002L, player.currSound!!.dataId)

        PlayTools.playAlbum(Album(albumId = 302, status = 2), null)
        shadowOf(Looper.getMainLooper()).idle()
        // The refusal shows up only as this toast.
        assertEquals("当前声音已下架-暂时无法收听", ShadowToast.getTextOfLatestToast())
    }
}
