/*
 * Logs a custom URL query failure with its throwable text, then runs the supplied error callback.
 */
package com.ximalaya.qiqi.android.container.accompany

import com.talreto.common.android.lib.util.UtilLog

internal class CustomUrlErrorHandler(
    private val onError: () -> Unit,
) : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        UtilLog.e("AccompanyTingViewModel", "queryCustomUrlAudios error: $t")
        onError.invoke()
    }
}
