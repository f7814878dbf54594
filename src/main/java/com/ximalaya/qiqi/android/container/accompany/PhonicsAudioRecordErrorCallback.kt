/*
 * Error handler that logs the given Throwable under the NavigationActivity tag.
 */
package com.ximalaya.qiqi.android.container.accompany

import com.talreto.common.android.lib.util.UtilLog

internal val PhonicsAudioRecordErrorCallback: (Throwable) -> Unit = {
    UtilLog.e("NavigationActivity", it)
}
