/*
 * Non-null response data is stored in the view model's needPullCarding and then handed to
 * onSuccess. Null data calls onError and leaves needPullCarding unchanged.
 */
package com.ximalaya.qiqi.android.container.navigation.extend

import com.ximalaya.qiqi.android.model.info.DataResponse
import com.ximalaya.qiqi.android.model.info.NeedPullCardingInfo

internal class NeedPullCardingResponseHandler(
private val onError: () -> Unit,
private val model: BreakThroughViewModel,
private val onSuccess: (NeedPullCardingInfo) -> Unit
) : (DataResponse<NeedPullCardingInfo>) -> Unit {
override fun invoke(it: DataResponse<NeedPullCardingInfo>) {
val result = it.data
if (result != null) {
// Set before onSuccess, so the callback and any observers of needPullCarding see the same result.
model.needPullCarding.value = result
onSuccess(result)
} else {
onError()
}
}
}
