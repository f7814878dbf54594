package com.ximalaya.qiqi.android.container.usercenter.setupuser

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * Forwards the exit animation's end, which Android also delivers after a cancel, to
 * onExitAnimationEnd.
 */
class ExitAnimatorListener(
    private val fragment: SetupUserFragment,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator?) {
        fragment.onExitAnimationEnd()
    }
}
