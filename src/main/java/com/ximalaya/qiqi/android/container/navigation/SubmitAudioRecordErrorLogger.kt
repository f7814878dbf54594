/*
 * Error callback for audio record submission; it logs the throwable under the NavigationActivity
 * tag.
 */
package com.ximalaya.qiqi.android.container.navigation

import com.talreto.common.android.lib.util.UtilLog

private object SubmitAudioRecordErrorLogger : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        UtilLog.e("NavigationActivity", throwable)
    }
}
