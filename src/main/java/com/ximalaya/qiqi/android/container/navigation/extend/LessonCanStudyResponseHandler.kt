/*
 * Counts a response as success only when its data exists and res is exactly true. Null data, a
 * null res or a false res all call onError.
 */
package com.ximalaya.qiqi.android.container.navigation.extend

import com.ximalaya.qiqi.android.model.info.CanStudyInfo
import com.ximalaya.qiqi.android.model.info.DataResponse

internal class LessonCanStudyResponseHandler(
private val onSuccess: () -> Unit,
private val onError: () -> Unit
) : (DataResponse<CanStudyInfo>) -> Unit {
override fun invoke(it: DataResponse<CanStudyInfo>) {
if (it.data?.res == true) {
onSuccess()
} else {
onError()
}
}
}
