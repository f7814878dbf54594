/*
 * Advances a responder preparation countdown. Each Long tick writes the remaining count into the
 * prepare view, and the tick equal to prepareTime swaps that view for the responder button.
 */
package com.baijiayun.liveuibase.base

import com.baijiayun.bjyutils.query.QueryPlus
import com.baijiayun.liveuibase.R
import kotlin.jvm.internal.Lambda

    internal class LiveRoomActivityShowResponderPrepare1(private val prepareTime: Int, private val activity: LiveRoomActivity) : Lambda<Unit>(1), (Long) -> Unit {
    override fun invoke(p1: Long) {
        // Example: with prepareTime 3, tick 3 removes the prepare view and shows the button, and
        // the label below is still set to 0.
        if (p1 == prepareTime.toLong()) {
            activity.responderButtonContainer?.removeView(activity.responderPrepareView)
            activity.showResponderButton()
        }
        QueryPlus.with(activity.responderPrepareView).id(R.id.responder_student_counting_down).text((prepareTime - p1).toString())
    }

}
