// Stand-in for the live SDK UI's (com.baijiayun) room window base: a window builds its view once
// (onCreateView) and may let touches through to it (allowTouch); destroying it detaches the view.
package com.baijiayun.liveuibase.base

import android.content.Context
import android.view.View
import android.view.ViewGroup

abstract class BaseWindow(protected val context: Context) {
    var allowTouch = false
    val view: View by lazy { onCreateView(context) }

    abstract fun onCreateView(context: Context?): View

    open fun onDestroy() {
        (view.parent as? ViewGroup)?.removeView(view)
    }
}
