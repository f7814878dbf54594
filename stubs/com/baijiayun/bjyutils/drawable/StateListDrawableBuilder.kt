// Stand-in for the live SDK's (com.baijiayun) state drawable builder: one drawable when selected,
// another otherwise.
package com.baijiayun.bjyutils.drawable

import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable

class StateListDrawableBuilder {
    private var normal: Drawable? = null
    private var selected: Drawable? = null

    fun normal(drawable: Drawable) = apply { normal = drawable }

    fun selected(drawable: Drawable) = apply { selected = drawable }

    fun build() = StateListDrawable().apply {
        selected?.let { addState(intArrayOf(android.R.attr.state_selected), it) }
        normal?.let { addState(intArrayOf(), it) }
    }
}
