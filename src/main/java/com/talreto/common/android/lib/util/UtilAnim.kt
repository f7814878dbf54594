package com.talreto.common.android.lib.util

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View

object UtilAnim {

    /** Runs a value from 0f to 1f over [duration] ms, calling [onUpdate] on each frame. */
    fun animValue(duration: Long = 150L, onUpdate: (ValueAnimator) -> Unit): ValueAnimator {
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = duration
        animator.addUpdateListener { onUpdate(it) }
        animator.start()
        return animator
    }

    /** Moves [view] along Y from [from] to [to]. */
    fun animTranslateY(view: View, from: Float, to: Float, duration: Long = 300L): ObjectAnimator {
        val animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, from, to)
        animator.duration = duration
        animator.start()
        return animator
    }
}
