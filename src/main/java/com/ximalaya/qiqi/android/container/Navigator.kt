/*
 * Turns navigation requests from across the app into screen launches: native activities, Flutter
 * routes, landscape web views, Cocos bundles through ORT, audio players, WeChat mini programs and
 * customer service. Login-gated entries check AccountManager first and send a signed-out user to
 * LoginActivity, dropping the request. Cocos links flow from routeUri either to openOrtAfterLogin
 * and ORT, or through openReadingCocos and routeByBundle to a gatekeeper web page in
 * CocosWebViewLandActivity. Flutter entries pack a route string and display flags into a Bundle
 * for BaseFlutterActivity, then pause the shared XmPlayerManager player. The only shared state is
 * the application context.
 */
package com.ximalaya.qiqi.android.container

import account2.AccountManager
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.talreto.common.android.lib.util.UtilLog
import com.albera.xmdisney.module.soe.ali.AliSoeEngineManager
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.cocos.warm.CocosWarmProcessManager
import com.ximalaya.qiqi.android.container.live.LiveLessonListActivity
import com.ximalaya.qiqi.android.container.mycourse.MyCourseActivity
import com.ximalaya.qiqi.android.container.navigation.audio.list.AlbumListActivity
import com.ximalaya.qiqi.android.container.navigation.audio.list.AudioPlayerListActivity
import com.ximalaya.qiqi.android.container.navigation.audio.player.AudioPlayerActivity
import com.ximalaya.qiqi.android.container.navigation.dashboard.course.CourseActivity
import com.ximalaya.qiqi.android.container.navigation.dashboard.course.RedemptionCourseActivity
import com.ximalaya.qiqi.android.container.navigation.extend.land.BreakThroughLandActivity
import com.ximalaya.qiqi.android.container.navigation.extend.land.CocosWebViewLandActivity
import com.ximalaya.qiqi.android.container.navigation.extend.land.WebViewLandActivity
import com.ximalaya.qiqi.android.container.redemption.RedemptionCodeActivity
import com.ximalaya.qiqi.android.container.usercenter.LoginActivity
import com.ximalaya.qiqi.android.flutter.base.BaseFlutterActivity
import com.ximalaya.qiqi.android.model.info.Album
import com.ximalaya.qiqi.android.tool.DisplayMode
import com.ximalaya.qiqi.android.tool.GatekeeperUrls
import com.ximalaya.qiqi.android.tool.ServerUrlConfig
import com.ximalaya.qiqi.android.tool.customer.OnlineCustomerServiceActivity
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager
import com.ximalaya.ting.kid.cocos.ORT
import referer.AlternateRefererProvider
import referer.DefaultRefererProvider
import java.net.URLEncoder
import config.WeChatConfig
import config.ConfigStore

object Navigator {
    /**
     * Read from MainApplication once, when this object is first touched, so
     * MainApplication.application must already be set by then; activities started through it are
     * started from a non-Activity context.
     */
    @JvmField
    val application: Application = MainApplication.application

    fun toLogin() {
        toLoginActivity()
    }

    fun toLoginActivity(isHome: Boolean = false) {
        val intent = Intent(application, LoginActivity::class.java)
        // Android refuses to start an activity from an application context unless
        // FLAG_ACTIVITY_NEW_TASK is set, so this flag cannot be removed while the application is
        // used to launch.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        application.startActivity(intent)
    }

    fun toLoginPage(activity: Activity?, params: Bundle? = null) {
        // Unlike toLoginActivity, this goes through LoginActivity.start with the caller's activity
        // and optional extras.
        LoginActivity.start(activity, params)
    }


    /**
     * 如果未登录则 跳转到登录页，已登录则直接启动ort
     */
    fun openOrtAfterLogin(activity: Activity?, uri: Uri?) {
        // A null activity returns before the login check, so no login screen is shown either.
        if (activity == null) {
            return
        }
        // When signed out the uri is dropped; nothing resumes it after login, so the caller must
        // route again.
        if (!AccountManager.getInstance().isLoggedIn) {
            toLoginActivity()
        } else {
            if (uri == null) {
                return
            }
            // The last argument passes whether ServerUrlConfig is enabled on to ORT.
            ORT.launchCocos(activity, uri, ServerUrlConfig.isEnabled())
        }
    }

