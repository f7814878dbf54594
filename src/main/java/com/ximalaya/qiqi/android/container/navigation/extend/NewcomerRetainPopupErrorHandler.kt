/*
 * Adapts a no-argument error callback to a Throwable consumer: the throwable is logged with its
 * message, then the callback runs without seeing it.
 */
package com.ximalaya.qiqi.android.container.navigation.extend

import com.talreto.common.android.lib.util.UtilLog

internal class NewcomerRetainPopupErrorHandler(
    private val onError: () -> Unit,
) : Function1<Throwable, Unit> {

    override fun invoke(it: Throwable) {
        UtilLog.e("BreakThroughViewModel", "----onError " + it)
        onError()
    }
}
