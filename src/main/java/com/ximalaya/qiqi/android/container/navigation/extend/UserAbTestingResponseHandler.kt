/*
 * Reduces an A/B test group response to a yes/no outcome: onSuccess runs when data is non-null,
 * and onError runs otherwise. The payload itself is never passed on, so callers learn only whether
 * it arrived.
 */
package com.ximalaya.qiqi.android.container.navigation.extend

import com.ximalaya.qiqi.android.model.info.DataResponse
import com.ximalaya.qiqi.android.model.info.UserAbTestGroupInfo

internal class UserAbTestingResponseHandler(
    private val onError: () -> Unit,
    private val onSuccess: () -> Unit,
) : Function1<DataResponse<UserAbTestGroupInfo>, Unit> {

    override fun invoke(response: DataResponse<UserAbTestGroupInfo>) {
        if (response.data != null) {
            onSuccess()
        } else {
            onError()
        }
    }
}
