/*
 * Non-null data is stored in the view model's breakThroughInfo and then initOrt runs. Null data
 * calls onError with no throwable.
 */
package com.ximalaya.qiqi.android.container.navigation.extend

import com.ximalaya.qiqi.android.model.info.BreakThroughInfo
import com.ximalaya.qiqi.android.model.info.DataResponse

internal class QueryLessonListV2ResponseHandler(
private val onError: (Throwable?) -> Unit,
private val onSuccess: (BreakThroughInfo?) -> Unit,
private val model: BreakThroughViewModel
) : (DataResponse<BreakThroughInfo>) -> Unit {
override fun invoke(it: DataResponse<BreakThroughInfo>) {
val result = it.data
if (result != null) {
model.breakThroughInfo.value = result
model.initOrt()
} else {
onError(null)
}
// Runs in both branches. With null data, onSuccess receives null right after onError has been
// called.
onSuccess(it.data)
}
}
