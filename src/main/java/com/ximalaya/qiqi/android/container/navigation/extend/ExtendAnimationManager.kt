/*
 * Animates the label icon on RecyclerView rows and keeps every animator it starts in one shared
 * list, which cancelAll stops. slideOutAndRemove slides the icon at slidePosition down by its
 * height. When that slide ends, it hides the icon, cancels everything, detaches and refreshes that
 * row after a delay, and bounces the icon at bouncePosition. A bounce raises the icon over its
 * anchor, then loops the anchor up and down with the icon following until cancelAll.
 */
package com.ximalaya.qiqi.android.container.navigation.extend

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talreto.common.android.lib.R
import com.talreto.common.android.lib.util.UtilResource

object ExtendAnimationManager {

    /**
     * Animators stay here until cancelAll clears them; finished ones are not removed on their own.
     */
    private val animators = mutableListOf<ObjectAnimator>()

    @Synchronized
    fun cancelAll() {
        if (animators.isEmpty()) return
        // Cancelling fires onAnimationEnd, which may start and add new animators; those are
        // cancelled in the next round.
        while (animators.isNotEmpty()) {
            // Snapshot and clear before cancelling. Animators added by end callbacks then land in
            // the emptied list instead of the one being iterated.
            val running = animators.toList()
            animators.clear()
            for (animator in running) {
                animator.cancel()
            }
        }
    }

    private fun startBounce(view: RecyclerView, offset: Int) {
        // Returns quietly if the row is not laid out or lacks the icon or anchor view.
        val holder = view.findViewHolderForLayoutPosition(offset) ?: return
        val holderView = holder.itemView ?: return
        val iconView = holderView.findViewById<View>(R.id.iv_extend_course_label_bg) ?: return
        val anchorView = holderView.findViewById<View>(R.id.iv_extend_cover_frame) ?: return
        val dp8 = UtilResource.getDimensionPixelSize(R.dimen.margin_8)
        // The icon starts level with the anchor and rises until it overlaps it by margin_8. For
        // example, with anchor y 100, icon height 40 and margin_8 at 8 px, it ends at y 68.
        iconView.y = anchorView.y
        val animator = ObjectAnimator.ofFloat(
            iconView,
            "Y",
            iconView.y,
            iconView.y - iconView.height + dp8
        )
        animator.addListener(BounceListener(iconView, anchorView, dp8))
        animator.duration = 500
        animators.add(animator)
        animator.start()
    }

    fun slideOutAndRemove(recyclerView: RecyclerView, bouncePosition: Int, slidePosition: Int) {
        // A negative slidePosition or a row with no laid-out view skips the slide and goes
        // straight to cancel and bounce.
        val targetView = if (slidePosition >= 0) {
            recyclerView.findViewHolderForLayoutPosition(slidePosition)?.itemView
        } else {
            null
        }
        if (targetView == null) {
            cancelAll()
            startBounce(recyclerView, bouncePosition)
            return
        }
        // If the row lacks the icon view, nothing is cancelled and no bounce starts.
        val iconView = targetView.findViewById<View>(R.id.iv_extend_course_label_bg) ?: return
        val animator = ObjectAnimator.ofFloat(
            iconView,
            "Y",
            iconView.y,
            iconView.y + iconView.height
        )
        animator.duration = 300
        animator.addListener(
            SlideOutListener(iconView, recyclerView, bouncePosition, slidePosition)
        )
        animators.add(animator)
        animator.start()
    }

    private class BounceListener(
        private val iconView: View,
        private val anchorView: View,
        private val offset: Int
    ) : AnimatorListenerAdapter() {

        override fun onAnimationStart(animation: Animator) {
            super.onAnimationStart(animation)
            iconView.visibility = View.VISIBLE
        }

        /**
         * This also runs on cancel, so cancelling a bounce starts the loop below; that is why
         * cancelAll repeats until the list stays empty.
         */
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            val targetY = anchorView.y - UtilResource.getDimensionPixelSize(R.dimen.size_10)
            val animator = ObjectAnimator.ofFloat(anchorView, "Y", anchorView.y, targetY)
            animator.repeatCount = -1
            animator.duration = 1500
            animator.repeatMode = ValueAnimator.REVERSE
            animator.start()
            // The icon follows the anchor's looping Y with the same margin_8 overlap. The endless
            // loop stops only through cancelAll.
            animator.addUpdateListener { valueAnimator ->
                val newY = (valueAnimator.animatedValue as Float) - iconView.height + offset
                iconView.y = newY
            }
            animators.add(animator)
        }
    }

    private class SlideOutListener(
        private val iconView: View,
        private val recyclerView: RecyclerView,
        private val bouncePosition: Int,
        private val slidePosition: Int
    ) : AnimatorListenerAdapter() {

        override fun onAnimationStart(animation: Animator) {
            super.onAnimationStart(animation)
            iconView.visibility = View.VISIBLE
        }

        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            iconView.visibility = View.INVISIBLE
            cancelAll()
            // The row removal is posted on the icon view 200 ms later, while the bounce starts at
            // once.
            iconView.postDelayed(
                { removeAndNotify(recyclerView, slidePosition) },
                200
            )
            startBounce(recyclerView, bouncePosition)
        }

        private fun removeAndNotify(rv: RecyclerView, position: Int) {
            // Detaches the row's view, then notifyItemChanged makes the adapter rebind that
            // position. A null layout manager or adapter skips that step.
            rv.layoutManager?.findViewByPosition(position)?.let { rv.layoutManager?.removeView(it) }
            rv.adapter?.notifyItemChanged(position)
        }
    }
}
