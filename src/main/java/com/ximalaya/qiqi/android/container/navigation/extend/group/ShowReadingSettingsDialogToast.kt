/*
 * Singleton callback that shows the reading-mode tip as a toast through the application context,
 * so it holds no fragment or activity reference.
 */
package com.ximalaya.qiqi.android.container.navigation.extend.group

import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.UtilToast
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R

internal object ShowReadingSettingsDialogToast : () -> Unit {
    override fun invoke() {
        UtilToast.showSafe(
            UtilResource.getString(R.string.reading_mode_tips),
            MainApplication.getInstance().applicationContext
        )
    }
}
