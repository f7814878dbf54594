package com.ximalaya.qiqi.android.container.usercenter.setupuser

/**
 * True only when the fragment's birthday is neither null nor empty.
 */
class BirthdayFilledCheck(
    private val fragment: SetupUserFragment,
) : () -> Boolean {
    override fun invoke(): Boolean {
        return !fragment.birthday.isNullOrEmpty()
    }
}
