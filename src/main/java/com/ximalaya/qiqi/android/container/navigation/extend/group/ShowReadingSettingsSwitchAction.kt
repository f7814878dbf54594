/*
 * When the reading-settings switch is toggled, pushes the captured quote into the fragment's view
 * model. The same quote is sent in both directions.
 */
package com.ximalaya.qiqi.android.container.navigation.extend.group

internal class ShowReadingSettingsSwitchAction(
    private val fragment: BreakThroughLandGroupFragment,
    private val quote: String
) : Function1<Boolean, Unit> {
    override fun invoke(isOpen: Boolean) {
        fragment.breakThroughViewModel.updateQuote(quote)
    }
}
