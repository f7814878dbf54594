package com.ximalaya.qiqi.android.container.navigation.audio

import android.content.ComponentName
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.Navigator
import com.ximalaya.qiqi.android.network.SchemaController
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import com.ximalaya.qiqi.android.container.navigation.audio.list.AlbumListActivity
import com.ximalaya.qiqi.android.container.navigation.audio.list.AlbumListAdapter
import com.ximalaya.qiqi.android.container.navigation.audio.list.AudioPlayerListActivity
import com.ximalaya.qiqi.android.container.navigation.audio.list.AudioPlayerListAdapter
import com.ximalaya.qiqi.android.container.navigation.audio.player.AudioPlayerActivity
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerService
import com.ximalaya.ting.exoplayer.ShadowRealtimeAudioTrack
import org.junit.After
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ximalaya.ting.android.opensdk.model.track.Track
import com.ximalaya.ting.android.opensdk.player.service.IXmSimplePlayerStatusListener
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit
import server.LocalServer
import server.TestBackend

/** An album list, opened by its link, opens an album; the player screen plays the album through the player service. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class, ShadowRealtimeAudioTrack::class], instrumentedPackages = ["com.tencent.mmkv"], qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080x1920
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

    /** Signs in and opens the album list by its link, as the app's pages do. */
    private fun albumList(contentsId: Int): AlbumListActivity {
        SignedIn.user(server, "13800000001")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        assertTrue(SchemaController.handleJump(host, "qimiaoenglish://mainapp/album_pack_page?contentsId=$contentsId"))
        return Robolectric.buildActivity(AlbumListActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words as tall as on the device
    fun theAlbumListShowsItsAlbumsWholeWithTheirTitlesAndAFingerOnTheSecondOpensIt() {
        val activity = albumList(25)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = list.adapter as AlbumListAdapter
        SignedIn.waitFor { adapter.data.isNotEmpty() }
        assertEquals(listOf("字母歌", "数字歌", "颜色歌", "动物歌"), adapter.data.map { it.title })
        // The list fills the room below the head bar: at phone size more than one album's cell shows whole, each with its title.
        val shown = SignedIn.rowsShown(activity, list)
        assertTrue(shown > 1)
        adapter.data.take(shown).forEachIndexed { i, album ->
            val title = SignedIn.withWords(list.getChildAt(i), album.title!!).filter { it.isShown }
            assertTrue(album.title, title.size == 1 && SignedIn.inWindow(SignedIn.box(title[0])))
        }
        assertFalse(activity.findViewById<View>(R.id.loadingBar).isShown) // no empty or error view on a loaded list
        SignedIn.freshTap()
        SignedIn.fingerTap(list.getChildAt(1)) // the second album
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(AudioPlayerListActivity::class.java.name, next?.component?.className)
        assertEquals(305L, next.getLongExtra("extra_album_id", 0))
    }

    @Test
    fun anUnknownAlbumListSaysSoBelowTheHeadBar() {
        val activity = albumList(99)
        val info = activity.findViewById<View>(R.id.loadingBar)
        SignedIn.waitFor { info.isShown }
        SignedIn.layOut(activity)
        assertEquals("暂无内容", info.findViewById<TextView>(R.id.primary_text).text.toString())
        fun top(v: View) = IntArray(2).also { v.getLocationInWindow(it) }[1]
        val head = activity.findViewById<View>(R.id.abl_head)
        assertTrue(activity.findViewById<View>(R.id.iv_head_left_icon).isShown)
        assertTrue(top(info) >= top(head) + head.height) // the back arrow is not covered
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words as wide as on the device
    fun aFailedAlbumListShowsRetryBelowItsWordsAndAFingerOnItLoadsTheAlbums() {
        TestBackend.holdPage(server, "/album/meaning/queryAlbumListByMeaningId", 1, 0, 500) // the list's first load fails
        val activity = albumList(25)
        val bar = activity.findViewById<View>(R.id.loadingBar)
        SignedIn.waitFor { bar.isShown }
        SignedIn.layOut(activity)
        val retry = SignedIn.withWords(bar, "重试").single { it.isShown }
        // 重试 lies within the window below the bar's words, a finger high (48dp = 144 px)
        assertTrue(SignedIn.inWindow(SignedIn.box(retry)) && retry.height >= 144)
        assertTrue(SignedIn.box(retry).top >= SignedIn.box(bar.findViewById(R.id.primary_text)).bottom)
        SignedIn.freshTap()
        SignedIn.fingerTap(retry)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        SignedIn.waitFor { (list.adapter as AlbumListAdapter).data.isNotEmpty() }
        assertTrue(SignedIn.rowsShown(activity, list) > 1)
        assertFalse(bar.isShown) // the bar leaves with the albums
    }

    /** Binds the player service and signs in; returns the player and a host activity. */
    private fun signedInWithPlayer(): Pair<XmPlayerManager, FragmentActivity> {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(XmPlayerService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, XmPlayerService::class.java), service.onBind(null))
        SignedIn.user(server, "13800000001")
        return XmPlayerManager.getInstance(app) to Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    /** Runs the main looper with the clock moving (about as fast as real time), which the player engine's threads and the sound device go by, until done or a minute has passed (a busy machine's threads lag). */
    private fun play(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < deadline) {
            if (done()) return
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        }
        assertTrue("timed out", done())
    }

    /** The rows (children holding this view, not the list's footer) that lie wholly within the list. */
    private fun rowsShown(list: RecyclerView, id: Int) = (0 until list.childCount).map { list.getChildAt(it) }
        .count { it.findViewById<View>(id) != null && it.top >= 0 && it.bottom <= list.height }

    /** Opens the album's track list (switching its order first, if asked), taps the track with this title (scrolling to it, page by page) and opens the player that the tap starts. */
    private fun tapTrack(host: FragmentActivity, albumId: Long, title: String, switchOrder: Boolean = false): AudioPlayerActivity {
        Navigator.toAudioPlayerList(host, albumId)
        val screen = Robolectric.buildActivity(AudioPlayerListActivity::class.java, shadowOf(host).nextStartedActivity).setup().visible().get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = list.adapter as AudioPlayerListAdapter
        SignedIn.waitFor { adapter.data.isNotEmpty() }
        // The list fills the screen below the album's head: as many rows as fit, scrolling to the rest.
        SignedIn.layOut(screen)
        val shown = rowsShown(list, R.id.track_name)
        assertTrue(shown > 1 && (shown == adapter.data.size || list.canScrollVertically(1)))
        assertFalse(screen.findViewById<View>(R.id.includedBar).isShown) // no load-failed view on a loaded album
        if (switchOrder) { // the order switch above the list: the list comes again in the other order
            val first = adapter.data[0].title
            SignedIn.waitFor { screen.findViewById<View>(R.id.progressBar).visibility != View.VISIBLE }
            SignedIn.fingerTap(screen.findViewById(R.id.playIcon))
            SignedIn.waitFor { adapter.data.isNotEmpty() && adapter.data[0].title != first }
            SignedIn.layOut(screen)
        }
        // A moment on (the list checks that its page fills the screen), scrolled to its last row, the list loads its next page.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        play {
            val there = adapter.data.any { it.title == title }
            if (!there) {
                list.scrollToPosition(adapter.itemCount - 1)
                SignedIn.layOut(screen)
            }
            there
        }
        list.scrollToPosition(adapter.data.indexOfFirst { it.title == title })
        ShadowLooper.idleMainLooper() // the list's rows settled before one is picked
        SignedIn.layOut(screen)
        SignedIn.fingerTap((0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.track_name)?.text == title })
        val player = Robolectric.buildActivity(AudioPlayerActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        // The seek bar spans the player.
        SignedIn.layOut(player)
        assertTrue(player.findViewById<View>(R.id.progressSeekBar).width >= 1000)
        return player
    }

    private fun openPlayer(host: FragmentActivity, albumId: Long) {
        AudioPlayerActivity.start(host, albumId)
        Robolectric.buildActivity(AudioPlayerActivity::class.java, shadowOf(host).nextStartedActivity).setup()
    }

    @Test
    fun theTappedTrackPlaysAndPauseResumeSeekAndNextActOnIt() {
        val (player, host) = signedInWithPlayer()
        tapTrack(host, 302L, "Numbers 数字")

        // The track got its address from the play info and plays, its position moving.
        play { player.isPlaying }
        assertEquals(40024L, player.currSound.dataId)
        play { player.getHistoryPos(40024) >= 1000 }
        player.pause()
        play { !player.isPlaying }
        player.play()
        play { player.isPlaying }
        player.seekTo(0)
        assertEquals(0, player.getHistoryPos(40024))
        val next = player.nextTrack!!.dataId
        player.playNext()
        play { player.currSound.dataId == next && player.isPlaying }
    }

    @Test
    fun aTrackPastTheFirstPagePlaysAndPreviousAndNextGoOnFromIt() {
        val (player, host) = signedInWithPlayer()
        // The album's first track is the list's last row (newest first), on its second page.
        val screen = tapTrack(host, 308L, "儿歌第01首")
        play { player.isPlaying }
        assertEquals(40030L, player.currSound.dataId)
        assertEquals("儿歌第01首", screen.findViewById<TextView>(R.id.trackTitleText).text)
        screen.findViewById<View>(R.id.repeatButton).performClick()
        play { player.currSound.dataId == 40031L && player.isPlaying }
        screen.findViewById<View>(R.id.playButton).performClick()
        play { player.currSound.dataId == 40030L && player.isPlaying }
        // The album's last track ends the list: next is off, and nothing plays after it.
        assertFalse(screen.findViewById<View>(R.id.playButton).isEnabled)
        play { !player.isPlaying }
        assertFalse((0 until 100).any { ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS); Thread.sleep(10); player.isPlaying })
        assertEquals(40030L, player.currSound.dataId)
    }

    /** Waits until the player plays the track of this title, shown on its screen. */
    private fun plays(screen: AudioPlayerActivity, title: String) = XmPlayerManager.getInstance(RuntimeEnvironment.getApplication()).let { player ->
        play { player.isPlaying && (player.currSound as Track).trackTitle == title && screen.findViewById<TextView>(R.id.trackTitleText).text.toString() == title }
    }

    /** In album 308 (33 tracks, pages of 20) the player goes from row 20 to row 21, on the list's next page, by next and by row 20's end, and back by previous, showing each title. */
    private fun crossesThePage(switchOrder: Boolean, row20: String, row21: String) {
        val host = signedInWithPlayer().second
        var screen = tapTrack(host, 308L, row21, switchOrder)
        plays(screen, row21)
        screen.findViewById<View>(R.id.repeatButton).performClick() // previous
        plays(screen, row20)
        screen.findViewById<View>(R.id.playButton).performClick() // on, so that the next tap on row 20 is not met by row 20 already playing
        plays(screen, row21)
        screen = tapTrack(host, 308L, row20)
        plays(screen, row20)
        plays(screen, row21) // row 20 left to its end
        screen = tapTrack(host, 308L, row20)
        plays(screen, row20)
        screen.findViewById<View>(R.id.playButton).performClick() // next
        plays(screen, row21)
    }

    @Test
    fun newestFirstTheNextPageFollowsRow20AndTheOneBeforeComesBeforeRow21() = crossesThePage(false, "儿歌第14首", "儿歌第13首")

    @Test
    fun ascendingTheNextPageFollowsRow20AndTheOneBeforeComesBeforeRow21() = crossesThePage(true, "儿歌第20首", "儿歌第21首")

    @Test
    fun aPageAnsweringLateAfterNextJoinsTheListButPreviousAndNextKeepPlaying() {
        val (player, host) = signedInWithPlayer()
        val screen = tapTrack(host, 308L, "儿歌第14首") // row 20
        plays(screen, "儿歌第14首")
        TestBackend.holdPage(server, "/track/album/queryTrackListByAlbumIdAndUid", 2, 1000, 200)
        screen.findViewById<View>(R.id.playButton).performClick() // next: page 2 is asked for
        screen.findViewById<View>(R.id.repeatButton).performClick() // previous, before page 2 comes
        plays(screen, "儿歌第15首")
        screen.findViewById<View>(R.id.playButton).performClick() // next: back on row 20, the track of the request
        plays(screen, "儿歌第14首")
        play { player.playList.size == 33 }
        plays(screen, "儿歌第14首")
    }

    @Test
    fun aFailingPageLoadShowsThePlayError() {
        val host = signedInWithPlayer().second
        val screen = tapTrack(host, 308L, "儿歌第14首") // row 20
        plays(screen, "儿歌第14首")
        TestBackend.holdPage(server, "/track/album/queryTrackListByAlbumIdAndUid", 2, 0, 500)
        screen.findViewById<View>(R.id.playButton).performClick() // next: page 2 fails
        play { ShadowToast.getTextOfLatestToast() == "播放出错，请重试" }
        // Row 20 plays on, and the play/pause button says so: its first tap pauses.
        val toggle = screen.findViewById<ImageView>(R.id.nextButton)
        assertEquals(R.drawable.btn_playing_pause, shadowOf(toggle.drawable).createdFromResId)
        toggle.performClick()
        play { !XmPlayerManager.getInstance(host).isPlaying }
    }

    @Test
    fun aSecondAlbumPlaysItsOwnTracks() {
        val (player, host) = signedInWithPlayer()
        openPlayer(host, 302L)
        play { player.isPlaying && (player.currSound as Track).albumId == 302L }
        openPlayer(host, 301L)
        play { player.isPlaying && (player.currSound as Track).albumId == 301L }
        assertTrue(player.playList.all { it.albumId == 301L })
        val first = player.playList[0].dataId
        assertEquals(first, player.currSound.dataId)
        play { player.getHistoryPos(first) >= 1000 }
    }

    /** Collects the player's errors. */
    private fun errorsOf(player: XmPlayerManager) = mutableListOf<XmPlayerException>().also { errors ->
        player.addPlayerStatusListener(object : IXmSimplePlayerStatusListener() {
            override fun onError(exception: XmPlayerException?): Boolean {
                errors.add(exception!!)
                return super.onError(exception)
            }
        })
    }

    @Test
    fun aPaidAlbumsTryOutPlaysAndItsNextTrackEndsInTheUnauthorizedErrorWithItsTip() {
        val (player, host) = signedInWithPlayer()
        val errors = errorsOf(player)
        val ended = mutableListOf<Long>()
        player.addPlayerStatusListener(object : IXmSimplePlayerStatusListener() {
            override fun onSoundPlayComplete() { ended.add(player.currSound.dataId) }
        })
        val screen = tapTrack(host, 303L, "龟兔赛跑")
        // The try-out plays a second or more. The player reports its position once a second, from 1 s after the start, and drops the
        // report due when the sound ends; so the 2 s try-out may end right before its report past 1 s: reported and then ended counts too.
        play { player.getHistoryPos(40027) >= 1000 || player.getHistoryPos(40027) > 0 && 40027L in ended }
        // The album's next track, which the player lists before it (newest first), is paid: it is refused with the backend's tip.
        screen.findViewById<View>(R.id.repeatButton).performClick()
        play { errors.isNotEmpty() }
        val tip = "《寓言故事》是付费专辑，开通后即可收听"
        assertEquals(40028L, player.currSound.dataId)
        assertEquals(726, errors[0].what)
        assertEquals(tip, errors[0].message)
        assertEquals(tip, ShadowToast.getTextOfLatestToast())
        assertFalse(player.isPlaying)
    }

    @Test
    fun aMissingAudioFileEndsSoonInThePlayErrorAndNextPlaysOn() {
        val (player, host) = signedInWithPlayer()
        val errors = errorsOf(player)
        val screen = tapTrack(host, 301L, "采蘑菇的小姑娘")
        play { errors.isNotEmpty() }
        assertEquals("播放出错，请重试", ShadowToast.getTextOfLatestToast())
        val next = player.nextTrack!!.dataId
        screen.findViewById<View>(R.id.playButton).performClick()
        play { player.currSound.dataId == next && player.isPlaying }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words as wide as on the device
    fun aRetryAfterAFailedLoadLeavesNoFailedBarAndTheAlbumsHeadStandsApartAndAFingerOnPlayAllOrTheSecondRowPlaysOrBackGoesBack() {
        val host = signedInWithPlayer().second
        TestBackend.holdPage(server, "/album/detail/getAlbumDetail", 1, 0, 500) // the album's first load fails
        Navigator.toAudioPlayerList(host, 302L)
        val screen = Robolectric.buildActivity(AudioPlayerListActivity::class.java, shadowOf(host).nextStartedActivity).setup().visible().get()
        val failed = screen.findViewById<View>(R.id.includedBar)
        SignedIn.waitFor { failed.isShown }
        SignedIn.layOut(screen)
        val retry = SignedIn.withWords(failed, "重试").single { (it as TextView).text == "重试" }
        assertTrue(SignedIn.inWindow(SignedIn.box(retry))) // the bar's 重试 lies within the window, the bar right below the album's head
        assertEquals(SignedIn.box(screen.findViewById(R.id.titleText)).bottom, SignedIn.box(failed).top)
        SignedIn.freshTap()
        SignedIn.fingerTap(retry) // it loads again, and the album comes
        SignedIn.waitFor { screen.findViewById<TextView>(R.id.statusText).text.isNotEmpty() }
        SignedIn.layOut(screen)
        assertFalse(failed.isShown) // no load-failed bar left above the tracks
        fun box(id: Int) = SignedIn.box(screen.findViewById(id))
        val words = listOf(R.id.timeText, R.id.countText, R.id.statusText, R.id.titleText).map(::box)
        // The back button, the blurred cover and the order switch each stand apart from the words and from the album's picture with its tag.
        SignedIn.assertApart(words + listOf(R.id.coverImage, R.id.moreIcon, R.id.playIcon).map(::box), listOf(box(R.id.albumTagImage)))
        SignedIn.freshTap()
        SignedIn.fingerTap(screen.findViewById(R.id.titleText)) // 播放全部
        assertEquals(AudioPlayerActivity::class.java.name, shadowOf(screen).nextStartedActivity?.component?.className)
        // Below the head, all five rows show whole within the window; a finger on the second plays its track.
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = list.adapter as AudioPlayerListAdapter
        SignedIn.waitFor { adapter.data.isNotEmpty() }
        val second = adapter.data[1].title!!
        assertTrue(SignedIn.rowsShown(screen, list) > adapter.data.size) // and the list's end
        SignedIn.freshTap()
        SignedIn.fingerTap(list.getChildAt(1))
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(AudioPlayerActivity::class.java.name, next?.component?.className)
        plays(Robolectric.buildActivity(AudioPlayerActivity::class.java, next).setup().get(), second)
        SignedIn.freshTap()
        SignedIn.fingerTap(screen.findViewById(R.id.coverImage)) // back
        assertTrue(screen.isFinishing)
    }
}
