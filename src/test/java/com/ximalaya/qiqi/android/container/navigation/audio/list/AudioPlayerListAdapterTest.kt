/*
 * Tests the track list adapter without a RecyclerView: each test fills it with TrackBean rows and
 * sometimes marks one as playing. The `bind` helper then creates and binds a holder against a
 * plain FrameLayout, and the test reads that row's views. The adapter's click callback appends the
 * clicked row's trackId to `clicked`, which the tests compare afterwards.
 */
package com.ximalaya.qiqi.android.container.navigation.audio.list

import android.app.Application
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.model.player.TrackBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The audio player's track list: the playing row, the try-out tag and the click. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AudioPlayerListAdapterTest {

    /**
     * Track ids in the order the click callback reports them; JUnit builds a new test instance per
     * test, so the list starts empty each time.
     */
    private val clicked = mutableListOf<Long>()
    private val adapter = AudioPlayerListAdapter { clicked += it.trackId }
    private val parent = FrameLayout(RuntimeEnvironment.getApplication())

    /**
     * Makes a new holder on each call, with view type 0, so two bound rows never share views.
     */
    private fun bind(position: Int): BaseViewHolder {
        val holder = adapter.onCreateViewHolder(parent, 0)
        adapter.onBindViewHolder(holder, position)
        return holder
    }

    @Test
    fun playingRowShowsItsStateAndOthersTheirOrderAndTryOutTag() {
        adapter.setList(
            listOf(
                TrackBean(trackId = 1, title = "One", duration = 125, orderNo = 1, isTryOut = true),
                TrackBean(trackId = 2, title = "Two", duration = 3725, orderNo = 2, isTryOut = true),
            )
        )
        // Track 2 sits at position 1, so only the second row should take the playing look.
        adapter.setPlayingTrackId(2)

        val first = bind(0)
        assertEquals("1", first.getView<TextView>(R.id.order).text.toString())
        // 125 seconds is 2 minutes and 5 seconds, shown zero-padded as 02:05.
        assertEquals("02:05", first.getView<TextView>(R.id.duration).text.toString())
        assertEquals(View.VISIBLE, first.getView<View>(R.id.free).visibility)
        assertEquals(View.GONE, first.getView<View>(R.id.playing).visibility)

        val second = bind(1)
        // 3725 seconds is 62 minutes and 5 seconds; minutes are not folded into hours, so the text
        // is 62:05.
        assertEquals("62:05", second.getView<TextView>(R.id.duration).text.toString())
        assertEquals(View.GONE, second.getView<View>(R.id.order).visibility)
        // The playing row hides the try-out tag even though this track has isTryOut set.
        assertEquals(View.GONE, second.getView<View>(R.id.free).visibility)
        assertEquals(View.VISIBLE, second.getView<View>(R.id.playing).visibility)

        first.itemView.performClick()
        assertEquals(listOf(1L), clicked)
    }

    @Test
    fun aRowShowsItsPlayCountInWan() {
        adapter.setList(listOf(TrackBean(trackId = 1, title = "One", playCount = 12000)))
        // 12000 divided by 10000 gives 1.2, shown with the 万 unit.
        assertEquals("1.2万", bind(0).getView<TextView>(R.id.play_count).text.toString())
    }
}
