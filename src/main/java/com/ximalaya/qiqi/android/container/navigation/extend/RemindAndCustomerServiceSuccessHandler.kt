/*
 * Routes a DataResponse to one of two callbacks: onSuccess receives the payload when data is
 * non-null, and onError runs otherwise.
 */
package com.ximalaya.qiqi.android.container.navigation.extend

import com.ximalaya.qiqi.android.model.info.DataResponse
import com.ximalaya.qiqi.android.model.info.FinishOneCourseInfo

internal class RemindAndCustomerServiceSuccessHandler(
    private val onError: () -> Unit,
    private val onSuccess: (FinishOneCourseInfo) -> Unit,
) : Function1<DataResponse<FinishOneCourseInfo>, Unit> {

    override fun invoke(t: DataResponse<FinishOneCourseInfo>) {
        // onSuccess returns Unit, which is never null, so the elvis branch runs only when data is
        // null.
        t.data?.let { info -> onSuccess(info) } ?: onError()
    }
}
