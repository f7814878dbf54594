/*
 * Gesture listener that claims only the finger lift ending a single tap; other gestures keep the
 * default false result.
 */
package com.ximalaya.qiqi.android.container.accompany

import android.view.GestureDetector
import android.view.MotionEvent

class SingleTapListener : GestureDetector.SimpleOnGestureListener() {
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return true
    }
}
