/*
 * Answers JavaScript bridge calls from a page hosted in an AbstractWebViewFragment. dispatchJsCall
 * parses a JSON message, picks a handler by its action and passes on the callback name and param
 * object. Handlers drive casting, sitting-posture correction, the loading view, resource downloads
 * and tracking, then reply through evaluateJsCallback with a Gson-serialized WebBridgeResponse.
 * bridgeParams is set from outside and feeds lesson info and tracking labels. With a null fragment
 * no reply reaches the page.
 */
package com.ximalaya.qiqi.android.cocos.record

import android.view.LayoutInflater
import android.view.View
import com.talreto.common.android.lib.util.UtilGson
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.finish
import com.talreto.common.android.lib.widget.CommonDialog
import com.albera.xmdisney.module.projection.CastScreenDialogHelper
import com.albera.xmdisney.module.projection.LeBoCastManager
import com.albera.xmdisney.module.sitposture.SitPostureCorrectListener
import com.albera.xmdisney.module.sitposture.SitPostureCorrectManager
import com.albera.xmdisney.module.track.trackCommonError
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.AbstractWebViewFragment
import com.ximalaya.qiqi.android.cocos.view.BaseLoadingView
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.model.WebBridgeResponse
import com.ximalaya.qiqi.android.tool.CocosH5DownloadHelper
import com.ximalaya.qiqi.android.tool.SchemaHandler
import com.ximalaya.qiqi.android.tool.WindowStyleHelper
import com.ximalaya.qiqi.android.track.CocosWebPageTrack
import com.ximalaya.ting.kid.data.database.model.DownloadResourceInfo
import app.ui.binding.LabeledIconBinding
import org.json.JSONObject

class CocosForWebInterface(private val webViewFragment: AbstractWebViewFragment?) {
    /**
     * Sent whole as lesson info; its businessType and bundleName entries are used as tracking
     * labels only when they are String values, otherwise they become null.
     */
    var bridgeParams: HashMap<*, *>? = null

    /**
     * Success replies always carry code 0 and a fixed message; data may be null or any value Gson
     * can serialize.
     */
    private fun respondSuccess(callback: String?, data: Any? = null) {
        webViewFragment?.evaluateJsCallback(callback, UtilGson.toJson(WebBridgeResponse(0, "成功", data)))
    }

    /**
     * Failure replies carry no data; the defaults are code -1 and an empty message.
     */
    private fun respondWithCode(callback: String?, code: Int = -1, msg: String? = "") {
        webViewFragment?.evaluateJsCallback(callback, UtilGson.toJson(WebBridgeResponse(code, msg, null)))
    }


    fun getUserInfo(callback: String) {
        respondSuccess(callback, SchemaHandler.getUserInfoJson())
    }

    fun stopCastScreen(callback: String) {
        LeBoCastManager.stopCastScreen()
        respondSuccess(callback)
    }

    fun pauseCastScreen(callback: String) {
        LeBoCastManager.pausePlayMedia()
        respondSuccess(callback)
    }

    fun resumeCastScreen(callback: String) {
        LeBoCastManager.resumePlayMedia()
        respondSuccess(callback)
    }

    fun setCastScreenProgress(callback: String, param: JSONObject?) {
        // A null param returns without replying, so the page callback is not called; a missing key
        // gives an empty string, which is still passed on.
        val progress = param?.optString("progress") ?: return
        LeBoCastManager.setPlayProgress(progress)
        respondSuccess(callback)
    }

    fun showErrorDialog(callback: String, param: JSONObject?) {
        // A null or blank message makes the dialog show the network error text instead.
        val msg = param?.optString("message")
        showErrorDialog(this.webViewFragment, msg)
        respondSuccess(callback)
    }

    fun startCastScreen(callback: String, param: JSONObject?) {
        // True only when the fragment and its activity exist; the reply then waits until the cast
        // dialog is dismissed, while a missing activity gets an immediate -1 reply.
        val success = webViewFragment?.activityContext?.let {
            val helper = CastScreenDialogHelper(it)
            helper.showCastScreenDialog(param?.toString(), onDismiss = {
                respondSuccess(callback, mapOf("msg" to "投屏弹窗关闭"))
            })
            true
        } ?: false
        if (!success) {
            respondWithCode(callback)
        }
    }

