/*
 * Hides the countdown view it was built with, so each instance affects only that one view.
 */
package com.baijiayun.liveuibase.base

import android.view.View
import com.baijiayun.liveuibase.widgets.LiveCountdownView
import kotlin.jvm.internal.Lambda

internal class LiveRoomActivityShowLiveCountDownView12(private val countdownView: LiveCountdownView) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        countdownView.visibility = View.GONE
    }

}
