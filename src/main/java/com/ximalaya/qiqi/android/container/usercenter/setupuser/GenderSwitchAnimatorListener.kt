/*
 * Moves the screen from gender choice to the result panel. At the start, both the male and female
 * choice views become invisible but keep their layout space. At the end, the result panel is shown
 * and the girl container is removed. slidLeft(false) runs on tagsContainerInner at once and on
 * panelGirl 150 ms later.
 */
package com.ximalaya.qiqi.android.container.usercenter.setupuser

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

import com.talreto.common.android.lib.util.slidLeft

import app.shared.base.android.databinding.SetupUserBinding

class GenderSwitchAnimatorListener(
    private val fragment: SetupUserFragment,
) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator?) {
        fragment.bindingOrNull?.apply {
            // Hide the selection views while animating
            maleTagPanel.visibility = View.INVISIBLE
            tvSelectMale.visibility = View.INVISIBLE
            femaleTagPanel.visibility = View.INVISIBLE
            tvSelectFemale.visibility = View.INVISIBLE
        }
    }

    override fun onAnimationEnd(animation: Animator?) {
        fragment.bindingOrNull?.apply {
            // Slide the boy panel in now and the girl panel shortly after
            genderResultPanel.visibility = View.VISIBLE
            girlPanelContainer.visibility = View.GONE
            tagsContainerInner.slidLeft(false)
            // The delay staggers the two panels, so panelGirl follows 150 ms after
            // tagsContainerInner.
            panelGirl.postDelayed(
                {
                    slideInGirlPanel(this)
                },
                150
            )
        }
    }

    private fun slideInGirlPanel(it: SetupUserBinding) {
        // The delayed task can run after the binding is gone, so it checks again before touching
        // panelGirl.
        fragment.bindingOrNull ?: return
        it.panelGirl.visibility = View.VISIBLE
        it.panelGirl.slidLeft(false)
    }
}
