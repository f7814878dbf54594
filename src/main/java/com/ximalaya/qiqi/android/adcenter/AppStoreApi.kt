/*
 * Builds a login request enriched with referrer and OAID fields from the store integration that
 * matches the app's channel, and sends status codes and login results to store integrations.
 * collectLoginRequest picks the store and reads its report data on the IO scheduler. If that read
 * fails or takes longer than 3 seconds, it falls back to the request without those fields. Login
 * results are routed back by platform type.
 */
package com.ximalaya.qiqi.android.adcenter

import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.model.info.RegisterAndQueryUserInfoRequest
import java.util.concurrent.TimeUnit
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

object AppStoreApi {
    val stores: List<BaseStoreApi> = listOf(
        HuaweiStoreApi,
        HonorStoreApi,
        VivoStoreApi,
        XiaomiStoreApi,
        OppoStoreApi
    )

    fun collectLoginRequest(timestamp: Long): Observable<RegisterAndQueryUserInfoRequest> {
        val app = MainApplication.instance
        // The first store in list order whose channels include the current channel wins; with no
        // match, the platform type becomes 0 and nothing is reported.
        val store = stores.firstOrNull { it.getTargetChannels().contains(app.channelName()) }
        val request = RegisterAndQueryUserInfoRequest(
            store?.getPlatformType() ?: 0,
            app.deviceId(),
            timestamp
        )
        return Observable
            .fromCallable { buildLoginRequest(store, request) }
            .subscribeOn(Schedulers.io())
            .timeout(3, TimeUnit.SECONDS)
            .onErrorReturn { throwable ->
                store?.report("-1", "login collect failed: ${throwable.message}")
                // Emitting the base request instead of the error lets callers still get a request
                // after a timeout.
                request
            }
            .doOnNext { current ->
                val referrer = current.huaweiCursor.ifEmpty { current.installReferrer }
                store?.report("2", "login referrer ${if (referrer.isEmpty()) "empty" else "length=${referrer.length}"}")
            }
    }

    // Status 1 is passed on as 1 and status 2 as 7; other values are ignored.
    @JvmStatic
    fun notifyStoresStatus(status: Int) {
        val mapped = when (status) {
            1 -> 1
            2 -> 7
            else -> return
        }
        // Every store gets the mapped status, not only the one matching the channel.
        stores.forEach { it.report(mapped) }
    }
    fun reportLoginResult(requestSwitch: RegisterAndQueryUserInfoRequest, code: String, bossId: String) {
        // Matches on platform type rather than channel, so the result reaches the store whose type
        // was put into the request.
        val store = stores.firstOrNull { it.getPlatformType() == requestSwitch.platformType }
        store?.report(code, bossId)
    }

    // Fills the request with what the store reports, using empty strings for missing values.
    private fun buildLoginRequest(
        store: BaseStoreApi?,
        request: RegisterAndQueryUserInfoRequest
    ): RegisterAndQueryUserInfoRequest {
        val big = store?.getReportData2() ?: StoreReportData()
        return request.copy(
            huaweiCursor = big.huaweiCursor.orEmpty(),
            installReferrer = big.installReferrer.orEmpty(),
            oaid = big.oaid.orEmpty()
        )
    }
}
