/*
 * Only logs the throwable under the BreakThroughViewModel tag; no callback runs, so the error goes
 * no further.
 */
package com.ximalaya.qiqi.android.container.navigation.extend

import com.talreto.common.android.lib.util.UtilLog

internal object ReportInfoErrorLogger : Function1<Throwable, Unit> {

    override fun invoke(throwable: Throwable) {
        UtilLog.e("BreakThroughViewModel", throwable)
    }
}
