/*
 * Applies a reading-settings choice: it records the checked flag, asks the view model for a full
 * refresh, then has the fragment reload its data.
 */
package com.ximalaya.qiqi.android.container.navigation.extend.group

import com.ximalaya.qiqi.android.container.navigation.extend.land.RefreshType

internal class ShowReadingSettingsDialogRefresh(
    private val fragment: BreakThroughLandGroupFragmentV31,
    private val isChecked: Boolean,
) : () -> Unit {
    override fun invoke() {
        // The flag is set before the refresh, so the refresh already sees the new value.
        fragment.breakThroughViewModelOf().setChecked(isChecked)

        fragment.breakThroughViewModelOf().refresh(RefreshType.REFRESH_ALL)

        fragment.relayLoadData()
    }
}
