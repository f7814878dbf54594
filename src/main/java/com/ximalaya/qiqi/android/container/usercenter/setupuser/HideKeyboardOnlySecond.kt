package com.ximalaya.qiqi.android.container.usercenter.setupuser

import com.talreto.common.android.lib.util.UtilKeyboard

/**
 * Hides the soft keyboard bound to phoneInput and nothing more; needs an attached fragment.
 */
class HideKeyboardOnlySecond(
    private val fragment: SetupUserFragment,
) : () -> Unit {
    override fun invoke() {
        UtilKeyboard.hideSoftInput(fragment.requireContext(), fragment.requireBinding().phoneInput)
    }
}
