/*
 * Shows the reading-settings toast text. This singleton holds no state, so one instance serves
 * every caller.
 */
package com.ximalaya.qiqi.android.container.navigation.extend.group

import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.UtilToast
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R

internal object ShowReadingSettingsToastAction : Function0<Unit> {
    override fun invoke() {
        // The message comes from a string resource and is shown with the application context, so
        // no fragment or activity needs to be alive when it runs.
        UtilToast.showSafe(
            UtilResource.getString(R.string.break_through_reading_settings_toast),
            MainApplication.getInstance().applicationContext
        )
    }
}
