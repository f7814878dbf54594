package com.ximalaya.qiqi.android.container.usercenter.setupuser

import com.talreto.common.android.lib.util.UtilKeyboard

/**
 * Only hides the soft keyboard for phoneInput; requireContext throws when the fragment is
 * detached.
 */
class HideKeyboardOnly(
    private val fragment: SetupUserFragment,
) : () -> Unit {
    override fun invoke() {
        UtilKeyboard.hideSoftInput(fragment.requireContext(), fragment.requireBinding().phoneInput)
    }
}
