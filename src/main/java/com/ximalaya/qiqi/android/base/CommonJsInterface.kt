/*
 * Bridges a web page's JavaScript calls to native features of the hosting AbstractWebViewFragment:
 * user and device info, key-value storage, the title bar and loading view, navigation jumps,
 * sharing, Cocos and video helpers, and resource downloads. Most public @JavascriptInterface
 * methods wrap a private ...Internal method in runOnFragment, so work that touches views or starts
 * screens goes through fragment.postSafe instead of running inline on the WebView bridge thread
 * that invokes them. Getters that return values to the page, storage access and downloads run
 * directly on that thread. The Cocos, Cocos-record, common-business and video helpers are created
 * lazily on first use and then reused for the life of this object. Share requests pass through a
 * storage-permission check before the share task starts.
 */
package com.ximalaya.qiqi.android.base

import android.Manifest
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.widget.TextView
import com.talreto.common.android.lib.util.PermissionTipInfo
import com.talreto.common.android.lib.util.UtilClipboard
import com.talreto.common.android.lib.util.UtilGson
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.UtilScreen
import com.talreto.common.android.lib.util.hasPermission
import com.talreto.common.android.lib.util.isGrantAll
import com.talreto.common.android.lib.util.requestPermission
import com.talreto.common.android.lib.util.showPermissionGuideDialog
import com.talreto.common.android.lib.util.showPermissionTipDialog
import com.talreto.common.android.lib.util.somePermissionPermanentlyDenied
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.cocos.record.CocosForWebInterface
import com.ximalaya.qiqi.android.cocos.record.CocosRecordForWebInterface
import com.ximalaya.qiqi.android.container.Navigator
import com.ximalaya.qiqi.android.container.medal.MedalActivity
import com.ximalaya.qiqi.android.container.navigation.mine.MineAvatarFrameActivity
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.info.LevelTitleBean
import com.ximalaya.qiqi.android.network.SchemaController
import com.ximalaya.qiqi.android.share.WebViewCallback
import com.ximalaya.qiqi.android.tool.CocosH5DownloadHelper
import com.ximalaya.qiqi.android.tool.SchemaHandler
import com.ximalaya.qiqi.android.tool.ThreadPoolManager
import com.ximalaya.qiqi.android.tool.WindowStyleHelper
import com.ximalaya.qiqi.android.tool.update.AppMarketHelper
import com.ximalaya.ting.kid.data.database.model.DownloadResourceInfo
import app.webvideo.CommonBusinessInterface
import app.webvideo.WebVideoInterface
import account2.GlobalMMKV
import org.json.JSONObject

/**
 * js 调用的公共方法
 */
class CommonJsInterface(private val fragment: AbstractWebViewFragment) {

    // 记录分享需要使用的参数
    private var model: String? = null
    private var callback: String? = null

    /**
     * Schema opened by closeWebView before finishing; it stays set until setCloseAction replaces
     * it, and a null or blank value means closing without any jump.
     */
    private var closeAction: String? = null
    private var videoHelper: WebVideoInterface? = null
    private var cocosRecordInterface: CocosRecordForWebInterface? = null
    /**
     * Internal rather than private so code elsewhere in the module can reach the Cocos bridge; it
     * is filled by getCocosInterface on the first Cocos call.
     */
    internal var cocosInterface: CocosForWebInterface? = null
    private var commonBusinessInterface: CommonBusinessInterface? = null

    companion object {
        /**
         * Storage read and write permissions that must be held before a share can start.
         */
        val storagePermissions = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        /**
         * Returns the same array instance on every access; it is used both to check and to request
         * the permissions.
         */
        val permissions: Array<String>
            get() = storagePermissions
    }

    /**
     * Creates the Cocos bridge on first use and returns the cached instance afterwards; the !!
     * holds because the field was assigned just above whenever it was null.
     */
    private fun getCocosInterface(): CocosForWebInterface {
        if (cocosInterface == null) {
            cocosInterface = CocosForWebInterface(fragment)
        }
        return cocosInterface!!
    }

    private fun getCommonBusinessInterface(): CommonBusinessInterface {
        if (commonBusinessInterface == null) {
            commonBusinessInterface = CommonBusinessInterface(fragment)
        }
        return commonBusinessInterface!!
    }

