/*
 * Routes a scanned code string to the matching screen, trying web or deep links first, then
 * business codes (listen-detail links, level or pack codes, point-reading links,
 * anti-counterfeiting codes), and last book paths whose final segment is looked up on the server.
 * Each handler returns true once it has consumed the text, so handleScanResult stops at the first
 * match. The object keeps no state of its own. Server lookups are reactive chains subscribed on
 * the spot, and their results reach the caller only through onSuccess and onError callbacks.
 * Point-reading results branch into CommonDialog prompts, one of which updates the lesson-lock
 * setting before opening the lesson screen.
 */
package com.ximalaya.qiqi.android.tool

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import app.ui.binding.InfoPanelBinding
import app.ui.binding.StatsBinding
import app.ui.binding.TextImageBinding
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.UtilToast
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.talreto.common.android.lib.widget.CommonDialog
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.accompany.AccompanyTingActivity
import com.ximalaya.qiqi.android.container.navigation.extend.land.BreakThroughLandActivity
import com.ximalaya.qiqi.android.container.navigation.mine.ChooseHuiBenVersionActivity
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.model.info.PhysicalChooseResult
import com.ximalaya.qiqi.android.model.info.ScanCodeRedirectInfo
import com.ximalaya.qiqi.android.network.NetworkApi
import com.ximalaya.qiqi.android.network.SchemaController
import config.ConfigStore
import inject.ApiEnv

object ScanCodeHandler {
    /**
     * Entry point for a raw scan result: a null activity or a null or empty result is dropped
     * silently, while whitespace-only text shows the generic error toast.
     */
    fun handleScanResult(activity: FragmentActivity?, result: String?) {
        Log.d("QrCodeScanFragment", "handle: $result")
        if (activity == null) return
        if (result.isNullOrEmpty()) return
        if (result.isBlank()) {
            showErrorToast()
            return
        }
        // 1. Web链接处理
        if (handleWebLink(activity, result)) return
        // 2. 分级码和业务处理
        if (handleBusiness(activity, result)) return

        // 3. 非业务扫码才判断ISBN
        val isbn = extractBookId(result)
        // The ISBN step is reached only when neither the link nor the business handler consumed
        // the text.
        if (!isbn.isNullOrBlank()) {
            UtilLog.d("QrCodeScanFragment", "isbn = $isbn")
            // onError is the second argument and onSuccess the trailing lambda; a server message
            // is toasted as-is, and an empty one falls back to the generic error toast.
            turnToChooseList(isbn, {
                if (it.isBlank()) {
                    showErrorToast()
                } else {
                    UtilToast.showSafe(it, activity.getApplicationContext())
                }
            }) {
                SchemaController.openUrl(
                    activity,
                    it
                )
            }
        } else if (!SchemaController.isSchemeUrl(result)) {
            // Scheme URLs that matched nothing above end here with no toast; any other
            // unrecognized text shows the error toast.
            showErrorToast()
        }
    }

