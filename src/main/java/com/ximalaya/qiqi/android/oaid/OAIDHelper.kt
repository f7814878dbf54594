/*
 * Stores the device OAID locally and sends it, with the Android ID, HTTP user agent and app
 * channel, through NetworkApi.fetchDeviceToken, saving the returned data into
 * StoreManager.asoChannel.
 */
package com.ximalaya.qiqi.android.oaid

import android.content.Context
import com.talreto.common.android.lib.network.QHttpClient
import com.talreto.common.android.lib.util.UtilDevice
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.network.NetworkApi

object OAIDHelper {

    fun reportOAID(context: Context, oaid: String?) {
        // A null OAID is stored locally as an empty string, but the raw nullable value is what
        // goes into the request.
        UtilDevice.setOAID(oaid ?: "")
        val androidId = UtilDevice.getAndroidId(context)
        val userAgent = QHttpClient.getUserAgent()
        UtilLog.d("OaIdHelper", "----reportOAID 000 $androidId userAgent $userAgent")
        // The empty subscribe callbacks only start the request and consume its outcome, so a
        // failure is logged and goes no further.
        NetworkApi.fetchDeviceToken(
            userAgent,
            androidId,
            MainApplication.getInstance().getChannel(),
            oaid
        ).attemptGetResponseBody().composeForApi().doOnNext {
            UtilLog.d("OaIdHelper", "----reportOAID success ${it.data}")
            StoreManager.asoChannel().value = it.data
        }.doOnError {
            UtilLog.e("OaIdHelper", "-----reportOAID failed $it")
        }.subscribe({}, {})
    }

}
