/*
 * Checks how AlbumTagImageLayout's title view follows setLimit and setHideLimit. A non-blank label
 * shows the title with that text, a blank one hides it, and once hiding is on the title stays gone
 * even with a label. It also checks that label type 7 maps to no right-hand image resource.
 */
package com.ximalaya.qiqi.android.view

import android.view.View
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import com.talreto.common.android.lib.FineLib
import com.ximalaya.qiqi.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AlbumTagImageLayoutTest {
    /**
     * Wraps the application in AppTheme so the view is built with the app's theme.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)

    @Test
    fun albumLimitTitleShowsOnlyWhenSetAndNotHidden() {
        FineLib.initLib(RuntimeEnvironment.getApplication())
        val album = AlbumTagImageLayout(context)
        val title = album.findViewById<TextView>(R.id.title)
        assertFalse(title.isShown)

        album.setLimit("限免")
        assertEquals(View.VISIBLE, title.visibility)
        assertEquals("限免", title.text.toString())
        // A blank string counts as no label, so the title is hidden rather than shown empty.
        album.setLimit(" ")
        assertEquals(View.GONE, title.visibility)

        album.setHideLimit(true)
        // setHideLimit(true) takes priority: even a non-blank label leaves the title gone.
        album.setLimit("限免", isReading = true)
        assertEquals(View.GONE, title.visibility)
        // 0 means no drawable resource for that label type.
        assertTrue(AlbumTagImageLayout.getRightImageByLabelType(7) == 0)
    }
}
