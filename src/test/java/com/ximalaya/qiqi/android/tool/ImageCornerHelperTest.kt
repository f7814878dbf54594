/*
 * Exercises ImageCornerHelper's view helpers on plain views under Robolectric. It covers
 * outline-based corner rounding and its removal at radius 0, a start margin on a FrameLayout
 * child, and bottom padding set and then reset by the inset helpers.
 */
package com.ximalaya.qiqi.android.tool

import android.graphics.Outline
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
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
class ImageCornerHelperTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun roundsCornersMovesStartAndPadsForTheKeyboard() {
        val image = ImageView(context)
        // The view is laid out at 100×60 first, so the outline provider has bounds to work from.
        image.layout(0, 0, 100, 60)
        ImageCornerHelper.setRoundCorner(image, 12f)
        assertTrue(image.clipToOutline)
        val outline = Outline()
        image.outlineProvider.getOutline(image, outline)
        // The outline carries the radius that was passed in, 12.
        assertEquals(12f, outline.radius, 0f)
        ImageCornerHelper.setCornerRadius(image, 0)
        // A radius of 0 turns clipping off altogether.
        assertFalse(image.clipToOutline)

        val parent = FrameLayout(context)
        val child = View(context)
        // FrameLayout params are MarginLayoutParams, which a start margin needs in order to be
        // stored.
        parent.addView(child, FrameLayout.LayoutParams(10, 10))
        ImageCornerHelper.setMarginStart(child, 70)
        assertEquals(70, (child.layoutParams as FrameLayout.LayoutParams).marginStart)

        ImageCornerHelper.applyInset(child, 300)
        assertEquals(300, child.paddingBottom)
        ImageCornerHelper.applyBottomInset(child, 0)
        // applyBottomInset with 0 returns the padding set by applyInset to 0.
        assertEquals(0, child.paddingBottom)
    }
}
