/*
 * Suspends for the first value of connectStatusFlow, throwing TimeoutCancellationException if none
 * arrives within 15 seconds.
 */
package com.ximalaya.qiqi.android.container.navigation.book

import com.ximalaya.qiqi.android.container.navigation.book.blufi.EspClient
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout

object ConnectStatusWait {
    suspend fun awaitConnectStatus(): Int {
        return withTimeout(15000L) {
            EspClient.connectStatusFlow.first()
        }
    }
}
