package com.ximalaya.qiqi.android.container.usercenter.setupuser

import com.talreto.common.android.lib.util.UtilKeyboard

/**
 * Dismisses the phoneInput keyboard, then advances through proceedToNextStep; requireContext
 * throws if the fragment is detached.
 */
class ProceedAfterKeyboardHideSecond(
    private val fragment: SetupUserFragment,
) : () -> Unit {
    override fun invoke() {
        UtilKeyboard.hideSoftInput(fragment.requireContext(), fragment.requireBinding().phoneInput)
        fragment.proceedToNextStep()
    }
}
