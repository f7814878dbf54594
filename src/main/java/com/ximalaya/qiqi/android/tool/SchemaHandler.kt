package com.ximalaya.qiqi.android.tool

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import com.talreto.common.android.lib.network.UtilNetwork
import com.talreto.common.android.lib.util.UtilDevice
import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.base.AbstractWebViewFragment
import com.ximalaya.qiqi.android.container.Navigator
import com.ximalaya.qiqi.android.container.accompany.AccompanyTingActivity
import com.ximalaya.qiqi.android.container.mycourse.MyCourseActivity
import com.ximalaya.qiqi.android.container.navigation.NavigationActivity
import com.ximalaya.qiqi.android.container.navigation.mine.UserInfoActivity
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.ting.android.xmlog.XmLogger
import account2.AccountManager
import org.json.JSONObject

/**
 * What the app's links and the web pages' JS calls ask of the app: the pages they open (tabs of
 * the home screen, system screens, other apps) and the facts they read (user, app, device,
 * environment, status bar), given as JSON.
 */
object SchemaHandler {

    private const val TAG = "SchemaHandler"

    // ---- Query parameters ----

    /** The parameter's value (decoded), or null. */
    fun getDecodedQueryParam(uri: Uri?, name: String): String? = uri?.getQueryParameter(name)

    /** The parameter as a number, 0 when absent or not a number. */
    fun getIntQueryParam(uri: Uri?, name: String): Int =
        getDecodedQueryParam(uri, name)?.trim()?.toIntOrNull() ?: 0

    /** The parameter of a URL given as text, or null. */
    fun getQueryParam(name: String, url: String?): String? {
        if (url.isNullOrEmpty()) return null
        return try {
            Uri.parse(url).getQueryParameter(name)
        } catch (e: Exception) {
            null
        }
    }

    fun getIntParamFromUrl(url: String?, name: String): Int = getQueryParam(name, url)?.trim()?.toIntOrNull() ?: 0

    // ---- Facts for the web pages ----

    fun getUserInfoJson(): String {
        val account = AccountManager.getInstance().getCurrentAccount()
        val child = AccountManager.getInstance().getActiveChild()
        return JSONObject().apply {
            put("isLogin", AccountManager.getInstance().isLoggedIn())
            put("uid", account?.id ?: 0L)
            put("childId", child?.id ?: 0L)
            put("childName", child?.name ?: "")
        }.toString()
    }

