/*
 * Logs any throwable under the AccompanyTingViewModel tag, then runs the supplied error callback.
 */
package com.ximalaya.qiqi.android.container.accompany

import com.talreto.common.android.lib.util.UtilLog

internal class AlbumQueryErrorHandler(
    private val onError: () -> Unit,
) : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        UtilLog.e("AccompanyTingViewModel", t)
        onError.invoke()
    }
}