    /**
     * 针对已经登录的情况直接启动 ort
     */
    fun openOrtBundle(context: Activity, uri: Uri?) {
        // Logs an empty bundle name when the uri is null or has no bundleName parameter.
        CocosWarmProcessManager.log("Navigator.toORT bundleName=${uri?.getQueryParameter("bundleName") ?: ""}")
        //开始预热
        MainApplication.application.preloadCocos()
        // No login check happens here, so callers must only use this for a signed-in user, as the
        // doc comment says.
        ORT.launchCocos(context, uri, ServerUrlConfig.isEnabled())
    }

    /** Opens the main screen on its study tab (the TYPE_GO value "8" that NavigationActivity acts on). */
    fun toStudyPage(activity: Activity?) {
        com.ximalaya.qiqi.android.container.navigation.NavigationActivity.start(activity, Bundle().apply { putString("TYPE_GO", "8") })
    }

    fun toTreeReviewH5(activity: Activity?) {
        if (activity == null) {
            return
        }
        // Mode 0 picks the alternate referer base URL and any other mode the default one;
        // toBookShelf and toHomeH5 make the same choice.
        val baseUrl =
            if (DisplayMode.mode == 0) AlternateRefererProvider.baseUrl else DefaultRefererProvider.baseUrl
        val treeUrl = "$baseUrl/gatekeeper/xmkp-reading-h5/njTreeReview"
        WebViewLandActivity.start(
            activity,
            treeUrl,
            R.mipmap.bg_notflix_tree_review_title
        )
    }

    fun toReadingListFlutter(
        activity: Activity?,
        levelId: String?,
        packageId: String?,
        unitId: String?,
        campId: String?,
        semesterId: String?,
        channelId: String?
    ) {
        val bundle = Bundle()
        // Values go into the route unencoded, and a null argument prints as the text null, e.g.
        // levelId = null gives "levelId=null".
        bundle.putString(
            "extra_route",
            "/reading_list?levelId=${levelId}&packageId=${packageId}&unitId=${unitId}&campId=${campId}&channelId=${channelId}&semesterId=${semesterId}"
        )
        bundle.putBoolean("extra_orientation_portrait", false)
        bundle.putBoolean("extra_full_screen", true)
        BaseFlutterActivity.startActivity(activity, bundle)
        // The player is paused right after the Flutter screen is requested, the same step every
        // Flutter entry in this object takes.
        XmPlayerManager.getInstance(MainApplication.application).pause()
    }

    fun toRedemptionCode(activity: Activity?, isLanding: Boolean? = null) {
        RedemptionCodeActivity.start(activity, isLanding)
    }

    fun launchDefaultMiniProgram() {
        launchWechatMiniProgram()
    }

    /**
     * 打开微信小程序，未指定小程序 id 时使用默认小程序
     */
    fun launchWechatMiniProgram(miniProgramId: String? = null, path: String? = null) {
        // WeChat's launcher screen is brought forward first; if WeChat is not installed that step
        // does nothing and the request below is still sent.
        openWechat()
        // TextUtils.isEmpty is true for both null and "", so either falls back to the built-in id.
        val toMiniProgramId = if (TextUtils.isEmpty(miniProgramId)) {
            "gh_placeholder"
        } else {
            miniProgramId
        }

        val toOpen = WXAPIFactory.createWXAPI(application, WeChatConfig.APP_ID)
        val launchMiniProgramReq = WXLaunchMiniProgram.Req()
        // The mini program type is chosen only by DisplayMode.isModeOne().
        launchMiniProgramReq.miniprogramType =
            if (DisplayMode.isModeOne()) 0 else 2
        launchMiniProgramReq.userName = toMiniProgramId
        // A null or empty path leaves the request's path field unset.
        if (!TextUtils.isEmpty(path)) {
            launchMiniProgramReq.path = path
        }
        toOpen.sendReq(launchMiniProgramReq)
    }

