/*
 * Fetches home-screen pop-up data from the network and shows full-image dialogs built on
 * CommonDialog. The operational pop-up is throttled through a persisted timestamp,
 * Store.Config.operationDialogNextShowTime, which clicking, closing and showing push forward by
 * different amounts. getOperationInfo sends the dialog through the TriggerManager pop queue and
 * releases one queue condition when its request ends. checkOperationOnResume shows the dialog
 * directly instead. queryPopDataAndShowDialog feeds showCommonNoticeDialog, which reports a show
 * event only when a pop type is given.
 */
package com.ximalaya.qiqi.android.container.navigation.dashboard

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.talreto.common.android.lib.tools.trigger.TriggerManager
import com.talreto.common.android.lib.tools.trigger.attachPopTrigger
import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.util.UtilScreen
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.talreto.common.android.lib.widget.CommonDialog
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.navigation.extend.land.BreakThroughLandActivity
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.model.info.HomeOperationalPopInfo
import com.ximalaya.qiqi.android.network.NetworkApi
import com.ximalaya.qiqi.android.network.SchemaController
import com.ximalaya.qiqi.android.tool.ImageUrlHelper
import com.ximalaya.ting.android.xmtrace.XmTrace
import java.util.Calendar

/**
 * Used on the resume path to detect an operational dialog that is already attached, so a second
 * one is not stacked.
 */
private const val OPERATION_DIALOG_TAG = "OperationalDialog"

private const val COMMON_NOTICE_DIALOG_TAG = "CommonNoticeDialog"

/**
 * doFinally calls finishOneCondition on completion, error or disposal, so the trigger queue is
 * released even when the data or context is null or the request fails; subscribe({}, {}) swallows
 * errors.
 */
fun getOperationInfo(context: FragmentActivity?) {
    NetworkApi.fetchHomeOperationalPop()
        .attemptGetResponseBody().composeForApi { }.doOnNext { retInfo ->
            retInfo.data?.let { d ->
                context?.let {
                    // The throttle is checked here and again inside the trigger block, because
                    // time can pass before the queue reaches this dialog.
                    if (shouldShowOperationDialog()) {
                        buildOperationalDialog(it, d)
                    }
                }
            }
        }.doFinally {
            TriggerManager.finishOneCondition()
        }.subscribe({}, {})
}

/**
 * True once the current time reaches the stored value. For example, after a show at 10:00 the
 * stored value is 10:30, so this is false at 10:20 and true at 10:30.
 */
private fun shouldShowOperationDialog(): Boolean {
    return System.currentTimeMillis() >= Store.Config.operationDialogNextShowTime
}

/**
 * Called at 15:42, this returns 00:00:00.000 of the following day in the default time zone; adding
 * DAY_OF_YEAR also rolls over the year end.
 */
