/*
 * Builds the plain maps sent to Flutter as device, network and login events, each tagged with a
 * "method" key that names the event. Screen sizes are read in pixels and passed through toDp, so
 * Flutter receives density-independent values. The login event uses getThirdPartyUserInfo to check
 * whether the current account has a matching bound third-party entry.
 */
package com.ximalaya.qiqi.android.flutter.channel

import account2.AccountManager
import com.talreto.common.android.lib.network.QHttpClient
import com.talreto.common.android.lib.util.UtilDevice
import com.talreto.common.android.lib.util.UtilScreen
import com.galtefen.android.loginbusiness.serviceImpl.LoginServiceImpl
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.container.usercenter.login.LoginManager
import com.ximalaya.qiqi.android.tool.AppReviewChecker
import com.ximalaya.qiqi.android.tool.DisplayMode
import com.ximalaya.ting.kid.data.model.account.Account

object FlutterEventBuilder {

    /**
     * Defaults are put in first and the caller's map is merged last, so any caller key, including
     * "method", replaces the default with the same name.
     */
    fun buildDeviceEvent(map: Map<String, Any>?): Map<String, Any> {
        val reviewAndAndroid = AppReviewChecker.isAppReview()

        // The status bar height is converted once and used for both portrait and landscape, so the
        // two values are always equal.
        val statusBarHeight = toDp(UtilScreen.getStatusBarHeight())
        val portraitStatusBarHeight = statusBarHeight
        val landStatusBarHeight = statusBarHeight

        val isDebug = false
        val isAndroidDevChannel = MainApplication.getContext().isDevOrTestEnv
        val isPad = UtilDevice.isTablet(MainApplication.getContext())
        val isPadLandMode = false

        val pluginAppVersion = "4.7.9"
        val deviceEvent = mutableMapOf<String, Any>(
            "method" to "deviceEvent",
            "isPad" to isPad,
            "isPadLandMode" to isPadLandMode,
            "portraitStatusBarHeight" to portraitStatusBarHeight,
            "landStatusBarHeight" to landStatusBarHeight,
            "deviceWidth" to toDp(UtilScreen.getScreenWidth()),
            "deviceHeight" to toDp(UtilScreen.getScreenHeight()),
            "isDebug" to isDebug,
            "appVersion" to pluginAppVersion,
            "isAndroidDevChannel" to isAndroidDevChannel,
            "isReviewingAndAndroid" to reviewAndAndroid
        )

        // A null map leaves the defaults unchanged.
        map?.let { deviceEvent.putAll(it) }

        return deviceEvent
    }

    fun buildNetEvent(): Map<String, Any> {
        // A null cookie or user agent becomes an empty string, so the map never holds null. env is
        // 1 in mode one and 0 otherwise.
        return mutableMapOf<String, Any>(
            "method" to "netEvent",
            "cookie" to QHttpClient.getCookie().orEmpty(),
            "user-agent" to QHttpClient.getUserAgent().orEmpty(),
            "env" to if (DisplayMode.isModeOne()) 1 else 0,
            "proxy" to proxy,
            "useQiQiXueHostSwitch" to true,
            "useQiQiXueCDNHostSwitch" to true
        )
    }

    /**
     * This getter always returns an empty string, so netEvent always carries an empty proxy.
     */
    val proxy: String
        get() {
            return ""
        }

    /**
     * Converts thirdId through convertErrorCode and returns the first bound entry whose
     * thirdpartyId matches. Returns null when there is no account, no basic info, no bind list or
     * no match.
     */
    fun getThirdPartyUserInfo(thirdId: Int): Account.ThirdPartyUserInfo? {
        val thirdpartyId = LoginServiceImpl(LoginManager.createLoginCallback()).convertErrorCode(thirdId)
        val account = AccountManager.getInstance().currentAccount
        val basicInfo = account?.basicInfo
        val bindStatus: List<Account.ThirdPartyUserInfo>? = basicInfo?.bindStatus

        bindStatus?.let {
            for (b in it) {
                if (thirdpartyId == b.thirdpartyId) return b
            }
        }
        return null
    }

    fun buildLoginEvent(): Map<String, Any> {
        val accountManager = AccountManager.getInstance()
        val account = AccountManager.getInstance().currentAccount
        val thirpartyUserInfo = getThirdPartyUserInfo(4)
        // isLogin falls back to false and uid to 0 when the manager or account is missing.
        // loginType is "weixin" only when getThirdPartyUserInfo(4) finds a bound entry.
        return mutableMapOf(
            "method" to "loginEvent",
            "isLogin" to (accountManager?.isLoggedIn ?: false),
            "uid" to (account?.id ?: 0L),
            "loginType" to if (thirpartyUserInfo != null) "weixin" else ""
        )
    }

    /**
     * Divides by the screen density. For example, 96 px at density 3.0 gives 32.0.
     */
    fun toDp(px: Int): Float {
        val scale = MainApplication.getContext().resources.displayMetrics.density
        return px / scale
    }

}
