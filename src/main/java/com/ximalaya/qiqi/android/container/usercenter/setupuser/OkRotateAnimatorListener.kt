/*
 * Chains the confirmation reveal: when the preceding animator ends, ivAvatarOk turns from -90° to
 * 0° while fading from alpha 0 to 1 over 300 ms with deceleration. OkShowAnimatorListener is
 * attached to that set, so the image becomes visible as the spin begins.
 */
package com.ximalaya.qiqi.android.container.usercenter.setupuser

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.animation.DecelerateInterpolator

class OkRotateAnimatorListener(
    private val fragment: SetupUserFragment,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator?) {
        super.onAnimationEnd(animation)
        // Stops when bindingOrNull is null; this check is what keeps the !! reads below from
        // throwing.
        fragment.bindingOrNull ?: return
        val animatorAvatar1 = ObjectAnimator.ofFloat(
            fragment.bindingOrNull!!.ivAvatarOk,
            "rotation",
            -90f,
            0f
        )
        val animatorAvatar2 = ObjectAnimator.ofFloat(
            fragment.bindingOrNull!!.ivAvatarOk,
            "alpha",
            0f,
            1f
        )
        AnimatorSet().apply {
            duration = 300
            interpolator = DecelerateInterpolator()
            playTogether(animatorAvatar1, animatorAvatar2)
            addListener(OkShowAnimatorListener(fragment))
            start()
        }
    }
}
