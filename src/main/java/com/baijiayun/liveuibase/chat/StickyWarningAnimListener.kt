/*
 * Animator listener that hides the fragmentChatStickyOutOf3 view of the chat list as soon as the
 * animation it is attached to ends.
 */
package com.baijiayun.liveuibase.chat

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.baijiayun.liveuibase.databinding.FragmentPadChatListBinding

class StickyWarningAnimListener(private val binding: FragmentPadChatListBinding) :
    AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        binding.fragmentChatStickyOutOf3.visibility = View.GONE
    }
}
