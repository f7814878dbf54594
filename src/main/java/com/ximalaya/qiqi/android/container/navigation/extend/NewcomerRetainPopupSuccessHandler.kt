/*
 * Splits a ResponseInfo into one of two callbacks: onSuccess receives the payload when data is
 * present, and onError runs otherwise.
 */
package com.ximalaya.qiqi.android.container.navigation.extend

import com.talreto.common.android.lib.network.ResponseInfo
import com.ximalaya.qiqi.android.model.info.NewUserRetainInfo

internal class NewcomerRetainPopupSuccessHandler(
    private val onError: () -> Unit,
    private val onSuccess: (NewUserRetainInfo) -> Unit,
) : Function1<ResponseInfo<NewUserRetainInfo>, Unit> {

    override fun invoke(t: ResponseInfo<NewUserRetainInfo>) {
        // A response whose data is null counts as a failure even though the request itself
        // returned.
        t.data?.let { info ->
            onSuccess(info)
        } ?: onError()
    }
}
