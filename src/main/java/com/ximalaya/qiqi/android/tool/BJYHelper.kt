/*
 * Entry points into BaiJiaYun live and playback rooms for the logged-in user. Both paths fetch
 * user info from AccountManager and call initLiveSdk before entering, which installs a room page
 * listener, turns off SDK logging and sets the custom domain. Live entry also signs the room
 * parameters with MD5 and reports the entry to the server afterwards. The jsInterface field is
 * shared state: the page listener replaces it whenever a custom H5 page opens and toggles its
 * shown flag on open and close.
 */
package com.ximalaya.qiqi.android.tool

import android.content.Context
import account2.AccountManager
import com.baijiayun.BJYPlayerSDK
import com.baijiayun.bjyutils.log.LPLogger
import com.baijiayun.groupclassui.InteractiveClassUI
import com.baijiayun.live.ui.LiveSDKWithUI
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livebase.models.LPSignEnterRoomModel
import com.baijiayun.livecore.LiveSDK
import com.baijiayun.liveuibase.listeners.CallbackManager
import com.baijiayun.liveuibase.listeners.LPRoomListener
import com.baijiayun.videoplayer.ui.PBRoomUI
import com.baijiayun.videoplayer.ui.bean.VideoPlayerConfig
import com.talreto.common.android.lib.util.UtilGson
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.tencent.smtt.sdk.WebView
import com.ximalaya.qiqi.android.network.NetworkApi

object BJYHelper {

    private var jsInterface: BjyJsInterface? = null

    fun enterRoom(context: Context?, roomId: String?, partnerKey: String?, roomType: String?) {
        UtilLog.d("BJYHelper", "enterRoom roomId = $roomId")
        // A missing context, blank roomId or blank partnerKey returns silently; a non-numeric
        // roomId later throws from toLong.
        if (context == null || roomId.isNullOrBlank() || partnerKey.isNullOrBlank()) {
            return
        }

        // 获取用户信息，如果没有登录，无法进入
        val userInfo = getUserInfo() ?: return

        // The same role value goes into both the signed map and the model, so the signature covers
        // exactly what is sent.
        val roomRecordImpl = 0

        val signMap = hashMapOf<String, Any>()
        signMap["room_id"] = roomId.toLong()
        signMap["user_number"] = userInfo.userId
        signMap["user_name"] = userInfo.userName
        signMap["user_role"] = roomRecordImpl
        signMap["user_avatar"] = userInfo.userAvatar

        // With room_id 12, user_number 9, user_name a, user_avatar b and role 0, the hashed string
        // is room_id=12&user_avatar=b&user_name=a&user_number=9&user_role=0&partner_key=K.
        val sign = signParams(signMap, partnerKey)
        val signEnterRoomModel = LPSignEnterRoomModel(
            roomId.toLong(), userInfo.userName, userInfo.userId, userInfo.userAvatar,
            roomRecordImpl, LPConstants.LPUserType.Student, sign
        )

        initLiveSdk()

        // 进入直播间
        if (roomType.isNullOrBlank() || roomType == "0") {
            // A null, blank or "0" roomType opens the standard live UI and "1" opens the
            // interactive class UI; any other value opens nothing but still logs and reports
            // below.
            LiveSDKWithUI.enterRoom(context, signEnterRoomModel)
        } else if (roomType == "1") {
            InteractiveClassUI.enterRoom(context, signEnterRoomModel)
        }

        UtilLog.d("BJYHelper", "enterRoomWithSign: ${UtilGson.toJson(signEnterRoomModel)}")
        reportEnterLiveRoom(userInfo.userId, roomId)
    }

    fun enterPlaybackRoom(context: Context, roomId: String, roomToken: String) {
        if (roomId.isBlank() || roomToken.isBlank()) {
            UtilLog.d("BJYHelper", "enterPlaybackRoom roomId = $roomId, roomToken = $roomToken")
            return
        }
        // 获取用户信息，如果没有登录，无法进入
        val userInfo = getUserInfo() ?: return

        // The player SDK is built with encryption and the custom domain before the playback room
        // is entered.
        val builder: BJYPlayerSDK.Builder = BJYPlayerSDK.Builder(context)
            .setDevelopMode(false)
            // 设置自定义域名
            .setCustomDomain(getCustomDomain())
            // 开启加密
            .setEncrypt(true)
        builder.build()

        val playerConfig = VideoPlayerConfig().apply {
            isLandscape = true
            userName = userInfo.userName
            userId = userInfo.userId
            avatar = userInfo.userAvatar
        }

        val pbRoomListener = PBRoomUI.OnEnterPBRoomFailedListener {
            logEnterError(it)
        }

        initLiveSdk()
        PBRoomUI.enterPBRoom(context, roomId, roomToken, "-1", playerConfig, pbRoomListener)
    }

