/*
 * Hides the activity's message wall text view for any Long it receives; a null view is skipped.
 */
package com.baijiayun.liveuibase.base

import android.view.View
import kotlin.jvm.internal.Lambda

internal class LiveRoomActivityInitMsgWallTextView111(private val activity: LiveRoomActivity) : Lambda<Unit>(1), (Long) -> Unit {
    override fun invoke(p1: Long) {
        activity.msgWallTextView?.visibility = View.GONE
    }

}
