/*
 * Turns taps on RecyclerView rows into item clicks on the fragment: each touch over a row goes to
 * the gesture detector, and when it reports a gesture the row's adapter position is passed on.
 */
package com.ximalaya.qiqi.android.container.accompany

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class RecyclerTapListener(
    private val detector: GestureDetector,
    private val fragment: AbstractAccompanyListFragment,
) : RecyclerView.SimpleOnItemTouchListener() {
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        // Touches over empty space are not intercepted and never reach the detector.
        val view = rv.findChildViewUnder(e.x, e.y) ?: return false
        return when (detector.onTouchEvent(e)) {
            true -> {
                // A NO_POSITION row, such as one being removed, gets no click, but the event is
                // still consumed.
                rv.getChildAdapterPosition(view)
                    .takeIf { it != RecyclerView.NO_POSITION }
                    ?.let { fragment.onItemClick(it) }
                true
            }

            else -> {
                false
            }
        }
    }
}
