// Loop stand-in for the project's own src/main/java/com/ximalaya/qiqi/android/network/CommonServices.kt, which stays out of the
// build (network/NetworkApi and tool/HttpExceptionHandler are not in yet). Only fetchUserInfo as the
// launcher calls it: without the network layer the fetch fails, so onError runs.
// Delete this file when the real one compiles.
package com.ximalaya.qiqi.android.network

import com.ximalaya.qiqi.android.model.info.UserInfo

object CommonServices {
    fun fetchUserInfo(
        useCache: Boolean = false,
        judgeUiRefresh: Boolean = false,
        onSuccess: (UserInfo) -> Unit = {},
        onError: (Throwable) -> Unit = {},
        onPreFetch: () -> Unit = {},
    ) {
        onPreFetch()
        onError(IllegalStateException("network layer not in the build"))
    }
}
