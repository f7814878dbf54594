/*
 * Applies a lesson list response only while its requestId still equals the view model's
 * requestCount, so a newer request makes older responses stale. Stale responses call neither
 * callback. A current response first clears userLevelOverride. It then reports an
 * IllegalStateException for null data or for null or empty groups. Otherwise it stores the data,
 * calls initOrt and then onSuccess.
 */
package com.ximalaya.qiqi.android.container.navigation.extend

import com.ximalaya.qiqi.android.model.info.BreakThroughInfoV3
import com.ximalaya.qiqi.android.model.info.DataResponse

internal class QueryLessonListV3ResponseHandler(
private val requestId: Long,
private val model: BreakThroughViewModel,
private val onError: (Throwable) -> Unit,
private val onSuccess: (BreakThroughInfoV3) -> Unit
) : (DataResponse<BreakThroughInfoV3>) -> Unit {
override fun invoke(resp: DataResponse<BreakThroughInfoV3>) {
// Responses of outdated requests are ignored
if (requestId == model.requestCount) {
// Cleared for every current response, including ones that end in onError.
model.userLevelOverride = ""
val result = resp.data
if (result == null) {
onError(IllegalStateException("queryLessonListV3 data is null"))
} else if (result.groups.isNullOrEmpty()) {
onError(IllegalStateException("queryLessonListV3 groups is empty"))
} else {
// Stored before initOrt and onSuccess, so both run against the new data.
model.breakThroughInfoV3.value = result
model.initOrt()
onSuccess(result)
}
}
}
}