    // 分级训练码
    private fun handleBusiness(activity: FragmentActivity, result: String): Boolean {
        // Any exception thrown by the checks below is printed and the method returns false, so
        // handleScanResult goes on to the ISBN step.
        try {
            // qrCodeListen 类型的检测
            if (result.contains("/qrCodeListen/detail")) {
                // A listen link that fails to parse, or whose levelId is missing or blank, does
                // not return; it falls through to the remaining checks.
                try {
                    val uri = Uri.parse(result)
                    val levelId = uri.getQueryParameter("levelId")
                    val audioId = uri.getQueryParameter("audioId")
                    
                    UtilLog.d(
                        "QrCodeScanFragment",
                        "handleBusiness: qrCodeListen detected, levelId=$levelId, audioId=$audioId"
                    )
                    
                    // 检查必要参数
                    if (levelId != null && !levelId.isBlank()) {
                        // 使用AccompanyTingActivity处理跳转
                        AccompanyTingActivity.startCustomUrl(activity, levelId, audioId, title = "听一听")
                        return true
                    } else {
                        UtilLog.w(
                            "QrCodeScanFragment",
                            "handleBusiness: qrCodeListen URL missing required levelId parameter"
                        )
                    }
                } catch (e: Exception) {
                    UtilLog.e("QrCodeScanFragment", "handleBusiness: qrCodeListen parse error", e)
                }
            }
            
            // The prefix test ignores case, so text starting with "Level" or "PACK" is also handed
            // to LevelCodeHandler.
            if (result.startsWith("level", ignoreCase = true)
                || result.startsWith("pack", ignoreCase = true)
            ) {
                LevelCodeHandler.handleLevelCode(activity, result)
                return true
            }
            val uri = Uri.parse(result)
            // Any link whose type parameter is PointReading is consumed here, even when bookId is
            // missing, in which case handlePointReading does nothing.
            if (uri.getQueryParameter("type") == "PointReading") {
                handlePointReading(
                    activity, uri.getQueryParameter("bookId"),
                    uri.getQueryParameter("businessType")
                )
                return true
            }
            // 防伪码处理
            val antiCounterfeitingCode = ConfigStore.instance()
                .getString("AppVersion", "QMAntiCounterfeitingCode", "")
            // The prefix comes from remote config, and a blank configured value turns this check
            // off; the whole scanned text is URL-encoded into the qrCode query parameter of the
            // opened page.
            if (!antiCounterfeitingCode.isBlank() && result.startsWith(antiCounterfeitingCode)) {
                SchemaController.openUrl(
                    activity, ApiEnv.baseUrl() + "/gatekeeper/xmkp-ort-h5/antiCounterfeitingQrcode?qrCode=" + Uri.encode(result) + "&isHideNavBar=true"
                )
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * 提取ISBN
     */
    private fun extractBookId(s: String): String? {
        return try {
            // Returns everything after the last slash, so ".../book/abc" gives "abc"; a trailing
            // slash gives an empty string, which the caller treats as no ISBN.
            if (s.contains("ort/router/book") || s.contains("/book/")) {
                s.substring(s.lastIndexOf("/") + 1, s.length)
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 根据ISBN跳转人点读选书列表或对应教材版本
     */
    private fun turnToChooseList(
        isbn: String,
        onError: (result: String) -> Unit,
        onSuccess: (url: String) -> Unit,
    ) {
        // The chain is subscribed immediately; a body without data passes the server message to
        // onError, and a stream error passes an empty string.
        NetworkApi.fetchPhysicalChoose(isbn)
            .attemptGetResponseBody()
            .composeForApi {}
            .doOnNext { res ->
                res.data?.let {
                    dispatchChooseResult(it, onSuccess, onError)
                } ?: run {
                    onError.invoke(res.message)
                }
            }
            .doOnError {
                onError.invoke("")
            }
            .doOnSubscribe { }
            .subscribe()
    }

    /**
     * 处理选择结果的分发
     */
    fun dispatchChooseResult(
        result: PhysicalChooseResult,
        onSuccess: (url: String) -> Unit,
        onError: (result: String) -> Unit,
    ) {
        // 检查是否有有效的跳转链接
        val onlineHb = result.onlineHb
        // Links are chosen in a fixed priority: an online benefit with a URL, then the
        // online-benefit message, then a physical-book benefit with a URL, then defaultUrl.
        if (onlineHb != null && onlineHb.hasBenefit && !onlineHb.url.isNullOrBlank()) {
            // 使用在线权益链接进行跳转
            UtilLog.d("QrCodeScanFragment", "使用在线权益链接: ${onlineHb.url}")
            onSuccess.invoke(onlineHb.url)
            return
        }

        // 检查是否有提示信息
        if (onlineHb != null && onlineHb.hasBenefit && onlineHb.url.isNullOrBlank()) {
            UtilLog.d("QrCodeScanFragment", "显示提示信息: ${onlineHb.toastMsg}")
            // An online benefit without a URL stops the search here, so a physical-book link is
            // never tried in that case; a null toastMsg falls back to the built-in text.
            onError.invoke(onlineHb.toastMsg ?: "未购买课程或有权益未解锁")
            return
        }

        // 检查线下书权益链接
        val physicalHb = result.physicalHb
        // A physical benefit without a URL does not stop the search; it falls through to
        // defaultUrl.
        if (physicalHb != null && physicalHb.hasBenefit && !physicalHb.url.isNullOrBlank()) {
            UtilLog.d("QrCodeScanFragment", "使用实体书权益链接: ${physicalHb.url}")
            onSuccess.invoke(physicalHb.url)
            return
        }


        // 使用默认链接
        if (!result.defaultUrl.isNullOrBlank()) {
            UtilLog.d("QrCodeScanFragment", "使用默认链接: ${result.defaultUrl}")
            onSuccess.invoke(result.defaultUrl)
        } else {
            UtilLog.d("QrCodeScanFragment", "没有可用的跳转链接")
            // The empty message makes handleScanResult show the generic error toast.
            onError.invoke("")
        }
    }

    fun handleWebLink(activity: FragmentActivity, text: String): Boolean {
        try {
            // Text whose host is "wireless" is opened directly, but only when SchemaController
            // also accepts it as a scheme URL.
            if ("wireless" == Uri.parse(text).host && SchemaController.isSchemeUrl(text)) {
                SchemaController.openUrl(activity, text)
                return true
            }
            val uri = Uri.parse(text)
            if ("qimiaoenglish" == uri.scheme && "mainapp" == uri.host && "/web" == uri.path) {
                val url = uri.getQueryParameter("url")
                if (!url.isNullOrBlank()) {
                    SchemaController.openUrl(activity, url)
                    return true
                }
            }
        } catch (ignored: Exception) {
        }
        // Parse failures are swallowed above, so malformed text simply reports not handled.
        return false
    }

    private fun handlePointReading(
        activity: FragmentActivity,
        bookId: String?,
        businessType: String?,
    ) {
        UtilLog.d("QrCodeScanFragment", "bookId = $bookId,businessType = $businessType")
        // A missing or blank bookId makes this a no-op, with no toast and no dialog.
        if (!bookId.isNullOrBlank()) {
            // The error callback is empty, so a failed or empty lookup shows nothing to the user.
            scanCodeRedirect(bookId, {}, {
                // The checks run in order, and the first match wins: no permission shows the guide
                // text, and a blank lessonId shows the buy-course text.
                if (!it.hasPermission) {
                    showPointReadNoCourseDialog(
                        activity,
                        UtilResource.getString(R.string.qr_scan_guide_text)
                    )
                } else if (it.lessonId.isNullOrBlank()) {
                    showPointReadNoCourseDialog(
                        activity,
                        UtilResource.getString(R.string.qr_scan_buy_course)
                    )
                } else if (Store.Config.curHuiBenVersion > 0 && Store.Config.curHuiBenVersion != 3) {
                    showPointReadNoOpenVersion3Dialog(activity)
                } else if (it.openFree) {
                    // A free lesson opens directly, with the lesson id and level put in the bundle
                    // under the same keys as the jump dialog uses.
                    BreakThroughLandActivity.start(
                        activity, -1, Bundle().apply {
                            putString("scan_lesson_id", it.lessonId)
                            putString("scan_level", it.lessonLevel)
                        })
                } else {
                    showPointReadJumpDialog(activity, it)
                }
            })
        }
    }

    private fun scanCodeRedirect(
        code: String,
        onError: (result: String) -> Unit,
        onSuccess: (result: ScanCodeRedirectInfo) -> Unit,
    ) {
        // A response with null data and a stream error both reach onError with an empty string.
        NetworkApi.fetchScanCodeRedirect(code)
            .attemptGetResponseBody()
            .composeForApi {}
            .doOnNext { res ->
                val data = res.data
                if (data != null) {
                    onSuccess.invoke(data)
                } else {
                    onError.invoke("")
                }
            }
            .doOnError {
                onError.invoke("")
            }
            .doOnSubscribe { }
            .subscribe()
    }

    private fun showErrorToast() {
        UtilToast.showSafe(
            UtilResource.getString(R.string.qr_scan_error),
            MainApplication.getAppContext()
        )
    }

    fun showPointReadJumpDialog(
        activity: FragmentActivity,
        info: ScanCodeRedirectInfo,
    ) {
        // The title button only closes the dialog, while the subtitle button closes it and first
        // asks the server to unlock lessons before opening the lesson.
        val layoutPointReadJumpBinding = StatsBinding.inflate(LayoutInflater.from(activity))
        val root: ConstraintLayout = layoutPointReadJumpBinding.getRoot()
        val dialog = CommonDialog.newInstance(root)
        dialog.showSafe(activity.supportFragmentManager, "showPointReadJumpDialog")
        layoutPointReadJumpBinding.titleText.setOnClickListener({ v: View? ->
            dialog.dismissAllowingStateLoss()
        })
        layoutPointReadJumpBinding.subtitleText.setOnClickListener({ v: View? ->
            dialog.dismissAllowingStateLoss()
            // The lesson screen is opened only in the success callback, so a failed setting update
            // leaves the user on the current screen after the network toast.
            updateLessonLockModeSettings(true, {
                BreakThroughLandActivity.start(
                    activity,
                    bundle = Bundle().apply {
                        putString("scan_lesson_id", info.lessonId)
                        putString("scan_level", info.lessonLevel)
                    })
                dialog.dismiss()
            }) { dialog.dismiss() }
        })
    }

    fun showPointReadNoCourseDialog(activity: FragmentActivity, tips: String) {
        val layoutPointReadJumpBinding = TextImageBinding.inflate(LayoutInflater.from(activity))
        val root: ConstraintLayout = layoutPointReadJumpBinding.getRoot()
        val dialog = CommonDialog.newInstance(root)
        dialog.showSafe(activity.supportFragmentManager, "showPointReadNoCourseDialog")
        // The caller's tips text goes into the subtitle, and tapping the title closes the dialog.
        layoutPointReadJumpBinding.subtitleText.setText(tips)
        layoutPointReadJumpBinding.titleText.setOnClickListener({ v: View? ->
            dialog.dismissAllowingStateLoss()
        })
    }

    fun showPointReadNoOpenVersion3Dialog(activity: FragmentActivity) {
        val layoutPointReadJumpBinding = InfoPanelBinding.inflate(LayoutInflater.from(activity))
        val root: ConstraintLayout = layoutPointReadJumpBinding.getRoot()
        val dialog = CommonDialog.newInstance(root)
        dialog.showSafe(activity.supportFragmentManager, "showPointReadNoOpenVersion3Dialog")
        layoutPointReadJumpBinding.title.setOnClickListener({ v: View? ->
            dialog.dismissAllowingStateLoss()
        })
        // Tapping the subtitle closes the dialog and opens the screen for choosing another
        // version.
        layoutPointReadJumpBinding.subtitle.setOnClickListener({ v: View? ->
            dialog.dismissAllowingStateLoss()
            ChooseHuiBenVersionActivity.start(activity)
        })
    }

    /**
     * 更新课程锁关闭开关
     * @param needUnlock 是否需要解锁
     */
    fun updateLessonLockModeSettings(
        needUnlock: Boolean, onSuccess: () -> Unit,
        onError: () -> Unit,
    ) {
        // Success means ret equals the string "0"; any other ret, and any stream error, shows the
        // network-unavailable toast and calls onError, so exactly one of the two callbacks runs
        // for each response.
        NetworkApi.updateOpenSetting(needUnlock)
            .attemptGetResponseBody()
            .composeForApi()
            .doOnNext { res ->
                if (res.ret != "0") {
                    UtilToast.showSafe(
                        UtilResource.getString(R.string.network_unavailable),
                        MainApplication.getAppContext()
                    )
                    onError.invoke()
                } else {
                    onSuccess.invoke()
                }
            }
            .doOnError {
                UtilLog.d("LessonSettingViewModel", "updateLessonLockModeSettings $it")
                UtilToast.showSafe(
                    UtilResource.getString(R.string.network_unavailable),
                    MainApplication.getAppContext()
                )
                onError.invoke()
            }
            .doOnSubscribe { }
            .subscribe()
    }
}
