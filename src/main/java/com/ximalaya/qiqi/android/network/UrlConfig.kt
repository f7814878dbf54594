/*
 * Builds the app's page and passport addresses from the domain name supplied by ServerUrlConfig,
 * choosing between a release host and a test host by DisplayMode.isModeZero. The hosts and every
 * page URL are private vals evaluated once, in declaration order, when the object is first
 * accessed. The page URLs therefore keep whichever host was selected at that moment, while
 * getPassportUrl reads the mode again on each call.
 */
package com.ximalaya.qiqi.android.network

import com.ximalaya.qiqi.android.tool.DisplayMode
import com.ximalaya.qiqi.android.tool.ServerUrlConfig

object UrlConfig {

    /**
     * Must stay declared above every URL built from getBaseUrl, because object properties
     * initialize top to bottom and a host declared later would still be null in those
     * initializers.
     */
    private val baseUrl = DisplayMode.onServer("https://m." + ServerUrlConfig.getDomainName() + ".com")

    private val testBaseUrl = DisplayMode.onServer("https://m.test." + ServerUrlConfig.getDomainName() + ".com")

    // 基础域名
    fun getBaseUrl() = if (DisplayMode.isModeZero()) testBaseUrl else baseUrl

    fun getReleaseBaseUrl() = baseUrl

    fun getTestBaseUrl() = testBaseUrl

    // 兑换码
    private val redeemCodeUrl = getBaseUrl() + "/gatekeeper/xmkp-growth-marketing/redeemCode"

    fun getRedeemCodeUrl() = redeemCodeUrl

    // 用户服务协议
    private val userAgreementUrl = getBaseUrl() + "/xmkp-fe-service/policy/qqx-user-service-agreement"

    fun getUserAgreementUrl() = userAgreementUrl


    // 隐私政策
    private val privacyPolicyUrl =
            getBaseUrl() + "/xmkp-fe-service/policy/qqx-privacy-info-protect-policy"

    fun getPrivacyPolicyUrl() = privacyPolicyUrl

    // passport 域名，每次调用时按当前模式重新计算
    fun getPassportUrl(): String {
        val domainName = ServerUrlConfig.getDomainName()
        return DisplayMode.onServer(if (DisplayMode.isModeZero()) "https://passport.test." + domainName + ".com"
        else "https://passport." + domainName + ".com")
    }

    // unbind phone
    private val unbindPhoneUrl =
            getPassportUrl() + "/page/m/unbindphone?isHideNavBar=true"

    /**
     * Returns the passport address captured at initialization, not a fresh getPassportUrl result,
     * so later mode changes do not reach it.
     */
    fun getUnbindPhoneUrl() = unbindPhoneUrl

    // 训练营用户服务协议
    private val campUserAgreementUrl =
            getBaseUrl() + "/xmkp-fe-service/policy/qqx-camp-user-service-agreement"

    fun getCampUserAgreementUrl() = campUserAgreementUrl

    // 儿童个人信息保护协议
    private val childPrivacyPolicyUrl =
            getBaseUrl() + "/xmkp-fe-service/policy/qqx-child-person-info-protect-policy"

    fun getChildPrivacyPolicyUrl() = childPrivacyPolicyUrl


    // spell-together 用户信息
    private val spellTogetherUserInfoUrl =
            getBaseUrl() + "/gatekeeper/xmkp-spell-together/userInfo"

    fun getSpellTogetherUserInfoUrl() = spellTogetherUserInfoUrl


}
