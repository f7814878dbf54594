package com.ximalaya.qiqi.android.network

/** The policy pages that the launcher links to, from the environment's base address. */
object ServiceUrls {
    fun userAgreementUrl(): String = UrlConfig.getUserAgreementUrl()

    fun privacyPolicyUrl(): String = UrlConfig.getPrivacyPolicyUrl()

    fun permissionListUrl(): String = UrlConfig.getBaseUrl() + "/xmkp-fe-service/policy/qqx-permission-list"
}
