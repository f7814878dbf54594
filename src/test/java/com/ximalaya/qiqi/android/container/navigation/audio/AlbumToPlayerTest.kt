package com.ximalaya.qiqi.android.container.navigation.audio

import android.content.ComponentName
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.Navigator
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import com.ximalaya.qiqi.android.container.navigation.audio.list.AlbumListActivity
import com.ximalaya.qiqi.android.container.navigation.audio.list.AlbumListAdapter
import com.ximalaya.qiqi.android.container.navigation.audio.list.AudioPlayerListActivity
import com.ximalaya.qiqi.android.container.navigation.audio.player.AudioPlayerActivity
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.LocalServer

/** A category's album list opens an album; the player screen plays the album through the player service. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class AlbumToPlayerTest {
    companion object {
        private lateinit var server: LocalServer

        @BeforeClass
        @JvmStatic
        fun startLocalBackend() {
            server = LocalServer.startForApp()
        }
    }

    @After
    fun signOut() {
        XmPlayerManager.release()
        account2.AccountManager.getInstance().logout()
    }

    @Test
    fun theAlbumListShowsTheCategorysAlbumsAndOpensOne() {
        SignedIn.user(server, "13800000001")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        Navigator.toAlbumList(host, "儿歌", "11")
        val activity = Robolectric.buildActivity(AlbumListActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = list.adapter as AlbumListAdapter
        SignedIn.waitFor { adapter.data.isNotEmpty() }
        assertEquals(listOf("经典儿歌", "英语启蒙"), adapter.data.map { it.title })
        // A tap on the second album, as the list hands it on.
        adapter.getOnItemClickListener()!!.onItemClick(adapter, list, 1)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(AudioPlayerListActivity::class.java.name, next.component!!.className)
        assertEquals(302L, next.getLongExtra("extra_album_id", 0))
    }

    @Test
    fun thePlayerScreenPlaysTheAlbum() {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(XmPlayerService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, XmPlayerService::class.java), service.onBind(null))
        SignedIn.user(server, "13800000001")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        AudioPlayerActivity.start(host, 301L)
        Robolectric.buildActivity(AudioPlayerActivity::class.java, shadowOf(host).nextStartedActivity).setup()

        // The album's tracks went to the player service, which started the first of the list.
        val player = XmPlayerManager.getInstance(app)
        SignedIn.waitFor { player.currSound != null }
        assertEquals(301L, (player.currSound as com.ximalaya.ting.android.opensdk.model.track.Track).albumId)
        assertTrue(player.playList.size > 1)
        assertEquals(player.playList[0].dataId, player.currSound.dataId)
    }
}