    fun closeSitPostureCorrect(callback: String) {
        SitPostureCorrectManager.disallowSitPostureCorrect()
        respondSuccess(callback)
    }

    fun xmcocosProgress(obj: JSONObject?) {
        this.findLoadingView()?.let {
            // The page sends a fraction, scaled here to percent: 0.5 becomes 50. A null object
            // returns without updating, and this action never replies.
            val progress = ((obj?.optDouble("progress") ?: return).toFloat()) * 100f
            it.progress = progress
            trackLoadProgress(progress)
        }
    }

    fun hideLoadingPage(callback: String) {
        // The finish state is tracked even when no loading view is found, but the reply is sent
        // only when one is found and hidden.
        webViewFragment ?: return
        UtilLog.d(TAG, "hideLoadingPage callback = $callback")
        val businessType = bridgeParams?.get("businessType") as? String
        val bundleName = bridgeParams?.get("bundleName") as? String
        val costTime = System.currentTimeMillis() - webViewFragment.lastLoadTime
        CocosWebPageTrack.trackState(bundleName, businessType, "finish", costTime, bridgeParams?.toString())
        this.findLoadingView()?.let {
            it.visibility = View.GONE
            respondSuccess(callback)
        }
    }


    fun setLoadingProgress(callback: String, param: JSONObject?) {
        this.findLoadingView()?.let {
            param?.let { p ->
                val progress = p.optDouble("progress").toFloat()
                // Unlike xmcocosProgress, the value is used as sent, so it must already be in
                // percent to reach the 99 to 100 tracking window.
                it.progress = progress
                trackLoadProgress(progress)
                respondSuccess(callback)
            }
        }
    }

    private fun findLoadingView(): BaseLoadingView? {
        var currentView = webViewFragment?.view?.findViewById<BaseLoadingView?>(R.id.vgLoadingView)
        // Prefers vgLoadingView while it is visible; otherwise returns loading_view_container,
        // even if that one is hidden or null.
        if (currentView == null || currentView?.visibility != View.VISIBLE) {
            currentView = webViewFragment?.view?.findViewById<BaseLoadingView?>(R.id.loading_view_container)
        }
        return currentView
    }

    private fun trackLoadProgress(progress: Float) {
        UtilLog.d(TAG, "trackCocosLoadSuccess progress = $progress")
        webViewFragment ?: return
        // Inclusive window: 99.5 tracks load success and a finish state, 98.9 only logs. Each call
        // inside the window tracks again.
        if (progress >= 99.0 && progress <= 100.0) {
            UtilLog.d(TAG, "trackCocosLoadSuccess")
            val businessType = bridgeParams?.get("businessType") as? String
            val bundleName = bridgeParams?.get("bundleName") as? String
            CocosWebPageTrack.trackLoadSuccess(progress, bundleName, businessType)
            val costTime = System.currentTimeMillis() - webViewFragment.lastLoadTime
            CocosWebPageTrack.trackState(bundleName, businessType, "finish", costTime, bridgeParams?.toString())
        }
    }

