/*
 * Each helper runs on a real Robolectric FragmentActivity, and the test then reads the fragment,
 * view or flag state it leaves behind.
 */
package com.talreto.common.android.lib.util

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The screen helpers the app's activities call: fragment switching, the eye-protection layer, click guard. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UtilActivityTest {

    @Test
    fun switchingTabsHidesTheOldFragmentAndAddsTheNewOnce() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // A generated id, set as the content view, gives the transactions a container inside the
        // activity.
        val container = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(container)
        val fm = activity.supportFragmentManager
        val a = Fragment()
        val b = Fragment()
        UtilActivity.addFragment(fm, a, container.id, false)
        // Transactions commit asynchronously; running the pending ones makes isHidden and isAdded
        // readable.
        fm.executePendingTransactions()
        UtilActivity.switchFragments(fm, a, b, container.id, false)
        fm.executePendingTransactions()
        assertTrue(a.isHidden && b.isAdded && !b.isHidden)
        UtilActivity.switchFragments(fm, b, a, container.id, false)
        fm.executePendingTransactions()
        assertTrue(b.isHidden && !a.isHidden)
        assertEquals(2, fm.fragments.size)
    }

    @Test
    fun eyeProtectionLayerComesAndGoes() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val decor = activity.window.decorView as ViewGroup
        UtilBlueEye.handleActivityBlueEye(activity, true)
        // A second call with true must not stack another filter view.
        UtilBlueEye.handleActivityBlueEye(activity, true)
        assertEquals(1, (0 until decor.childCount).count { decor.getChildAt(it).tag == "blue_eye_filter" })
        assertTrue(UtilBlueEye.blueEyeOpen)
        // False removes the tagged view and clears the flag.
        UtilBlueEye.handleActivityBlueEye(activity, false)
        assertNull(decor.findViewWithTag<View>("blue_eye_filter"))
        assertFalse(UtilBlueEye.blueEyeOpen)
    }

    @Test
    fun aSecondClickAtOnceIsFast() {
        // This result depends on earlier calls, so it is ignored; it only records the time for the
        // immediate second call.
        UtilFastClick.isFastClick()
        assertTrue(UtilFastClick.isFastClick())
    }
}