private fun nextDayStartMillis(): Long {
    return Calendar.getInstance().apply {
        add(Calendar.DAY_OF_YEAR, 1)
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis
}

/**
 * A dialog appears only when data is non-null and needPop is true. The empty doOnError and the
 * bare subscribe drop failures silently.
 */
fun queryPopDataAndShowDialog(
    context: FragmentActivity?,
    type: Int = 17,
    testId: String? = null
) {
    NetworkApi.fetchPopData(type, testId)
        .attemptGetResponseBody()
        .composeForApi { }
        .doOnNext { info ->
            val result = info.data
            if (result != null && result.needPop) {
                context?.let {
                    showCommonNoticeDialog(
                        it,
                        imgUrl = result.pic,
                        type = type,
                        testId = testId
                    )
                }
            }
        }.doOnError { }.subscribe()
}

/**
 * Fire-and-forget report; buildOperationalDialog passes scene "1" on show and "2" on click, with a
 * missing id sent as 0.
 */
private fun reportOperationInfo(popupId: Long, showScene: String) {
    NetworkApi.reportItemType(popupId, showScene)
        .attemptGetResponseBody()
        .composeForApi { }
        .subscribe()
}

/**
 * Receives the pop type as clickType together with the test id; it is called only from the show
 * callback of the notice dialog.
 */
private fun reportPopShow(clickType: Int, popBatchId: String?) {
    NetworkApi.submitType(clickType, popBatchId)
        .attemptGetResponseBody()
        .composeForApi { }
        .subscribe()
}

fun showCommonNoticeDialog(
    context: FragmentActivity,
    imgUrl: String?,
    dJumpUrl: String? = null,
    onDismiss: (() -> Unit)? = null,
    type: Int? = null,
    testId: String? = null,
) {
    // A null or blank URL returns before any dialog exists, so onDismiss is never invoked in that
    // case.
    if (imgUrl.isNullOrBlank()) return

    val view = View.inflate(context, R.layout.layout_common_notice_dialog, null)
    val operationDialog = CommonDialog.newInstance(view, 0, false, false, true, true)
    val ivPop = view.findViewById<ImageView>(R.id.iv_operation_big)
    val contentView = view.findViewById<View>(R.id.iv_dialog_content)
    // Non-GIF images are stretched to fill the view, matching the extension case-insensitively;
    // GIFs keep the layout's scale type.
    if (!imgUrl.endsWith(".gif", ignoreCase = true)) {
        ivPop.scaleType = ImageView.ScaleType.FIT_XY
    }
    // Loads the original URL immediately, whereas the operational dialog loads a half-scale WebP
    // only once it is shown.
    UtilImageCoil.load(ivPop, imgUrl)
    contentView.setOnClickListener {
        operationDialog.dismissAllowingStateLoss()
    }
    view.findViewById<ImageView>(R.id.iv_operation_close).setOnClickListener {
        operationDialog.dismissAllowingStateLoss()
    }
    // The show report happens only when type is non-null; queryPopDataAndShowDialog always
    // supplies one.
    operationDialog.setDialogShowCallback {
        type?.let { reportPopShow(it, testId) }
    }
    operationDialog.setDisMissListener {
        onDismiss?.invoke()
    }
    operationDialog.showSafe(context.supportFragmentManager, COMMON_NOTICE_DIALOG_TAG)
}

/**
 * With needCallback true (the resume path), the dialog is shown directly and its dismissal does
 * not advance the queue. With false, showing is deferred to the pop trigger queue and dismissal
 * calls TriggerManager.next.
 */
fun buildOperationalDialog(
    context: FragmentActivity,
    homeOperationalPopInfo: HomeOperationalPopInfo?,
    needCallback: Boolean = false
) {
    val resourceUrl = homeOperationalPopInfo?.resourceUrl
    // Returning here happens before any trigger is attached, so this function does not advance the
    // queue for empty data.
    if (homeOperationalPopInfo == null || resourceUrl.isNullOrBlank()) return
    val view = View.inflate(context, R.layout.layout_home_operational_dialog, null)
    val operationDialog = CommonDialog.newInstance(view, 0, false, false, true, true)
    val ivOperation = view.findViewById<ImageView>(R.id.iv_operation_big)
    val llOperation = view.findViewById<View>(R.id.ll_operation)
    // Narrower dialog on the landscape break-through screen
    if (context is BreakThroughLandActivity) {
        llOperation.layoutParams = llOperation.layoutParams.apply {
            // For example, a 1920 px wide screen gives 1920 * 0.44 = 844.8, which is truncated to
            // 844 px.
            width = (UtilScreen.getScreenWidth() * 0.44).toInt()
        }
    }
    if (!resourceUrl.endsWith(".gif") && !resourceUrl.endsWith(".GIF")) {
        ivOperation.scaleType = ImageView.ScaleType.FIT_XY
    }
    ivOperation.setOnClickListener {
        // A click suppresses the pop-up until local midnight at the start of the next day.
        Store.Config.operationDialogNextShowTime = nextDayStartMillis()
        SchemaController.handleJump(context, homeOperationalPopInfo.directUrl)
        operationDialog.dismissAllowingStateLoss()
        XmTrace.TraceBuilder()
            .setId(33065)
            .setEvent("dialogClick")
            .put("toUrl", homeOperationalPopInfo.directUrl)
            .send()
        reportOperationInfo(homeOperationalPopInfo.id ?: 0L, "2")
    }
    view.findViewById<ImageView>(R.id.iv_operation_close).setOnClickListener {
        // Closing suppresses it for 3 hours, or 10,800,000 ms.
        Store.Config.operationDialogNextShowTime = System.currentTimeMillis() + 3 * 60 * 60 * 1000L
        operationDialog.dismissAllowingStateLoss()
    }
    operationDialog.setDialogShowCallback {
        // Loading happens in the show callback, so the image is fetched only for a dialog that is
        // actually displayed.
        UtilImageCoil.load(ivOperation, ImageUrlHelper.toHalfScaleWebpUrl(resourceUrl))
        XmTrace.TraceBuilder()
            .setId(33064)
            .setEvent("dialogView")
            .put("toUrl", homeOperationalPopInfo.directUrl)
            .send()
        reportOperationInfo(homeOperationalPopInfo.id ?: 0L, "1")
    }
    operationDialog.setDisMissListener {
        if (needCallback.not())
            TriggerManager.next()
    }
    if (needCallback) {
        if (context.supportFragmentManager.findFragmentByTag(OPERATION_DIALOG_TAG) == null) {
            // Set before showing to 30 minutes ahead (1,800,000 ms), so further resumes within
            // that window return early at the throttle check without a request.
            Store.Config.operationDialogNextShowTime = System.currentTimeMillis() + 30 * 60 * 1000L
            operationDialog.showSafe(context.supportFragmentManager, OPERATION_DIALOG_TAG)
        }
    } else {
        attachPopTrigger("home_operate_dialog", priority = 0) {
            if (shouldShowOperationDialog()) {
                Store.Config.operationDialogNextShowTime = System.currentTimeMillis() + 30 * 60 * 1000L
                operationDialog.showSafe(context.supportFragmentManager, OPERATION_DIALOG_TAG)
            } else {
                // The queue must be advanced even when this dialog is skipped, or later pop-ups
                // would never run.
                TriggerManager.next()
            }
        }
    }
}

fun checkOperationOnResume(context: FragmentActivity?) {
    // The early exit avoids a network request while the pop-up is throttled.
    if (!shouldShowOperationDialog()) return
    NetworkApi.fetchHomeOperationalPop()
        .attemptGetResponseBody()
        .composeForApi { }
        .doOnNext { retInfo ->
            retInfo.data?.let { d ->
                context?.let { buildOperationalDialog(it, d, true) }
            }
        }.subscribe({}, {})
}
