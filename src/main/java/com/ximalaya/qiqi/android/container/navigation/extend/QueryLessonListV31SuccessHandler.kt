/*
 * Applies a lesson-list response to the view model, but only if its request id still matches
 * viewModel.requestCount. Missing data or null/empty groups go to onError as an
 * IllegalStateException. Otherwise the info is stored in breakThroughInfoV3, initOrt runs, and
 * then onSuccess is called.
 */
package com.ximalaya.qiqi.android.container.navigation.extend

import com.ximalaya.qiqi.android.model.info.BreakThroughInfoV3
import com.ximalaya.qiqi.android.model.info.DataResponse

internal class QueryLessonListV31SuccessHandler(
    private val requestId: Long,
    private val viewModel: BreakThroughViewModel,
    private val onError: (Throwable) -> Unit,
    private val onSuccess: (BreakThroughInfoV3) -> Unit,
) : Function1<DataResponse<BreakThroughInfoV3>, Unit> {

    override fun invoke(response: DataResponse<BreakThroughInfoV3>) {
        // Ignore results of an outdated request
        if (requestId != viewModel.requestCount) return
        // The override is cleared for every current response, including one that then fails the
        // checks below.
        viewModel.userLevelOverride = ""
        val info = response.data
        if (info == null) {
            onError(IllegalStateException("queryLessonListV31 data is null"))
            return
        }
        if (info.groups.isNullOrEmpty()) {
            onError(IllegalStateException("queryLessonListV31 groups is empty"))
            return
        }

        // The value is set before initOrt, so initOrt and onSuccess both run after
        // breakThroughInfoV3 holds the new info.
        viewModel.breakThroughInfoV3.value = info
        viewModel.initOrt()
        onSuccess(info)
    }
}
