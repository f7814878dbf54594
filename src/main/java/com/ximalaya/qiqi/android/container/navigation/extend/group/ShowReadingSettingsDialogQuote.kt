/*
 * Toggle callback that passes its captured quote to the fragment's break-through view model
 * through updateQuote.
 */
package com.ximalaya.qiqi.android.container.navigation.extend.group

internal class ShowReadingSettingsDialogQuote(
    private val fragment: BreakThroughLandGroupFragmentV31,
    private val quote: String
) : (isChecked: Boolean) -> Unit {
    override fun invoke(isChecked: Boolean) {
        fragment.breakThroughViewModelOf().updateQuote(quote)
    }
}
