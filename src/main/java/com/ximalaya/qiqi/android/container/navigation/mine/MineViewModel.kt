/*
 * Builds the deep link for the cash-back entry and loads the user profile into StoreManager.
 * buildCashBackUrl reads the cash-back info already held in StoreManager's user info, which
 * getUserInfo refreshes from NetworkApi. Subscriptions made by getUserInfo go into one
 * CompositeDisposable that onCleared disposes.
 */
package com.ximalaya.qiqi.android.container.navigation.mine

import androidx.lifecycle.ViewModel
import com.talreto.common.android.lib.util.UtilEncode
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.addTo
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.info.HomePageUserCashBackInfoBean
import com.ximalaya.qiqi.android.model.info.UserInfo
import com.ximalaya.qiqi.android.network.NetworkApi
import inject.ApiEnv
import io.reactivex.disposables.CompositeDisposable

class MineViewModel : ViewModel() {
    private val disposables = CompositeDisposable()

    fun buildCashBackUrl(): String {
        var url =
            "itingkid://wireless/H5_Page_Encode?url=" + UtilEncode.encodeUrlParam(
                ApiEnv.getBaseUrl() + "/gatekeeper/xmkp-ort-h5/cashBackActivityList"
            )
        // If the user info or its cash-back result is missing, list is null and the list-page link
        // is returned.
        val userInfoResult = StoreManager.userInfo().value?.userCashBackInfoResult
        val list =
            userInfoResult?.entitiesList
        // Only a single cash-back activity links straight to its sign calendar
        val resultBean: HomePageUserCashBackInfoBean? =
            if (list?.size == 1) list[0] else null
        if (resultBean != null) {
            // One listed status label gives -1 and the other gives 1; any other value, null
            // included, gives 0.
            val url_param = when (resultBean.activityStatus) {
                "未开始" -> "-1"
                "已结束" -> "1"
                else -> "0"
            }
            // The whole inner address, query included, is encoded as the url parameter, so
            // activityStatus travels inside it.
            url =
                "itingkid://wireless/H5_Page_Encode?url=" + UtilEncode.encodeUrlParam(
                    ApiEnv.getBaseUrl() + "/gatekeeper/xmkp-ort-h5/signCalendar/" + resultBean.semesterRef + "?activityStatus=" + url_param
                )
        }
        return url
    }

    fun getUserInfo(
        onError: () -> Unit = {},
        onSuccess: (UserInfo) -> Unit = {}
    ) {
        NetworkApi.fetchUserInfo().attemptGetResponseBody()
            .composeForApi()
            .doOnNext { info ->
                val userInfo = info.data
                // A response whose data is null counts as a failure and leaves the stored user
                // info unchanged.
                if (userInfo != null) {
                    StoreManager.userInfo().value = userInfo
                    onSuccess.invoke(userInfo)
                } else {
                    onError.invoke()
                }
            }
            .doOnError { t ->
                onError.invoke()
                UtilLog.e("MineViewModel", t)
            }
            .doOnSubscribe {
                // Registering the subscription here lets onCleared cancel a request still in
                // flight.
                it.addTo(disposables)
            }
            .subscribe({}, {})
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }
}
