/*
 * Provides the shared base for Cocos loading screens: it tracks loading progress, times the load
 * and reports success or failure through the tracking helpers, and shows a quit/retry dialog when
 * the hot update reports an error. Subclasses pass progress in through setProgress, which stores
 * the latest value and runs traceCost. traceCost sets the timestamps that finishCocosActivity and
 * the dialog's quit path later read when they report a failure. The companion getters re-read and
 * parse the scene config from XMCCManagerInternal on every access, and fall back to a default on
 * blank or malformed input.
 */
package com.albera.xmdisney.module.view

import android.content.Context
import android.os.SystemClock
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.widget.CommonDialog
import com.albera.xmdisney.module.XMCocosBridgeActivity
import com.albera.xmdisney.module.track.trackCocosEvent
import com.albera.xmdisney.module.track.trackCocosFirstUpdateProgress
import com.albera.xmdisney.module.track.trackCocosLoadingFail
import com.albera.xmdisney.module.track.trackCocosLoadingOK
import com.albera.xmdisney.module.track.trackDialogClick
import com.albera.xmdisney.module.track.trackDialogShow
import com.albera.xmdisney.module.track.trackLoadingShow
import com.ximalaya.ting.android.xmccmanager.XMCCLoadingInterface
import com.ximalaya.ting.android.xmccmanager.XMCCManagerInternal
import com.ximalaya.ting.kid.cocos.IdRes2
import com.ximalaya.ting.kid.cocos.LayoutIds
import com.ximalaya.ting.kid.cocos.StringResources
import org.json.JSONObject
import org.vallefen.javascript.AppActivity
import java.io.File

/**
 * Subclasses build their own layout; those overriding setProgress need to call super for the
 * progress value and load timing to be recorded.
 */
