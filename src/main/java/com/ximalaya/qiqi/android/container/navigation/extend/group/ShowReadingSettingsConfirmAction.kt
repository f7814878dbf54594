/*
 * Applies a confirmed reading-settings choice through three steps in order: it stores the checked
 * state in the fragment's view model, asks for a full refresh, and then reloads the fragment's
 * data.
 */
package com.ximalaya.qiqi.android.container.navigation.extend.group

import com.ximalaya.qiqi.android.container.navigation.extend.land.RefreshType

internal class ShowReadingSettingsConfirmAction(
    private val fragment: BreakThroughLandGroupFragment,
    private val isChecked: Boolean
) : Function0<Unit> {
    override fun invoke() {
        // The setting is written before the refresh is requested.
        fragment.breakThroughViewModel.updateReadingSetting(isChecked)
        fragment.breakThroughViewModel.refresh(RefreshType.REFRESH_ALL)
        fragment.reloadData()
    }
}
