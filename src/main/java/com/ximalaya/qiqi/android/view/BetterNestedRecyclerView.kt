/*
 * Decides whether this RecyclerView takes a touch gesture away from its children. It does so only
 * once the tracked pointer has moved past the touch slop, mostly along an axis the layout manager
 * can scroll. Down and pointer-down events record a pointer id and a start point, and later move
 * events are measured against them. While not dragging, a move is intercepted only when this local
 * slop-and-direction check and RecyclerView's own intercept logic both agree; once dragging,
 * RecyclerView alone decides. The local slop follows setScrollingTouchSlop, so both checks use the
 * same threshold.
 */
package com.ximalaya.qiqi.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import com.talreto.common.android.lib.util.UtilLog
import kotlin.math.abs

/**
 * 可自定义InterceptTouchEvent的嵌套RecyclerView
 */
class BetterNestedRecyclerView : RecyclerView {
    /**
     * Id of the pointer whose movement is measured; it is replaced on each down or pointer-down,
     * so the newest pointer is the one tracked.
     */
    private var mScrollPointerId = 0
    /**
     * Minimum travel in pixels before a move counts as a scroll; set at construction and changed
     * by setScrollingTouchSlop.
     */
    private var mTouchSlop = 0
    /**
     * Start coordinates in pixels, rounded to nearest by adding 0.5 before truncating, the same
     * rounding used for each move.
     */
    private var mInitialTouchX = 0
    private var mInitialTouchY = 0

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    private fun init() {
        mTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }


    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        // These are nullable; with no layout manager both are null, so the == true checks below
        // fail and no move starts a scroll locally.
        val canX = layoutManager?.canScrollHorizontally()
        val canY = layoutManager?.canScrollVertically()
        val scrollPointerIndex: Int
        val action = e.actionMasked
        val actionIndex = e.actionIndex
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                mScrollPointerId = e.getPointerId(0)
                mInitialTouchX = (e.x + 0.5f).toInt()
                mInitialTouchY = (e.y + 0.5f).toInt()
                // Passing the down on lets RecyclerView update its own touch tracking, which its
                // later intercept results depend on.
                return super.onInterceptTouchEvent(e)
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                mScrollPointerId = e.getPointerId(actionIndex)
                mInitialTouchX = (e.getX(actionIndex) + 0.5f).toInt()
                mInitialTouchY = (e.getY(actionIndex) + 0.5f).toInt()
                return super.onInterceptTouchEvent(e)
            }
            MotionEvent.ACTION_MOVE -> {
                scrollPointerIndex =
                    e.findPointerIndex(mScrollPointerId)
                if (scrollPointerIndex < 0) {
                    UtilLog.d(
                        TAG,
                        "pointer index for id $mScrollPointerId not found"
                    )
                    // Without the tracked pointer no distance can be measured, so the gesture is
                    // left to the children.
                    return false
                }
                val x = (e.getX(scrollPointerIndex) + 0.5f).toInt()
                val y = (e.getY(scrollPointerIndex) + 0.5f).toInt()
                if (scrollState != SCROLL_STATE_DRAGGING) {
                    val dx = x - mInitialTouchX
                    val dy = y - mInitialTouchY
                    var startScroll = false
                    // Example with slop 8: dx 12 and dy 5 start a horizontal scroll; dx 12 and dy
                    // 12 start neither, because neither axis strictly dominates.
                    if (canX == true && abs(dx) > mTouchSlop && abs(dx) > abs(dy)) {
                        startScroll = true
                    }
                    if (canY == true && Math.abs(dy) > mTouchSlop && Math.abs(dy) > abs(dx)) {
                        startScroll = true
                    }
                    UtilLog.d(
                        TAG,
                        "canX:" +
                            canX +
                            ",canY:" +
                            canY +
                            ",dx:" +
                            dx +
                            ",dy:" +
                            dy +
                            ",startScroll:" +
                            startScroll +
                            ",mTouchSlop:" +
                            mTouchSlop
                    )
                    // Short-circuits: when the local check fails, the superclass does not see this
                    // move at all, so a drag can only begin after the slop and direction check
                    // passes.
                    val canDrag = startScroll && super.onInterceptTouchEvent(e)
                    if (canDrag) {
                        return true
                    }
                    return false
                } else {
                    // Already dragging, so the superclass result is kept and the active scroll
                    // continues.
                    return super.onInterceptTouchEvent(e)
                }
            }
        }
        // Up, cancel and any other action go straight to the superclass.
        return super.onInterceptTouchEvent(e)
    }

    override fun setScrollingTouchSlop(slopConstant: Int) {
        val vc = ViewConfiguration.get(context)
        // 0 and 1 are RecyclerView's TOUCH_SLOP_DEFAULT and TOUCH_SLOP_PAGING; any other value
        // leaves the local slop unchanged and is only logged.
        when (slopConstant) {
            0 -> {
                mTouchSlop = vc.scaledTouchSlop
            }
            1 -> mTouchSlop = vc.scaledPagingTouchSlop
            else -> UtilLog.d(
                TAG,
                "setScrollingTouchSlop: bad slopConstant--> $slopConstant"
            )
        }
        // The superclass is still called so its own slop stays in step with the value used in the
        // local check.
        super.setScrollingTouchSlop(slopConstant)
    }

    companion object {
        const val TAG = "BetterNestedRecyclerView"
    }
}