    /**
     * Does nothing for a null view. A failure to enable gesture-free media playback is printed and
     * skipped, so the JS bridge is still attached under the name native.
     */
    private fun setupWebView(wvCustomPage: WebView?) {
        wvCustomPage ?: return
        try {
            wvCustomPage.settings.setMediaPlaybackRequiresUserGesture(false)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        // The new bridge replaces the shared reference, so later open and close events address the
        // most recent page.
        jsInterface = BjyJsInterface(wvCustomPage).also { wvCustomPage.addJavascriptInterface(it, "native") }
    }

    private fun initLiveSdk() {
        registerPageListener()
        LPLogger.enable = false
        LiveSDK.customEnvironmentPrefix = getCustomDomain()
    }

    private fun registerPageListener() {
        val listener = BjyRoomPageListener()
        CallbackManager.getInstance().setCustomPageListener(listener)
    }

    private fun reportEnterLiveRoom(userId: String, roomId: String) {
        // Fire-and-forget report: success is only logged and the result is not used.
        NetworkApi.submitRoomUser(roomId, userId).attemptGetResponseBody().composeForApi { }.doOnNext {
            UtilLog.d("BJYHelper", "reportEnterLiveRoom $this")
        }.doOnError {

        }.doOnSubscribe {

        }.subscribe()
    }

    private fun signParams(map: HashMap<String, Any>, partnerKey: String): String {
        if (map.isEmpty()) {
            return ""
        }
        val sb = StringBuilder()
        val keys: Set<String> = map.keys
        // Keys are joined in ascending order as key=value& pairs, then the partner key is appended
        // and the whole string is hashed.
        for (itr in keys.sortedWith(SortComparator())) {
            sb.append(itr).append("=").append(map[itr] ?: "").append("&")
        }
        sb.append("partner_key=$partnerKey")
        val sortResult = sb.toString()
        val signResult = Md5Util.md5(sortResult)
        UtilLog.d("BJYHelper", "sign result = $signResult")
        return signResult
    }

    /** 返回自定义域名前缀 */
    private fun getCustomDomain(): String {
        return "YOUR_BJY_CUSTOM_DOMAIN"
    }

    private fun getUserInfo(): BjyUserInfo? {
        val accountManager = AccountManager.getInstance()
        // Returns null when logged out or when the account or its basic info is missing; callers
        // then return without entering a room.
        if (!accountManager.isLoggedIn) {
            return null
        }
        val currentAccount = accountManager.currentAccount ?: return null
        val basicInfo = currentAccount.basicInfo ?: return null

        // A blank nickname falls back to 宝宝 plus the id, so id 42 gives 宝宝42; a blank avatar falls
        // back to a fixed default image.
        val userName = basicInfo.nickname.takeIf { !it.isNullOrBlank() } ?: "宝宝${currentAccount.id}"
        val userAvatar = basicInfo.avatarUrl.takeIf { !it.isNullOrBlank() }
            ?: "https://img.example/avatar/default.png"
        val userId = currentAccount.id.toString()
        return BjyUserInfo(userId, userName, userAvatar)
    }

    private fun logEnterError(message: String?) {
        UtilLog.d("BJYHelper", "enterPlaybackRoom error : $message")
    }

    private class SortComparator : Comparator<String> {
        override fun compare(o1: String, o2: String): Int {
            // Plain String.compareTo orders keys by character code, so room_id sorts before
            // user_avatar.
            return o1.compareTo(o2)
        }
    }


    /**
     * Opening a custom page sets up that WebView's bridge and then marks it shown; closing marks
     * the current bridge hidden.
     */
    private class BjyRoomPageListener : LPRoomListener.LPRoomCustomPageListener {
        /**
         * 关闭 H5
         */
        override fun onCloseCustomPage(webView: WebView, url: String) {
            jsInterface?.setCustomPageShow(false)
            UtilLog.d("BJYHelper", "onCloseCustomPage")
        }

        /**
         * 加载 H5
         */
        override fun onOpenCustomPage(webView: WebView, url: String) {
            UtilLog.d("BJYHelper", "onCustomPageShow url = $url")
            setupWebView(webView)
            jsInterface?.setCustomPageShow(true)
        }
    }
}
