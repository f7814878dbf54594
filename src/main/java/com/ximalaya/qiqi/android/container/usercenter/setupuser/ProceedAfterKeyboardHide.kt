package com.ximalaya.qiqi.android.container.usercenter.setupuser

import com.talreto.common.android.lib.util.UtilKeyboard

/**
 * Hides the keyboard for phoneInput first, then calls proceedToNextStep, so the next step starts
 * with the keyboard already dismissed.
 */
class ProceedAfterKeyboardHide(
    private val fragment: SetupUserFragment,
) : () -> Unit {
    override fun invoke() {
        UtilKeyboard.hideSoftInput(fragment.requireContext(), fragment.requireBinding().phoneInput)
        fragment.proceedToNextStep()
    }
}
