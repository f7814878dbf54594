/*
 * Chooses success or failure by whether the response data is present: non-null data goes to
 * onSuccess, and null data calls onError.
 */
package com.ximalaya.qiqi.android.container.navigation.extend

import com.talreto.common.android.lib.network.ResponseInfo
import com.ximalaya.qiqi.android.model.info.KipperTipInfoDto

internal class BckKipperInfoResponseHandler(
private val onSuccess: (KipperTipInfoDto) -> Unit,
private val onError: (Throwable?) -> Unit
) : (ResponseInfo<KipperTipInfoDto>) -> Unit {
override fun invoke(it: ResponseInfo<KipperTipInfoDto>) {
val tipInfo = it.data
if (tipInfo != null) {
onSuccess(tipInfo)
} else {
// Null is passed because nothing was thrown; only the data is missing.
onError(null)
}
}
}
