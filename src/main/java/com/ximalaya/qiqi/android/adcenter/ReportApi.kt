/*
 * Builds the JSON activation body from the action type, the app's device id, the platform code and
 * the optional fields. It returns the NetworkApi.submitJson call, passed through the shared
 * response helpers, as an Observable that BaseStoreApi.report subscribes to.
 */
package com.ximalaya.qiqi.android.adcenter

import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.google.gson.JsonObject
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.model.info.DataResponse
import com.ximalaya.qiqi.android.network.NetworkApi
import io.reactivex.Observable

/**
 * 应用商店归因激活上报接口
 *
 * 向后端上报渠道归因数据
 */
object ReportApi {

    fun reportActivation(
        actionType: Int,
        platformType: Int,
        installReferrer: String?,
        huaweiCursor: String?,
        oaid: String?
    ): Observable<DataResponse<Any>> {
        val payload = JsonObject().apply {
            addProperty("actionType", actionType)
            addProperty("deviceId", MainApplication.app.getAppDeviceId())
            addProperty("platformType", platformType)
            val userId = MainApplication.app.getUid()
            // userId is sent only when positive, so a uid of 0 or below is left out of the body.
            if (userId > 0) {
                addProperty("userId", userId)
            }
            // Null or empty strings are omitted rather than sent as empty properties. For example,
            // a report carrying only huaweiCursor has no installReferrer key.
            if (!installReferrer.isNullOrEmpty()) {
                addProperty("installReferrer", installReferrer)
            }
            if (!huaweiCursor.isNullOrEmpty()) {
                addProperty("huaweiCursor", huaweiCursor)
            }
            if (!oaid.isNullOrEmpty()) {
                addProperty("oaid", oaid)
            }
        }
        return NetworkApi.submitJson(payload)
            .attemptGetResponseBody()
            .composeForApi()
    }
}
