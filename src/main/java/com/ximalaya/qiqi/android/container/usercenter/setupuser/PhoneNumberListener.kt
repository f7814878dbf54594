package com.ximalaya.qiqi.android.container.usercenter.setupuser

import com.talreto.common.android.lib.util.UtilLog

/**
 * Runs on each phone text change. btnNext is dimmed to 0.4 alpha while the text is blank and set
 * to full opacity otherwise. Then the fragment refreshes the input and its hint.
 */
class PhoneNumberListener(
    private val fragment: SetupUserFragment,
) : (String) -> Unit {
    override fun invoke(it: String) {
        UtilLog.d("SetupUserFragment", "-----phoneNum $it")
        fragment.requireBinding().btnNext.alpha = if (it.isBlank()) 0.4f else 1f
        fragment.updatePhoneInputState(fragment.requireBinding().phoneInput, fragment.requireBinding().phoneInputHint)
    }
}
