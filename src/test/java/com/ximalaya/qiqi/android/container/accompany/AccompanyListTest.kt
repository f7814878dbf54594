package com.ximalaya.qiqi.android.container.accompany

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import com.ximalaya.qiqi.android.tool.SchemaHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.LocalServer

/** The accompany listening screen (opened by its scheme link) loads the backend's recommended audios, each with its audio address, and shows the first as the entrance; a level list is its own album's. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class AccompanyListTest {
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
        account2.AccountManager.getInstance().logout()
    }

    @Test
    fun loadsTheRecommendedAudios() {
        SignedIn.user(server, "13800000007")
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        SchemaHandler.openFmAudio(from, Uri.parse("app://open?title=listen"))
        val activity = Robolectric.buildActivity(AccompanyTingActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        SignedIn.waitFor { activity.viewModel?.getEntranceRecommendCourses()?.value != null }
        assertEquals("小兔子乖乖", activity.viewModel!!.getEntranceRecommendCourses().value!!.title)
        val audios = activity.viewModel!!.getAudioCache()["recommend_recommend_latest"]!!.audios!!
        assertEquals(21, audios.size)
        assertTrue(audios.all { !it?.audioUrl.isNullOrEmpty() }) // each row can be played

        // The levels' list of a section (section 2: content type "0", level "all-L1") is its own album's.
        var page: List<com.ximalaya.qiqi.android.model.info.AccompanyAudioBean>? = null
        activity.viewModel!!.fetchPageInfo("0", "all-L1", { page = it }, {}, {})
        SignedIn.waitFor { page != null }
        assertEquals(listOf("Hello 你好", "Colors 颜色"), page!!.take(2).map { it.title })
    }

    @Test
    fun playbackGoingOnWhileTheScreensViewIsGoneDoesNotCrash() {
        SignedIn.user(server, "13800000007")
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        SchemaHandler.openFmAudio(from, Uri.parse("app://open?title=listen"))
        val activity = Robolectric.buildActivity(AccompanyTingActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<AccompanyTingFragment>().single()
        // As when the screen goes to the back stack: its view is destroyed, the player goes on.
        activity.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        fragment.playerStatusListener!!.onPlayProgress(45000, 180000)
    }
}
