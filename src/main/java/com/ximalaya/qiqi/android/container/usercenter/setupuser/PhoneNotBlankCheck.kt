package com.ximalaya.qiqi.android.container.usercenter.setupuser

/**
 * True when phoneInput holds at least one non-whitespace character, so input made only of spaces
 * counts as empty.
 */
class PhoneNotBlankCheck(
    private val fragment: SetupUserFragment,
) : () -> Boolean {
    override fun invoke(): Boolean {
        val phoneNum = fragment.requireBinding().phoneInput.text.toString()
        return phoneNum.trim().isNotBlank()
    }
}
