/*
 * Builds gatekeeper endpoint URLs on the current API base URL from an app name or a numeric type
 * code; unknown values give null.
 */
package com.ximalaya.qiqi.android.tool

import inject.ApiEnv

object GatekeeperUrls {

    fun getBaseUrl(): String = ApiEnv.Companion.getBaseUrl()

    /**
     * "xmkp-cpb-cocos-kid" maps to the xmkp-cpb-cocos-h5 path, not one named after itself.
     */
    fun getGatekeeperUrl(appName: String?): String? = when (appName) {
        "xmkp-reading-cocos" ->
            "${getBaseUrl()}/gatekeeper/xmkp-reading-cocos"

        "xmkp-cpb-cocos-kid" ->
            "${getBaseUrl()}/gatekeeper/xmkp-cpb-cocos-h5"

        "xmkp-ort-cocos-h5" ->
            "${getBaseUrl()}/gatekeeper/xmkp-ort-cocos-h5"

        else -> null
    }

    fun getGatekeeperUrlByType(type: String?): String? = when (type) {
        "8" ->
            "${getBaseUrl()}/gatekeeper/xmkp-reading-cocos"

        "29" ->
            "${getBaseUrl()}/gatekeeper/xmkp-ort-cocos-v5"

        else -> null
    }
}
