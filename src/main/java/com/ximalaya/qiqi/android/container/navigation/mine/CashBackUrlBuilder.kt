/*
 * Builds the deep link that opens the cash-back H5 page, with the page URL encoded into the url
 * parameter. It defaults to the activity list page and switches to a sign calendar page when there
 * is exactly one entry.
 */
package com.ximalaya.qiqi.android.container.navigation.mine

import com.talreto.common.android.lib.util.UtilEncode
import com.ximalaya.qiqi.android.model.info.HomePageUserCashBackInfoBean
import inject.ApiEnv

object CashBackUrlBuilder {

    fun buildCashBackUrl(signUpInfo: List<HomePageUserCashBackInfoBean>?): String {

        var hcbUrl =
            "itingkid://wireless/H5_Page_Encode?url=" + UtilEncode.encodeUrlParam(
                ApiEnv.getBaseUrl() + "/gatekeeper/xmkp-ort-h5/cashBackActivityList"
            )

        // A null list, an empty list or a list with two or more entries keeps the list-page link,
        // as does a single null entry.
        if ((signUpInfo?.size ?: 0) == 1) {
            val info = signUpInfo?.get(0)
            info?.let { signInfo ->
                val activityStatus = when (signInfo.activityStatus) {
                    "未开始" -> "-1"
                    "已结束" -> "1"
                    else -> "0"
                }
                hcbUrl = "itingkid://wireless/H5_Page_Encode?url=" + UtilEncode.encodeUrlParam(
                    "${ApiEnv.getBaseUrl()}/gatekeeper/xmkp-ort-h5/signCalendar/${signInfo.semesterRef}?activityStatus=$activityStatus&source=1"
                )
            }
        }
        return hcbUrl
    }
}
