/*
 * Handles a user status response: non-null data is published to the shared store and then
 * onSuccess runs, while null data calls onError and leaves the store untouched.
 */
package com.ximalaya.qiqi.android.container.navigation.extend

import com.talreto.common.android.lib.network.ResponseInfo
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.info.UserStatusInfo

internal class DeduceUserByOrderResponseHandler(
private val onError: () -> Unit,
private val onSuccess: () -> Unit
) : (ResponseInfo<UserStatusInfo>) -> Unit {
override fun invoke(it: ResponseInfo<UserStatusInfo>) {
val userStatusInfo = it.data
if (userStatusInfo != null) {
// The store is written before onSuccess, so anything reached from onSuccess already sees the new
// value.
StoreManager.deduceUserByOrderRet().value = userStatusInfo
onSuccess()
} else {
onError()
}
}
}
