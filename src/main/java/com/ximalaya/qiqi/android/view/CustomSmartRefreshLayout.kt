/*
 * Makes touch dispatch swallow any exception thrown by the superclass and report the event as
 * unhandled.
 */
package com.ximalaya.qiqi.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class CustomSmartRefreshLayout : SmartRefreshLayout {
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?) : super(context)

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return try {
            super.dispatchTouchEvent(ev)
        } catch (e: Exception) {
            // false tells the parent that this event was not consumed.
            false
        }
    }
}
