/*
 * Swaps the images the other way as the confirmation set starts: ivAvatar is removed from layout
 * and ivAvatarOk is shown. The end callback only defers to the base class.
 */
package com.ximalaya.qiqi.android.container.usercenter.setupuser

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class OkShowAnimatorListener(
    private val fragment: SetupUserFragment,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator?) {
        super.onAnimationEnd(animation)
    }

    override fun onAnimationStart(animation: Animator?) {
        super.onAnimationStart(animation)
        fragment.bindingOrNull?.apply {
            ivAvatar.visibility = View.GONE
            ivAvatarOk.visibility = View.VISIBLE
        }
    }
}
