/*
 * Asks its parents on each move event not to intercept while customIntercept is set, keeping the
 * gesture for this list.
 */
package com.ximalaya.qiqi.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class DoubleAccountRecyclerView : RecyclerView {
    /**
     * 为 true 时，MOVE 事件中请求父布局不拦截触摸事件
     * */
    var customIntercept = false

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_MOVE && customIntercept) {
            // Sent on every move rather than once, so the request still holds if a parent's flag
            // was reset.
            requestDisallowInterceptTouchEvent(true)
        }
        return super.dispatchTouchEvent(ev)
    }
}
