/*
 * Handles a failed physical page-info request by logging the throwable and forwarding it to the
 * callback.
 */
package com.ximalaya.qiqi.android.container.accompany

import com.talreto.common.android.lib.util.UtilLog

import kotlin.jvm.functions.Function1

internal class PhysicalPageInfoErrorHandler(
    private val onError: (Throwable) -> Unit
) : Function1<Throwable?, Unit> {
    override fun invoke(t: Throwable?) {

        UtilLog.e("AccompanyTingViewModel", t)
        // t must be non-null: a null t is logged, then the !! throws NullPointerException and
        // onError is skipped.
        onError(t!!)
    }
}