    /**
     * Unlike the other lazy getters this one can return null: while the fragment has no activity
     * nothing is created, and the next call tries again.
     */
    private fun getCocosRecordInterface(): CocosRecordForWebInterface? {
        val activity = fragment.getActivity()
        if (cocosRecordInterface == null && activity != null) {
            cocosRecordInterface = CocosRecordForWebInterface(fragment.jsEventCallback, activity)
        }
        return cocosRecordInterface
    }

    /**
     * The video container is looked up only once, at creation; if the fragment's view is not
     * available then, the helper receives null for it, and this cached helper is never rebuilt
     * with a later view.
     */
    private fun getVideoHelper(): WebVideoInterface {
        if (videoHelper == null) {
            videoHelper = WebVideoInterface(
                fragment.jsEventCallback,
                fragment.view?.findViewById<ViewGroup>(R.id.video_layout)
            )
        }
        return videoHelper!!
    }

    fun runOnFragment(task: Runnable) {
        fragment.postSafe(task)
    }

    @JavascriptInterface
    fun setCloseAction(action: String?) {
        this.closeAction = action
        UtilLog.d("CommonJsInterface", "setCloseAction --> $action")
    }

    @JavascriptInterface
    fun closeWebView() {
        UtilLog.d("CommonJsInterface", "closeWebView -->$closeAction")
        val activity = fragment.activity
        val action = closeAction
        // With both a close action and a live activity, the jump and the finish run together in
        // one posted task, with the jump issued before the finish.
        if (activity != null && !action.isNullOrBlank()) {
            runOnFragment {
                SchemaController.handleJump(activity, action)
                fragment.finishActivityOnWebClose()
            }
            return
        }
        // Without an action, or without an activity, the finish is requested straight from the
        // calling thread and nothing is posted.
        fragment.finishActivityOnWebClose()
    }

    /**
     * This getter and the following info getters return JSON strings synchronously to the page and
     * run on the bridge thread.
     */
    @JavascriptInterface
    fun getUserInfo(): String {
        return SchemaHandler.getUserInfoJson()
    }

    @JavascriptInterface
    fun getDeviceInfo(): String {
        return SchemaHandler.getDeviceInfoJson().toString()
    }

    @JavascriptInterface
    fun getClientInfo(): String {
        return SchemaHandler.getAppInfoJson()
    }

    @JavascriptInterface
    fun getSafeArea(): String {
        return SchemaHandler.getStatusBarInfoJson().toString()
    }

    @JavascriptInterface
    fun enableSlideClose() {
    }

    @JavascriptInterface
    fun disableSlideClose() {
    }

    /**
     * 页面加载成功
     */
    @JavascriptInterface
    fun pageLoadSuccess() {
        fragment.onBeforeLoad()
    }

    /**
     * 打开扫一扫功能
     */
    @JavascriptInterface
    fun openScan() {
        fragment.initQrScanner()
    }

    @JavascriptInterface
    fun oxfordRecord(json: String?) {
        runOnFragment { oxfordRecordInternal(json) }
    }

    /**
     * oxfordRecord and cocosRecord share one lazily created record interface; both forward the raw
     * JSON and are dropped silently while the fragment has no activity.
     */
    private fun oxfordRecordInternal(json: String?) {
        val crfwi = getCocosRecordInterface()
        crfwi?.dispatchJsCall(json)
    }

    @JavascriptInterface
    fun showToast(msg: String?) {
        runOnFragment { showToastInternal(msg) }
    }

    private fun showToastInternal(msg: String?) {
        fragment.showToast(msg)
    }

    /**
     * No-argument overload for pages that call showLoadingView(); it shows the loading view as
     * non-clickable.
     */
    @JavascriptInterface
    fun showLoadingView() {
        UtilLog.d("CommonJsInterface", "------showLoadingView ")
        showLoadingView(false)
    }

    @JavascriptInterface
    fun showLoadingView(clickable: Boolean) {
        runOnFragment { showLoadingInternal(clickable) }
    }

    /**
     * With clickable true the visible loading view takes touch events itself; with false it is not
     * marked clickable.
     */
    private fun showLoadingInternal(clickable: Boolean) {
        fragment.loadingView?.let {
            it.visibility = View.VISIBLE
            it.isClickable = clickable
        }
    }

    @JavascriptInterface
    fun hideLoadingView() {
        UtilLog.d("CommonJsInterface", "------hideLoadingView ")
        runOnFragment { hideLoadingInternal() }
    }

