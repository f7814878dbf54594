/*
 * Inflates the refresh list layout and adds a child whose dispatchTouchEvent always throws. It
 * expects the layout's own dispatchTouchEvent to return false for a DOWN instead of letting the
 * exception escape. The layout and child are measured and laid out at 400x800, so the touch at
 * 200,400 lands on the child.
 */
package com.ximalaya.qiqi.android.view

import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.appcompat.view.ContextThemeWrapper
import app.ui.binding.RefreshListBinding
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.ximalaya.qiqi.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CustomSmartRefreshLayoutTest {

    @Test
    fun inflatedLayoutSwallowsATouchThatThrows() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        // Inflating through the binding gives the refresh layout declared in that XML, with its
        // XML attributes applied.
        val layout = RefreshListBinding.inflate(LayoutInflater.from(context), null, false).refreshLayout
        val child = object : View(context) {
            override fun dispatchTouchEvent(event: MotionEvent?): Boolean =
                throw IllegalStateException("child")
        }
        layout.addView(child, MATCH_PARENT, MATCH_PARENT)
        layout.measure(
            View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY)
        )
        layout.layout(0, 0, 400, 800)
        // The child is laid out by hand to cover the whole layout, so the touch falls inside it.
        child.layout(0, 0, 400, 800)
        // State None means no refresh is running, so the touch takes the normal dispatch path.
        assertEquals(RefreshState.None, layout.state)

        val t = SystemClock.uptimeMillis()
        // False shows the layout caught the child's exception and reported the event as not
        // consumed.
        assertFalse(layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200f, 400f, 0)))
    }
}