abstract class BaseLoadingView @JvmOverloads constructor(
    context: Context,
) : FrameLayout(context), XMCCLoadingInterface {
    /**
     * Time at which progress entered the 0.70–0.71 window; 0 means that point was never reached,
     * and failure reports then send 0 as the script-stage cost.
     */
    private var cocosJsLoadingTimeStart = 0L
    /**
     * Zero means no load is being timed: it is reset to 0 after the success report, which also
     * stops any later failure report.
     */
    private var cocosLoadingTimeStart = 0L// 第一阶段加载用时
    /**
     * Last value passed to setProgress, in 0..1; failure reports send it as a whole percent, e.g.
     * 0.437 becomes 43.
     */
    private var progress = 0f
    /**
     * Kept in a field so the dialog's own button handlers can dismiss it.
     */
    private var cocosNetErrorDialog: CommonDialog? = null
    /**
     * Treats any error from the file check as absent, so finishCocosActivity reports the
     * missing-cache case instead of throwing.
     */
    private fun exists(file: File): Boolean {
        return try {
            file.exists()
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * Progress is matched against windows rather than exact values because updates arrive at
     * arbitrary fractions. Every update below 0.1 re-stamps the start, so timing counts from the
     * last such update; e.g. last stamp at 1000 ms and 1.0 reached at 4000 ms reports 3000.
     */
    private fun traceCost(progress: Float) {
        when {
            progress < 0.1f -> {
                cocosLoadingTimeStart = SystemClock.elapsedRealtime()
            }
            progress in 0.7f..0.71f -> {
                cocosJsLoadingTimeStart = SystemClock.elapsedRealtime()
            }
            // Can fire more than once if several updates land inside this window.
            progress in 0.94f..0.96f -> {
                trackCocosFirstUpdateProgress("95")
            }
            progress >= 1.0f -> {
                // The zero check plus the reset make the success report fire once even if 1.0
                // arrives repeatedly.
                if (cocosLoadingTimeStart != 0L) {
                    val cost = SystemClock.elapsedRealtime() - cocosLoadingTimeStart
                    cocosLoadingTimeStart = 0L
                    trackCocosLoadingOK(cost)
                }
            }
        }
    }

    /**
     * Exits the bridge activity, then, only if a load is being timed, reports failure with elapsed
     * time, percent and script-stage cost. The last argument is 1 when the bundle's directory
     * under filesDir/cccache is absent and 4 when it exists.
     */
    internal fun finishCocosActivity() {
        XMCocosBridgeActivity.exit()
        val cocosCachePath = context.filesDir.absolutePath + File.separator + "cccache" + File.separator + bundleName
        val cachePkgFile = File(cocosCachePath)
        val cocosJsLoadingCost = if (cocosJsLoadingTimeStart != 0L) SystemClock.elapsedRealtime() - cocosJsLoadingTimeStart else 0L
        if (!exists(cachePkgFile)) {
            if (cocosLoadingTimeStart != 0L)
                trackCocosLoadingFail(SystemClock.elapsedRealtime() - cocosLoadingTimeStart, (progress * 100).toLong(), cocosJsLoadingCost, 1)
        } else {
            if (cocosLoadingTimeStart != 0L)
                trackCocosLoadingFail(SystemClock.elapsedRealtime() - cocosLoadingTimeStart, (progress * 100).toLong(), cocosJsLoadingCost, 4)
        }
    }

    /**
     * Only AppActivity contexts get a dialog, because showing it needs supportFragmentManager;
     * other non-null contexts are just logged. Codes not listed below keep the layout's default
     * title.
     */
    override fun hotUpdateError(context: Context?, i: Int, s: String?, hotUpdateListener: XMCCLoadingInterface.HotUpdateListener?) {
        UtilLog.d(TAG, "hotUpdateError $i $s")
        if (context == null) {
            return
        }
        if (context is AppActivity) {
            val errorView = View.inflate(context, LayoutIds.dialog_ort_loading_error, null)
            val title = errorView.findViewById<TextView>(IdRes2.title)
            val quit = errorView.findViewById<View>(IdRes2.quit)
            val retry = errorView.findViewById<View>(IdRes2.retry)
            // error codes reported by the hot update
            when (i) {
                3 -> {
                    title.text = UtilResource.getString(StringResources.ort_loading_error_title_md5)
                }
                4 -> {
                    title.text = UtilResource.getString(StringResources.ort_loading_error_title_unzip)
                }
                5, 7 -> {
                    title.text = UtilResource.getString(StringResources.ort_loading_error_title_md5)
                }
                8 -> {
                    title.text = UtilResource.getString(StringResources.ort_loading_error_title_js)
                }
            }
            // Quit dismisses the dialog at once, then after 100 ms exits the bridge activity and
            // reports failure with last argument 2 if a load was being timed.
            quit.setOnClickListener {
                cocosNetErrorDialog?.dismissAllowingStateLoss()
                postDelayed({
                    XMCocosBridgeActivity.exit()
                    val cocosJsLoadingCost = if (cocosJsLoadingTimeStart != 0L) SystemClock.elapsedRealtime() - cocosJsLoadingTimeStart else 0L
                    if (cocosLoadingTimeStart != 0L)
                        trackCocosLoadingFail(SystemClock.elapsedRealtime() - cocosLoadingTimeStart, (progress * 100).toLong(), cocosJsLoadingCost, 2)
                }, 100)

                trackDialogClick("稍后再来")
            }
            // Retry hands control back to the hot updater through the listener; no failure is
            // reported on this path.
            retry.setOnClickListener {
                cocosNetErrorDialog?.dismissAllowingStateLoss()
                hotUpdateListener?.retry()
                trackDialogClick("再试一次")
            }
            // The listeners read this field only at click time, so assigning it after they are set
            // still lets them dismiss this dialog.
            cocosNetErrorDialog=CommonDialog.newInstance(errorView, null, false, false, false, false)
            cocosNetErrorDialog?.showSafe(context.supportFragmentManager, "ort_error_dialog")
            trackDialogShow()
            // Records the error code, the resolved title and the updater's message in one event.
            trackCocosEvent("出错弹框阶段", "failed", "code:$i ${title.text} $s")
        }
    }

    /**
     * Stores the value for later failure percentages before running the timing checks.
     */
    override fun setProgress(progress: Float) {
        this.progress = progress
        traceCost(progress)
    }

    companion object {
        const val TAG = "BaseLoadingView"
        /**
         * Falls back to bookId when lessonId is missing or 0; returns 0 for blank or unparsable
         * config.
         */
        val lessonId: Long get() {
            try {
                val json = XMCCManagerInternal.getSceneConfig()
                if (json.isNullOrBlank()) {
                    return 0
                }
                val jo = JSONObject(json)
                val lessonId = jo.optLong("lessonId")
                if (lessonId == 0L) {
                    return jo.optLong("bookId")
                }
                return lessonId
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return 0
        }

        /**
         * finishCocosActivity uses this value to build the cache directory path it checks.
         */
        val bundleName: String get() {
            try {
                val json = XMCCManagerInternal.getSceneConfig()
                if (json.isNullOrBlank()) {
                    return ""
                }
                val jo = JSONObject(json)
                return jo.optString("bundleName")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ""
        }

        /**
         * Returns null rather than text when the key is absent or holds JSON null.
         */
        val bookCoop: String? get() {
            try {
                val json = XMCCManagerInternal.getSceneConfig()
                if (json.isNullOrBlank()) {
                    return null
                }
                val jo = JSONObject(json)
                return if (jo.has("bookCoop") && !jo.isNull("bookCoop")) jo.optString("bookCoop") else null
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * campRef, campus and episodeStatus share one pattern: an empty string when the config is
         * blank, the key is missing or parsing fails.
         */
        val campRef: String get() {
            try {
                val json = XMCCManagerInternal.getSceneConfig()
                if (json.isNullOrBlank()) {
                    return ""
                }
                val jo = JSONObject(json)
                return jo.optString("campRef")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ""
        }

        val campus: String get() {
            try {
                val json = XMCCManagerInternal.getSceneConfig()
                if (json.isNullOrBlank()) {
                    return ""
                }
                val jo = JSONObject(json)
                return jo.optString("campus")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ""
        }

        val episodeStatus: String get() {
            try {
                val json = XMCCManagerInternal.getSceneConfig()
                if (json.isNullOrBlank()) {
                    return ""
                }
                val jo = JSONObject(json)
                return jo.optString("episodeStatus")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ""
        }
    }

    /**
     * Runs for every subclass construction, logging how long the show-tracking call took.
     */
    init {
        val start = SystemClock.elapsedRealtime()
        trackLoadingShow()
        UtilLog.d(TAG, "[InitPerf] BaseLoadingView init  trackLoadingShow=" + (SystemClock.elapsedRealtime() - start) + "ms")
    }
}
