package com.talreto.common.android.lib.util

import android.view.View
import android.view.animation.OvershootInterpolator

/** The pop-in used when a dialog's content appears: it grows from 80% with a small overshoot. */
object UtilDialogSpringAnim {
    private const val START_SCALE = 0.8f
    private const val DURATION_MS = 300L

    fun applySpringAnim(view: View) {
        view.scaleX = START_SCALE
        view.scaleY = START_SCALE
        view.animate()
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(DURATION_MS)
            .setInterpolator(OvershootInterpolator())
            .start()
    }
}