    /**
     * Returns the same uri when params is null or empty; otherwise entries with an empty key or
     * value are skipped and the rest are appended after any existing query, so keys may repeat,
     * e.g. a?x=1 with {x=2, y=""} gives a?x=1&x=2.
     */
    fun appendQueryParams(uri: Uri, params: HashMap<String, String>?): Uri {
        if (params.isNullOrEmpty()) {
            return uri
        }
        val uriBuilder = uri.buildUpon()
        for ((key, value) in params) {
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue
            }
            uriBuilder.appendQueryParameter(key, value)
        }
        return uriBuilder.build()
    }

    /**
     * 通过解析 bundleName（或 businessType）路由到对应的页面
     */
    fun routeByBundle(activity: Activity?, uri: Uri) {
        // Signed-out users go to login and the link is dropped.
        if (!AccountManager.getInstance().isLoggedIn) {
            toLoginActivity()
            return
        }

        // The first lookup is by bundleName; an exception is printed and turned into "", so the
        // businessType lookup below still runs.
        var baseUrl = try {
            val bundleName = uri.getQueryParameter("bundleName")
            GatekeeperUrls.getGatekeeperUrl(bundleName)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
        try {
            // businessType is used only when the bundleName lookup gave nothing; a failure here
            // leaves baseUrl empty.
            if (TextUtils.isEmpty(baseUrl)) {
                baseUrl = GatekeeperUrls.getGatekeeperUrlByType(
                    uri.getQueryParameter(
                        "businessType"
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // When neither lookup finds a URL the method returns silently, so unknown bundles open
        // nothing.
        if (TextUtils.isEmpty(baseUrl)) {
            return
        }
        // Every query parameter, including bundleName itself, is forwarded; getQueryParameter
        // returns the first value of a repeated key, and a key with no value becomes "".
        val queryParams = uri.queryParameterNames
        val hashMap = HashMap<String, String>(queryParams.size)
        queryParams.forEach {
            hashMap[it] = uri.getQueryParameter(it).orEmpty()
        }
        // toCocosLandH5 also returns without action when activity is null.
        toCocosLandH5(activity, baseUrl, hashMap)
    }

    fun routeUri(activity: Activity?, uri: Uri) {
        var toRoute = uri
        val bundleName = uri.getQueryParameter("bundleName")
        // The match is exact, and the rewrite replaces that text anywhere in the whole uri string,
        // not only in the bundleName value.
        if (TextUtils.equals(bundleName, "xmkp-ort-cocos-kid")) {
            //替换为 ORT 默认的 bundleName
            val path = uri.toString()
            toRoute =
                Uri.parse(path.replace("xmkp-ort-cocos-kid", ORT.getDefaultBundleName()))
        }

        // The branch uses bundleName read from the original uri; the rewrite above only applies to
        // a different name, so it never changes which branch runs.
        if (TextUtils.equals(bundleName, "xmkp-reading-cocos")) {
            openReadingCocos(activity, toRoute)
        } else {
            //如果未登录则 跳转到登录页，已登录则直接启动ort
            openOrtAfterLogin(activity, toRoute)
        }
    }

    fun openWechat() {
        //跳转到首页
        val launchIntent =
            application.packageManager
                .getLaunchIntentForPackage("com.tencent.mm")
        // getLaunchIntentForPackage returns null when WeChat is not installed or not visible to
        // this app, and then nothing is started.
        if (launchIntent != null) {
            // A fresh MAIN/LAUNCHER intent aimed at the same component opens WeChat's home screen,
            // and the NEW_TASK flag is needed because the application context starts it.
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.component = launchIntent.component
            application.startActivity(intent)
        }
    }

    fun toAudioPlayerList(context: Context?, timelineId: Long?) {
        // The timelineId argument is handed over as the album id.
        AudioPlayerListActivity.start(context = context, albumId = timelineId)
    }

    fun toAlbumList(context: Context?, title: String, categoryId: String) {
        AlbumListActivity.start(context, title, categoryId)
    }

    fun toAudioPlayer(context: Context?, id: Long, albumInfo: Album? = null, timelineId: Long? = null) {
        // id becomes the album id and timelineId becomes the track id.
        AudioPlayerActivity.start(context = context, albumId = id, album = albumInfo, trackId = timelineId)
    }



    fun toBckLessonList(activity: Activity?, bundle: Bundle?) {
        UtilLog.d("Navigator", "------toBckLessonList")
        // A missing bundle opens break-through version 3 with no extras.
        if (bundle == null) {
            toBreakThroughLand3(activity, null)
        } else {
            // bckVersion 1 opens my course, 2, 4 and 31 open the matching break-through version,
            // and a missing or empty key falls back to 3; any other value opens nothing.
            val backVersion = bundle.getString("bckVersion")
            if (TextUtils.equals("1", backVersion)) {
                toMyCourse(activity)
            } else if (TextUtils.equals("2", backVersion)) {
                toBreakThroughLand2(activity, bundle)
            } else if (TextUtils.equals("4", backVersion)) {
                toBreakThroughLand4(activity, bundle)
            } else if (TextUtils.equals("31", backVersion)) {
                toBreakThroughLand31(activity, bundle)
            } else if (TextUtils.isEmpty(backVersion)) {
                // 没key默认是3
                toBreakThroughLand3(activity, bundle)
            }
        }
    }

    fun toMyCourse(activity: Activity?) {
        val courseId: String = "12"
        // Always the same fixed course id, with the boolean flag false.
        MyCourseActivity.start(activity, courseId, false)
    }

    fun toBreakThroughLand2(activity: Activity?, bundle: Bundle?) {
        BreakThroughLandActivity.start(activity, 2, bundle)
    }

    fun toBreakThroughLand3(activity: Activity?, bundle: Bundle?) {
        BreakThroughLandActivity.start(activity, 3, bundle)
    }

    fun toBreakThroughLand31(activity: Activity?, bundle: Bundle?) {
        BreakThroughLandActivity.start(activity, 31, bundle)
    }

    fun toBreakThroughLand4(activity: Activity?, bundle: Bundle?) {
        BreakThroughLandActivity.start(activity, 4, bundle)
    }

    fun toCocosLandH5(activity: Activity?, url: String?, param: HashMap<String, String>?) {
        // Nothing is launched when activity is null or url is null or empty.
        if (activity != null && !url.isNullOrEmpty()) {
            UtilLog.d("Navigator", "toCocosLandH5 url = $url param = $param")
            CocosWebViewLandActivity.start(context = activity, url = url, param = param)
        }
    }

    fun toCustomerService(activity: Activity?) {
        if (activity == null) return
        val configStore = ConfigStore.getInstance()
        // Reads the switch from ConfigStore, defaulting to false and so to the branch with the
        // older service URL.
        val useNew = configStore.getBoolean("AppVersion", "UseNewQMOnlineService", false)
        if (useNew) {
            val account = AccountManager.getInstance().currentAccount
            // With no current account the visitor id is 0 and the nickname empty.
            val uid = account?.id ?: 0L
            val nickname = account?.basicInfo?.nickname.orEmpty()
            // Only the nickname is URL-encoded; the uid is a number and needs no encoding.
            val encodedNick = java.net.URLEncoder.encode(nickname, "UTF-8")
            val base = ConfigStore.getInstance().getString(
                "AppVersion",
                "NewQMOnlineServiceUrl",
                "https://webchat-sh.clink.cn/chat.html?accessId=YOUR_ACCESS_ID&language=zh_CN&webView=1"
            )!!
            // The joiner keeps the query valid: a base already holding "?" gets "&visitorId=…",
            // one without gets "?visitorId=…".
            val joiner = if (base.contains('?')) '&' else '?'
            val url = "${base}${joiner}visitorId=$uid&visitorName=${encodedNick}"
            UtilLog.d("Navigator", "toCustomerCare uid=$uid nickname=$encodedNick newUrl=$url")
            OnlineCustomerServiceActivity.start(activity, url)
        } else {
            val url = ConfigStore.getInstance().getString("AppVersion", "QMOnlineServiceUrl", "")
            // A null or blank configured URL means nothing opens.
            if (!url.isNullOrBlank()) {
                openAction(activity, url)
            }
        }
    }

    // 通用路由跳转
    fun toFlutterPage(activity: Activity?, routePath: String, isPortrait: Boolean, params: Map<String, Any>?) {

        // With null or empty params the route is used as is; otherwise values are URL-encoded but
        // keys are not, e.g. {id=5, name="a b"} gives "/x?id=5&name=a+b".
        val finalRoute = if (params.isNullOrEmpty()) {
            routePath
        } else {
            // 拼接 query string
            val queryString = params.entries.joinToString("&") { (key, value) ->
                "$key=${URLEncoder.encode(value.toString(), "UTF-8")}"
            }
            "$routePath?$queryString"
        }
        UtilLog.d("Navigator", "toFlutterPage route = $finalRoute")
        val bundle = Bundle()
        bundle.putString("extra_route", finalRoute)
        // The flags follow isPortrait inversely: true sets orientation_portrait false plus
        // full_screen, false sets orientation_portrait true plus force_portrait.
        bundle.putBoolean("extra_orientation_portrait", !isPortrait)
        if (isPortrait) {
            bundle.putBoolean("extra_full_screen", true)
        }
        if (!isPortrait) {
            bundle.putBoolean("extra_force_portrait", true)
        }
        // Swipe-back is disabled for every route opened here.
        bundle.putBoolean("extra_disable_swipe_back", true)
        BaseFlutterActivity.startActivity(activity, bundle)
        XmPlayerManager.getInstance(MainApplication.application).pause()
    }

    fun openActionSimple(context: Context?, action: String) {
        openAction(context, action)
    }

    /**
     * pageType only reaches the portrait course screens; landscape web views ignore it.
     */
    fun openAction(context: Context?, action: String, pageType: String? = null, isH5Landscape: Boolean = false) {
        UtilLog.d("Navigator", "------toH5 action $action")
        if (context == null) {
            return
        }
        if (isH5Landscape) {
            // Landscape pages whose URL holds the tree-review path get that page's title image,
            // matching toTreeReviewH5.
            if (action.contains("xmkp-reading-h5/njTreeReview")) {
                WebViewLandActivity.start(
                    context, action,
                    R.mipmap.bg_notflix_tree_review_title
                )
            } else {
                WebViewLandActivity.start(context, action)

            }
        } else {
            // Any action containing redeemCode anywhere in its text opens the redemption course
            // screen.
            if (action.contains("redeemCode")) {
                RedemptionCourseActivity.start(context, action, pageType)
            }else{
                CourseActivity.start(context, action, pageType)
            }
        }
    }

    fun openReadingCocos(activity: Activity?, uri: Uri?) {
        if (activity == null) {
            return
        }
        // Signed-out users go to login; signed-in ones pass to routeByBundle, which checks login
        // again.
        if (!AccountManager.getInstance().isLoggedIn) {
            toLoginActivity()
        } else {
            if (uri == null) {
                return
            }
            routeByBundle(activity, uri)
        }
    }

    fun toBookShelf(context: Activity) {
        // Same base URL choice as toTreeReviewH5; the activity here is non-null, so no null check
        // is done.
        val baseUrl =
            if (DisplayMode.mode == 0) AlternateRefererProvider.baseUrl else DefaultRefererProvider.baseUrl
        val bookShelfUrl = "$baseUrl/gatekeeper/xmkp-cpb-app-h5/bookShelfQqx"
        WebViewLandActivity.start(
            context,
            bookShelfUrl,
            R.mipmap.bg_bookshelf_title
        )
    }

    /**
     * 跳转 我的绘本 h5
     */
    fun toHomeH5(context: Activity) {
        val baseUrl =
            if (DisplayMode.mode == 0) AlternateRefererProvider.baseUrl else DefaultRefererProvider.baseUrl
        val homeUrl = "$baseUrl/gatekeeper/xmkp-cpb-app-h5/xmkp-cpb-app-h5"
        WebViewLandActivity.start(
            context,
            homeUrl,
            R.mipmap.bg_my_picture_book_title
        )
    }

    fun toMathList(
        activity: Activity?,
        levelId: String?,
        packageId: String?,
        unitId: String?,
        campId: String?,
        semesterId: String?,
        channelId: String?
    ) {
        val bundle = Bundle()
        // Built the same way as toReadingListFlutter, with raw values and null printed as text.
        bundle.putString(
            "extra_route",
            "/math_list?levelId=${levelId}&packageId=${packageId}&unitId=${unitId}&campId=${campId}&channelId=${channelId}&semesterId=${semesterId}"
        )
        bundle.putBoolean("extra_orientation_portrait", false)
        bundle.putBoolean("extra_full_screen", true)
        BaseFlutterActivity.startActivity(activity, bundle)
        XmPlayerManager.getInstance(MainApplication.application).pause()
    }

    fun toIntelligentChat(activity: Activity?, agentId: String?, source: String?, isMoods: Boolean) {
        // Signed-out users go to login and the chat is not opened.
        if (!AccountManager.getInstance().isLoggedIn) {
            toLoginActivity()
        } else {
            val bundle = Bundle()
            // agentId and source are inserted unencoded, and fromLandscape is always false.
            bundle.putString(
                "extra_route",
                "/intelligence_chat?agentId=${agentId}&source=${source}&fromLandscape=false"
            )
            bundle.putBoolean("extra_orientation_portrait", true)
            bundle.putBoolean("extra_force_portrait", true)
            BaseFlutterActivity.startActivity(activity, bundle)
            XmPlayerManager.getInstance(MainApplication.application).pause()
            // The speech engine is prepared with an empty callback after the chat screen is
            // requested.
            AliSoeEngineManager.prepare {}
        }
    }

    fun toLiveLessonList(activity: Activity?,
                         scheduleId: String?,
                         sectionId: String?,
                         lessonId: String?) {
        // A null activity opens nothing.
        if (activity == null) {
            return
        }
        LiveLessonListActivity.start(activity, scheduleId, sectionId, lessonId)
    }
}