    fun getAppInfoJson(): String {
        val app = MainApplication.getInstance()
        val versionName = try {
            app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
        return JSONObject().apply {
            put("appName", app.packageName)
            put("version", versionName)
            put("channel", app.getChannel())
            put("deviceId", app.getAppDeviceId())
            put("platform", "android")
        }.toString()
    }

    fun getDeviceInfoJson(): JSONObject {
        val app = MainApplication.getInstance()
        val metrics = app.resources.displayMetrics
        return JSONObject().apply {
            put("deviceId", app.getAppDeviceId())
            put("manufacturer", UtilDevice.getManufacturer())
            put("model", Build.MODEL ?: "")
            put("osVersion", Build.VERSION.RELEASE ?: "")
            put("sdkInt", Build.VERSION.SDK_INT)
            put("screenWidth", metrics.widthPixels)
            put("screenHeight", metrics.heightPixels)
            put("density", metrics.density.toDouble())
        }
    }

    /** The status bar's height in px (0 when not measured yet), for pages drawn under it. */
    fun getStatusBarInfoJson(): JSONObject {
        val height = Store.Config.deviceBuildInfo?.statusBarHeight ?: 0
        val density = MainApplication.getInstance().resources.displayMetrics.density
        return JSONObject().apply {
            put("statusBarHeight", height)
            put("statusBarHeightDp", if (density > 0) (height / density).toDouble() else 0.0)
        }
    }

    /** The API environment (display mode and base URL). */
    fun getEnvironmentInfoJson(): String = JSONObject().apply {
        put("mode", DisplayMode.getMode())
        put("online", DisplayMode.isModeOne())
        put("baseUrl", inject.ApiEnv.getBaseUrl())
    }.toString()

    fun callbackDeviceInfo(fragment: AbstractWebViewFragment?, uri: Uri?) {
        val callback = getDecodedQueryParam(uri, "callbackname")
        if (fragment == null || callback.isNullOrEmpty()) return
        fragment.evaluateJsCallback(callback, getDeviceInfoJson().toString())
    }

    fun reportNetworkStatus(fragment: AbstractWebViewFragment?, uri: Uri?) {
        val callback = getDecodedQueryParam(uri, "callbackname")
        if (fragment == null || callback.isNullOrEmpty()) return
        val type = UtilNetwork.getNetworkType(fragment.context)
        fragment.evaluateJsCallback(callback, JSONObject().put("networkType", type).toString())
    }

    /** A page's own report: its data goes to the app log (type "web", sub-type the page's). */
    fun reportData(fragment: AbstractWebViewFragment?, uri: Uri?) {
        val data = getDecodedQueryParam(uri, "data") ?: return
        val subType = getDecodedQueryParam(uri, "type") ?: "reportData"
        XmLogger.log("web", subType, data)
    }

    // ---- Pages of the app ----

    private fun openHome(context: Context?, typeGo: String?) {
        val extras = typeGo?.let { Bundle().apply { putString("TYPE_GO", it) } }
        NavigationActivity.start(context ?: MainApplication.getInstance(), extras)
    }

    fun openLandPage(activity: Activity?, extras: Bundle?) {
        NavigationActivity.start(activity ?: MainApplication.getInstance(), extras)
    }

    /** The course list (the home screen's expand tab). */
    fun openAllCourse(activity: Activity?, uri: Uri?) = openHome(activity, "7")

    /** "/lesson_list_tab": the home screen's study tab. */
    fun openPageThree() = openHome(null, "8")

    /** "/mine": the home screen's mine tab. */
    fun openPageEight() = openHome(null, "3")

    /** "/moreinfo": the home screen as it opens. */
    fun openSpecialPage() = openHome(null, null)

    fun openUserInfo() = UserInfoActivity.start(MainApplication.getInstance(), "schema")

    fun openMyCourse(activity: Activity?, uri: Uri?) {
        MyCourseActivity.start(activity, getDecodedQueryParam(uri, "businesstype") ?: "")
    }

    fun openFmAudio(activity: Activity?, uri: Uri?) {
        AccompanyTingActivity.startExplicit(activity, getDecodedQueryParam(uri, "title"))
    }

    fun openFmAudioPhysical(activity: Activity?, uri: Uri?) {
        AccompanyTingActivity.startExplicit(activity, getDecodedQueryParam(uri, "title"), openList = true)
    }

    fun openAlbumDetail(activity: Activity?, uri: Uri?) {
        val albumId = getDecodedQueryParam(uri, "albumId")?.toLongOrNull() ?: return
        Navigator.toAudioPlayerList(activity, albumId)
    }

    fun openWeChat(activity: Activity?) = Navigator.openWechat()

    /** A WeChat mini program: its id and path come with the link. */
    fun openNavigatorPath(uri: Uri?) {
        Navigator.launchWechatMiniProgram(getDecodedQueryParam(uri, "id"), getDecodedQueryParam(uri, "path"))
    }

    /** A product link opens in the shopping app when it is there, else in the browser. */
    fun openTaobaoProduct(activity: Activity?, url: String?) = openSystemBrowser(activity, url)

    // ---- System screens ----

    fun dialPhone(activity: Activity?, tel: String?) {
        if (activity == null || tel.isNullOrEmpty()) return
        startSafely(activity, Intent(Intent.ACTION_DIAL, Uri.parse("tel:$tel")))
    }

    fun openSystemSettings(activity: Activity?) {
        activity ?: return
        startSafely(
            activity,
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${activity.packageName}"))
        )
    }

    fun openSystemBrowser(activity: Activity?, url: String?) {
        if (activity == null || url.isNullOrEmpty()) return
        startSafely(activity, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    private fun startSafely(activity: Activity, intent: Intent) {
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            UtilLog.e(TAG, "no app for $intent")
        }
    }
}