    private fun hideLoadingInternal() {
        fragment.loadingView?.visibility = View.GONE
    }

    @JavascriptInterface
    fun storageSetItem(key: String?, value: String?) {
        GlobalMMKV.getMmkv()?.let {
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                it.putString(key, value)
            }
        }
    }

    @JavascriptInterface
    fun storageGetItem(key: String?): String {
        // An unavailable MMKV and an absent key both give the page an empty string.
        val mmkv = GlobalMMKV.getMmkv() ?: return ""
        return mmkv.getString(key, "")!!
    }

    @JavascriptInterface
    fun enablePageResumingNotification() {
        // Only sets a flag on the fragment; whatever reacts to page resumes reads it there.
        fragment.resumeNotificationEnabled = true
    }

    @JavascriptInterface
    fun disablePageResumingNotification() {
        fragment.resumeNotificationEnabled = false
    }

    /**
     * 隐藏导航栏
     */
    @JavascriptInterface
    fun hideTitleBar() {
        // Called directly from the bridge thread, unlike the title text update below, which is
        // posted.
        fragment.hideNavBarLater()
    }

    /**
     * 提供导航栏
     */
    @JavascriptInterface
    fun showTitleBar() {
        fragment.showNavBarLater()
    }

    /**
     * 设置当前页title
     */
    @JavascriptInterface
    fun setTitle(title: String) {
        runOnFragment { setTitleInternal(title) }
    }

    private fun setTitleInternal(title: String) {
        // pageTitle is stored on the fragment before the visible title is changed.
        fragment.pageTitle = title
        UtilLog.d("CommonJsInterface", "-----setTitle $title")
        fragment.setTitle(title)
    }

    @JavascriptInterface
    fun setKuaiduLevel(jsonStr: String?) {
        // Blank input returns early and does not close the page.
        if (jsonStr.isNullOrBlank()) {
            return
        }
        // On success the level is updated and the page closes; malformed JSON is caught and
        // printed, leaving the page open.
        try {
            val json = JSONObject(jsonStr)
            // optString yields an empty string when unitId is missing, so a missing id is compared
            // and posted as "".
            val unitId = json.optString("unitId") ?: ""
            StoreManager.run {
                // Posts only on change: with current value "u2" and incoming "u2" nothing is
                // posted, but the page still closes.
                if (TextUtils.equals(unitId, fastReadLevel().value).not()) {
                    fastReadLevel().postValue(unitId)
                }
            }
            closeWebView()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JavascriptInterface
    fun setBckLevel(jsonStr: String?) {
        if (jsonStr.isNullOrBlank()) {
            return
        }
        try {
            val json = JSONObject(jsonStr)
            val levelCode = json.optString("levelCode")
            val levelName = json.optString("levelName")
            StoreManager.breakThroughLevel().run {
                val levelTitle = value
                // A new LevelTitleBean is posted when no level is stored yet or the stored level
                // code differs; for example, stored code "L1" with incoming "L1" and a new name
                // posts nothing.
                if (levelTitle == null || !TextUtils.equals(levelCode, levelTitle.level)) {
                    postValue(LevelTitleBean(levelCode, levelName, true))
                }
            }
            // Closes after the check in either case, through closeWebView, so any close action set
            // earlier is also followed.
            closeWebView()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JavascriptInterface
    fun openQmEnglishMarket() {
        runOnFragment { openQmEnglishMarketInternal() }
    }

    private fun openQmEnglishMarketInternal() {
        // Opens the market detail page for this app's own package; skipped when the fragment has
        // no context.
        val packageName = fragment.context?.packageName ?: return
        AppMarketHelper.openAppDetail(packageName)
    }

    /**
     * 状态栏字体颜色变更
     */
    @JavascriptInterface
    fun setLightStatusBars(isLight: Boolean) {
        runOnFragment { setLightStatusBarsInternal(isLight) }
    }

    private fun setLightStatusBarsInternal(isLight: Boolean) {
        WindowStyleHelper.applyStatusBarTheme(fragment.activity, isLight)
    }

    /**
     * 增加导航栏右侧按钮
     * @param text 按钮文字
     * @param action schema
     */
    @JavascriptInterface
    fun setNavbarRightButton(text: String?, action: String?) {
        UtilLog.d("CommonJsInterface", "------setNavbarRightButton $text,$action")
        // Both values are checked here, before posting, so the internal method receives non-null
        // strings; a blank value leaves any existing button unchanged.
        if (text.isNullOrBlank() || action.isNullOrBlank()) {
            return
        }
        runOnFragment { setNavbarRightButtonInternal(text, action) }
    }

    private fun setNavbarRightButtonInternal(text: String, action: String) {
        val right = fragment.view?.findViewById<TextView>(R.id.tv_navbar_right) ?: return
        right.visibility = View.VISIBLE
        right.text = text
        // Each call replaces the previous listener, so the most recent action is the one the
        // button jumps to.
        right.setOnClickListener {
            onNavbarRightClick(action, it)
        }
    }

    @JavascriptInterface
    fun setOnBackPressCallback(action: String?) {
    }

    private fun onNavbarRightClick(schema: String?, v: View) {
        SchemaController.handleJump(fragment.activity, schema)
    }

    /**
     * 打开勋章
     */
    @JavascriptInterface
    fun openMedal(tab: Int) {
        runOnFragment { openMedalInternal(tab) }
    }

    private fun openMedalInternal(tab: Int) {
        fragment.activity?.let { MedalActivity.start(it, tab) }
    }

    /**
     * 打开会本管
     */
    @JavascriptInterface
    fun openHuiBenGuan() {
        runOnFragment { openHuiBenGuanInternal() }
    }

    private fun openHuiBenGuanInternal() {
        SchemaController.openHuiBenGuanApp(fragment.context ?: return)
    }

    /**
     * 打开头像框
     */
    @JavascriptInterface
    fun openAvatarFrame() {
        runOnFragment { openAvatarFrameInternal() }
    }

    private fun openAvatarFrameInternal() {
        fragment.activity?.let { MineAvatarFrameActivity.start(it) }
    }

    /**
     * 跳转到登录页
     */
    @JavascriptInterface
    fun showLoginView() {
        // Starts login through Navigator without using this fragment or its activity.
        Navigator.toLoginActivity()
    }

    @JavascriptInterface
    fun showNativePay(type: String, skuId: String) {
        //"showNativePay" 是前端提供的接口名，在android端无效
    }

    @JavascriptInterface
    fun showDailyClickView() {
        //"showDailyClickView" 是前端提供的接口名，在android端无效
    }

    @JavascriptInterface
    fun refreshPunchInfo(event: Int) {
        //"refreshPunchInfo" 是前端提供的接口名，在android端无效
    }

    @JavascriptInterface
    fun notifyAccountStateChanged() {
        //"notifyAccountStateChanged" 是前端提供的接口名，在android端无效
    }

    @JavascriptInterface
    fun showShareWebPage(json: String?) {
        //"showShareWebPage" 是前端提供的接口名，在android端无效
    }

    @JavascriptInterface
    fun copyText(text: String?) {
        runOnFragment { copyTextInternal(text) }
    }

    private fun copyTextInternal(text: String?) {
        UtilClipboard.copyText(fragment.context, text)
    }

    @JavascriptInterface
    fun cocosRecord(json: String?) {
        runOnFragment { cocosRecordInternal(json) }
    }

    private fun cocosRecordInternal(json: String?) {
        val crfwi = getCocosRecordInterface()
        crfwi?.dispatchJsCall(json)
    }

    @JavascriptInterface
    fun commonBusiness(json: String?) {
        runOnFragment { commonBusinessInternal(json) }
    }

    private fun commonBusinessInternal(json: String?) {
        val business = getCommonBusinessInterface()
        business.dispatchJsCall(json)
    }

    /**
     * 视频播放相关操作
     */
    @JavascriptInterface
    fun actionVideo(action: String?) {
        runOnFragment { actionVideoInternal(action) }
    }

    /**
     * All video actions go to a single cached helper; see getVideoHelper for when its container is
     * captured.
     */
    private fun actionVideoInternal(action: String?) {
        val helper = getVideoHelper()
        helper.doJsCall(action)
    }

    @JavascriptInterface
    fun showUniversalPay(type: String?, skuId: String?) {
        //"showUniversalPay" 是前端提供的接口名，在android端无效
    }

    @JavascriptInterface
    fun shareKids(model: String?, callback: String?) {
        runOnFragment { shareKidsInternal(model, callback) }
    }

    private fun shareKidsInternal(model: String?, callback: String?) {
        // model and callback are kept on the instance as well as passed on; the share itself uses
        // the passed values.
        this.model = model
        this.callback = callback
        requestStoragePermission(model, callback)
    }

    /**
     * If permissions are missing, a tip dialog comes first; its first callback issues the system
     * request, and only a full grant starts the share. With permissions already held, the share
     * starts at once.
     */
    private fun requestStoragePermission(model: String?, callback: String?) {
        val activity = fragment.getActivity() ?: return
        if (hasPermission(activity, *permissions).not()) {
            showPermissionTipDialog(
                activity, activity.supportFragmentManager,
                "PermissionStorageDialog",
                PermissionTipInfo(
                    UtilResource.getString(R.string.permission_storage_title),
                    UtilResource.getString(R.string.permission_storage_tip),
                    R.drawable.permission_image_storage
                ),
                {
                    requestPermission(activity, permissions) { grantedPermissions ->
                        if (grantedPermissions.isGrantAll()) {
                            startShare(model, callback)
                        } else {
                            // Goes through the public showToast, which posts the toast via
                            // runOnFragment; if any permission is permanently denied, a settings
                            // guide dialog is also kept in fragment.activeDialog.
                            showToast(UtilResource.getString(R.string.permission_storage_super_tip))

                            if (somePermissionPermanentlyDenied(activity, *permissions)) {
                                fragment.activeDialog = showPermissionGuideDialog(activity,
                                    activity.getString(R.string.notice),
                                    activity.getString(
                                        R.string.deny_permission_tip,
                                        UtilResource.getString(R.string.permission_storage_name)
                                    )
                                )
                            }
                        }
                    }
                },
                {
                    // The other dialog callback answers any pending file chooser with null, which
                    // WebView treats as cancelled, and clears the reference.
                    fragment.fileChooserCallback?.let { callback ->
                        callback.onReceiveValue(null)
                        fragment.fileChooserCallback = null
                    }
                }
            )
        } else {
            startShare(model, callback)
        }
    }

    private fun startShare(model: String?, callback: String?) {
        Log.d("CommonJsInterface", "----startShare model $model")
        Log.d("CommonJsInterface", "----startShare callback $callback")
        // The JS callback name and the WebView go to a WebViewCallback, which is executed on the
        // shared thread pool with the share model as its argument.
        val shareCallback = WebViewCallback(fragment.activity, fragment.webView, callback)
        shareCallback.executeOn(ThreadPoolManager.getInstance().threadPool, model)
    }

    /**
     * 客户端开始加载 cocos 游戏
     */
    @JavascriptInterface
    fun xmKidCocos(json: String?) {
        Log.d("CommonJsInterface", "xmKidCocos: $json")
        runOnFragment { xmKidCocosInternal(json) }
    }

    private fun xmKidCocosInternal(json: String?) {
        val cfwi = getCocosInterface()
        cfwi.dispatchJsCall(json)
    }

    /**
     * 获取设备状态栏高度
     */
    @JavascriptInterface
    fun getStatusBarHeight(): Int {
        // Converts the status-bar height from px to dp before handing it to the page.
        return UtilScreen.px2dp(UtilScreen.getStatusBarHeight())
    }

    @JavascriptInterface
    fun getPlayingDuration(logExpStartTime: Int, audioDuration: Long, audioId: String?) {
    }

    @JavascriptInterface
    fun webShare(model: String, callback: String?) {
        UtilLog.d("CommonJsInterface", model)
        runOnFragment { webShareInternal(model, callback) }
    }

    private fun webShareInternal(model: String, callback: String?) {
        // Same path as shareKids: store the arguments, then the permission check and share.
        this.model = model
        this.callback = callback
        requestStoragePermission(model, callback)
    }

    /**
     * 将cocos资源下载到本地
     */
    @JavascriptInterface
    fun downloadResources(json: String?) {
        UtilLog.d("CommonJsInterface", "downloadResources json = $json")
        // Null or empty JSON is ignored; the !! below relies on this check.
        if (TextUtils.isEmpty(json)) {
            return
        }
        // Parsing and download-start errors are only logged, and nothing is reported back to the
        // page; this runs on the bridge thread and is not posted.
        try {
            val resourceInfo = UtilGson.fromJson(json!!, DownloadResourceInfo::class.java)
            CocosH5DownloadHelper.downloadResources(resourceInfo)
        } catch (e: Exception) {
            Log.e("CommonJsInterface", "downloadResources failed", e)
        }
    }

}