    fun downloadResources(json: String?) {
        UtilLog.d(TAG, "downloadResources json = $json")
        // Null or blank input is ignored, and parse or download errors are caught and printed so
        // they never reach the JavaScript caller.
        if (json.isNullOrBlank()) return
        try {
            val response = UtilGson.fromJson(json, DownloadResourceInfo::class.java) ?: return
            CocosH5DownloadHelper.downloadResources(response)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    private fun openSitPosture(callback: String) {
        // Each status the listener reports answers the same callback, so one call can produce
        // several replies.
        SitPostureCorrectManager.allowSitPostureCorrect(object : SitPostureCorrectListener {
            override fun sitPostureStatus(status: Int) {
                respondSuccess(callback, mapOf("status" to status))
            }
        })
    }

    private fun isSupportSitPosture(callback: String) {
        // Copies the stored config switch into the manager before asking it, so the answer follows
        // Store.Config at call time; true is sent as 1, false as 0.
        SitPostureCorrectManager.sitPostureSwitch = Store.Config.sitPostureSwitch
        var isSwitchOpen = 0
        if (SitPostureCorrectManager.isOpenSitPostureSwitch()) {
            isSwitchOpen = 1
        }
        respondSuccess(callback, mapOf("isSupportForSitPostureCorrect" to isSwitchOpen))
    }

    fun getLessonInfo(callback: String) {
        UtilLog.d(TAG, "getLessonInfo: $bridgeParams")
        // A null bridgeParams is sent as null response data.
        respondSuccess(callback, bridgeParams)
    }

    fun trackCocosWebState(param: JSONObject?) {
        val pageStatus = param?.optString("pageStatus")
        val businessType = param?.optString("businessType")
        val bundleName = param?.optString("bundleName")
        val failReason = param?.optString("failReason")
        val loadStage = param?.optString("loadStage")
        // A null param gives null fields and a missing key gives an empty string; without a
        // fragment the elapsed time falls back to the raw current time.
        val costTime = System.currentTimeMillis() - (webViewFragment?.lastLoadTime ?: 0L)
        CocosWebPageTrack.trackState(
            bundleName,
            businessType,
            pageStatus,
            costTime,
            null,
            failReason,
            pageStatus,
            loadStage
        )
    }

    fun dispatchJsCall(json: String?) {
        UtilLog.d(TAG, "cocos doJsCall json = $json")
        json ?: return
        try {
            val obj = JSONObject(json)
            // optString never returns null, so a missing action becomes an empty string that
            // matches no branch; a missing callback is likewise an empty string.
            val action = obj.optString("action") ?: return
            val callback = obj.optString("callback")
            val param = obj.optJSONObject("param")
            // getLessonInfo and getSceneConfig share a handler, as do hideNativeLoading and
            // hideLoadingPage. Unknown actions do nothing and get no reply.
            when (action) {
                "downloadResources" -> downloadResources(param?.toString())

                "openSitPostureCorrect" -> openSitPosture(callback)

                "closeSitPostureCorrect" -> closeSitPostureCorrect(callback)

                "getLessonInfo" -> getLessonInfo(callback)

                "getSceneConfig" -> getLessonInfo(callback)

                "getUserInfo" -> getUserInfo(callback)

                "isSupportForSitPostureCorrect" -> isSupportSitPosture(callback)

                "setLoadingProgress" -> setLoadingProgress(callback, param)

                "xmcocosProgress" -> xmcocosProgress(param)

                "hideNativeLoading" -> hideLoadingPage(callback)

                "hideLoadingPage" -> hideLoadingPage(callback)

                "startCastScreen" -> startCastScreen(callback, param)

                "stopCastScreen" -> stopCastScreen(callback)

                "pauseCastScreen" -> pauseCastScreen(callback)

                "resumeCastScreen" -> resumeCastScreen(callback)

                "setCastScreenProgress" -> setCastScreenProgress(callback, param)

                "trackCocosWebState" -> trackCocosWebState(param)

                "showErrorDialog" -> showErrorDialog(callback, param)
            }
        } catch (e: Exception) {
            // Malformed JSON ends here, so the page gets no reply.
            e.printStackTrace()
        }
    }

    companion object {
        private const val TAG = "CocosForWebInterface"

        /**
         * Lives in the companion so it can be called without a bridge instance. The error is
         * tracked first, even when no activity exists to show the dialog.
         */
        fun showErrorDialog(webViewFragment: AbstractWebViewFragment?, msg: String?) {
            trackCommonError("爱上阅读", message = msg)
            webViewFragment?.activityContext?.let { activity ->
                val binding = LabeledIconBinding.inflate(LayoutInflater.from(activity))
                if (msg.isNullOrBlank()) {
                    binding.subtitleText.text = UtilResource.getString(R.string.error_network)
                } else {
                    binding.subtitleText.text = msg
                }
                // Back press and outside touches cannot close it; the only exit set up here is
                // tapping the title text, which also finishes the fragment.
                val dialog = CommonDialog.newInstance(
                    binding.root,
                    cancelable = false,
                    cancelableOnTouchOutside = false
                ).apply {
                    binding.titleText.setOnClickListener {
                        dismiss()
                        webViewFragment.finish()
                    }
                    // Fullscreen styling is applied when the dialog reports that it has been
                    // shown.
                    setDialogShowCallback {
                        WindowStyleHelper.setDialogFullscreen(this)
                    }
                }
                dialog.showSafe(activity.supportFragmentManager, "cocos_error_dialog")
            }
        }
    }
}
