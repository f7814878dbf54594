/*
 * Passes the first resource entry and the business type to onSuccess when the response carries a
 * non-empty resource list.
 */
package com.ximalaya.qiqi.android.container.navigation.extend

import com.talreto.common.android.lib.network.ResponseInfo
import com.ximalaya.qiqi.android.model.info.AddTeacherDialogInfo
import com.ximalaya.qiqi.android.model.info.ResourceInfoBean

internal class QueryAddTeacherDialogResponseHandler(
private val onSuccess: (ResourceInfoBean, Int) -> Unit
) : (ResponseInfo<AddTeacherDialogInfo>) -> Unit {
override fun invoke(it: ResponseInfo<AddTeacherDialogInfo>) {
val resourceInfo = it.data?.resourceInfos
// If data is null, or the list is null or empty, no callback runs, so there is no failure path
// here.
if (!resourceInfo.isNullOrEmpty()) {
val info = resourceInfo.first()
// A missing businessType is sent as 0.
onSuccess(info, it.data?.businessType ?: 0)
}
}
}
