/*
 * Logs the throwable under the BreakThroughViewModel tag, then runs the no-argument onError, which
 * never sees the error.
 */
package com.ximalaya.qiqi.android.container.navigation.extend

import com.talreto.common.android.lib.util.UtilLog

internal class UserAbTestingErrorHandler(
    private val onError: () -> Unit,
) : Function1<Throwable, Unit> {

    override fun invoke(error: Throwable) {
        UtilLog.e("BreakThroughViewModel", error)
        onError()
    }
}
