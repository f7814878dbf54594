/*
 * Logs the throwable under the BreakThroughViewModel tag, then runs a no-argument onError that
 * never receives the error.
 */
package com.ximalaya.qiqi.android.container.navigation.extend

import com.talreto.common.android.lib.util.UtilLog

internal class RemindAndCustomerServiceErrorHandler(
    private val onError: () -> Unit,
) : Function1<Throwable, Unit> {

    override fun invoke(throwable: Throwable) {
        UtilLog.e("BreakThroughViewModel", throwable)
        onError()
    }
}
