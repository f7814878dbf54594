package com.ximalaya.qiqi.android.view

import android.view.View
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.RecyclerPanelBinding
import com.talreto.common.android.lib.FineLib
import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.util.UtilScreen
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
class SplashAndAlbumViewsTest {
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)

    private fun layOut(view: View) {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, 1080, 2400)
    }

    @Test
    fun splashListRepeatsOneImageAndSloganGoesToAnEighthOfTheScreen() {
        UtilImageCoil.init(RuntimeEnvironment.getApplication())
        val splash = SplashLoadingView(context)
        layOut(splash)
        val binding = RecyclerPanelBinding.bind(splash.getChildAt(0))
        assertEquals(Int.MAX_VALUE, binding.recyclerView.adapter!!.itemCount)

        val container = binding.container
        splash.setSloganToTop()
        val lp = container.layoutParams as ConstraintLayout.LayoutParams
        assertEquals(UtilScreen.getScreenHeight() / 4 / 2 - container.height / 2, lp.topMargin)
        assertEquals(context.resources.getDimensionPixelSize(R.dimen.size_56), lp.leftMargin)
    }

    @Test
    fun albumLimitTitleShowsOnlyWhenSetAndNotHidden() {
        FineLib.initLib(RuntimeEnvironment.getApplication())
        val album = AlbumTagImageLayout(context)
        val title = album.findViewById<TextView>(R.id.title)
        assertFalse(title.isShown)

        album.setLimit("限免")
        assertEquals(View.VISIBLE, title.visibility)
        assertEquals("限免", title.text.toString())
        album.setLimit(" ")
        assertEquals(View.GONE, title.visibility)

        album.setHideLimit(true)
        album.setLimit("限免", isReading = true)
        assertEquals(View.GONE, title.visibility)
        assertTrue(AlbumTagImageLayout.getRightImageByLabelType(7) == 0)
    }
}
