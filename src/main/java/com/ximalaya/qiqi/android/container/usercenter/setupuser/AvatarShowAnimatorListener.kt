/*
 * Swaps the avatar images as the reveal set starts: ivAvatar becomes visible and ivAvatarOk is
 * removed from layout. The end callback only defers to the base class.
 */
package com.ximalaya.qiqi.android.container.usercenter.setupuser

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class AvatarShowAnimatorListener(
    private val fragment: SetupUserFragment,
) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator?) {
        super.onAnimationStart(animation)
        fragment.bindingOrNull?.apply {
            ivAvatar.visibility = View.VISIBLE
            ivAvatarOk.visibility = View.GONE
        }
    }

    override fun onAnimationEnd(animation: Animator?) {
        super.onAnimationEnd(animation)
    }
}
