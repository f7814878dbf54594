// Stand-in for the live SDK UI's (com.baijiayun) turntable (a wheel of six numbered sectors). A turn
// rotates the wheel the given rounds and stops on the chosen sector; it shows that sector's label.
package com.baijiayun.liveuibase.widgets

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

class TurntableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    var isTurning = false
        private set
    private var sectorColor = 0
    private var centerBottomColor = 0
    private var animator: ObjectAnimator? = null

    init {
        gravity = Gravity.CENTER
    }

    fun setSectorColor(color: Int) {
        sectorColor = color
    }

    fun setCenterBottomColor(color: Int) {
        centerBottomColor = color
    }

    fun startTurn(select: String, rounds: Int) {
        val sector = (select.toIntOrNull() ?: 1) - 1
        isTurning = true
        animator = ObjectAnimator.ofFloat(this, "rotation", 0f, rounds * 360f + sector * 60f).apply {
            duration = rounds * 1000L
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    isTurning = false
                    text = select
                }
            })
            start()
        }
    }

    fun release() {
        animator?.cancel()
        animator = null
    }
}
