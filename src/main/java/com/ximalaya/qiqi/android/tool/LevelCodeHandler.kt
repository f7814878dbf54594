/*
 * Takes a scanned level code through a two-step server flow. handleLevelCode screens the input,
 * checkLevelCode asks the server whether the code is effective, and an effective code opens a
 * two-button dialog: one button only records a tracking event, the other goes on to bindLevelCode.
 * A successful bind refreshes the study list, shows a message, and may open a returned schema link
 * and post a page-close status. Each server-side failure ends in a toast built from the server
 * message or a string resource. The object keeps no state, and the subscription from each request
 * is not stored.
 */
package com.ximalaya.qiqi.android.tool

import account2.AccountManager
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.UtilToast
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.talreto.common.android.lib.widget.CommonDialog
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.info.DataResponse
import com.ximalaya.qiqi.android.model.info.LevelCodeBindResult
import com.ximalaya.qiqi.android.model.info.LevelCodeCheckResult
import com.ximalaya.qiqi.android.network.NetworkApi
import com.ximalaya.qiqi.android.network.SchemaController
import com.ximalaya.qiqi.android.track.GeneralTrack
import app.ui.binding.DualButtonDialogBinding

object LevelCodeHandler {

    private const val TAG = "LevelCodeHandler"

    /**
     * Entry point for a scanned code. A null activity is dropped silently with no toast, since the
     * dialog and schema navigation both need a host. A null or blank code shows the invalid-QR
     * toast before any request is made.
     */
    fun handleLevelCode(activity: FragmentActivity?, codeData: String?) {
        UtilLog.d(TAG, "handle: code=$codeData")
        if (activity == null) {
            return
        }
        if (codeData.isNullOrBlank()) {
            showToastRes(R.string.level_code_qrcode_invalid)
            return
        }
        checkLevelCode(activity, codeData)
    }

    fun checkLevelCode(activity: FragmentActivity, code: String) {
        // The API call goes through attemptGetResponseBody and composeForApi before subscribing.
        // Parsed responses arrive in doOnNext and failures arrive in doOnError.
        NetworkApi.checkLevelCode(code)
            .attemptGetResponseBody()
            .composeForApi()
            .doOnNext { response: DataResponse<LevelCodeCheckResult> ->
                val result = response.data
                // A response without data counts as a failure. The server message is shown when it
                // is non-blank; for example, an empty message falls back to the generic
                // request-failed string.
                if (result == null) {
                    val msg = response.message
                    showToast(if (msg.isBlank()) UtilResource.getString(R.string.level_code_request_failed) else msg)
                    return@doOnNext
                }
                handleCheckResult(activity, code, result)
            }
            .doOnError { e: Throwable ->
                UtilLog.e(TAG, "checkLevelCode error: $e")
                showToastRes(R.string.level_code_request_failed)
            }
            .doOnSubscribe { }
            .subscribe()
    }

    /**
     * Only an effective code reaches the confirmation dialog. Otherwise the server's warningDesc
     * is shown, or the invalid-QR string when warningDesc is null.
     */
    private fun handleCheckResult(activity: FragmentActivity, code: String, result: LevelCodeCheckResult) {
        if (result.codeIsEffective) {
            showConfirmDialog(activity, code, result)
        } else {
            showToast(result.warningDesc ?: UtilResource.getString(R.string.level_code_qrcode_invalid))
        }
    }

    fun showConfirmDialog(
        activity: FragmentActivity,
        code: String,
        result: LevelCodeCheckResult
    ) {
        // The layout is inflated with no parent and bound directly, so the same view can be passed
        // to CommonDialog as its content.
        val dialogView = View.inflate(activity, R.layout.dual_button_dialog, null)
        val binding = DualButtonDialogBinding.bind(dialogView)
        binding.contentText.setVisibility(View.VISIBLE)
        val currentAccount = AccountManager.getInstance().getCurrentAccount()
        // When no account is logged in, the title is set to an empty string rather than null.
        val phoneText = currentAccount?.phone ?: ""
        binding.titleText.setText(phoneText)

        // Only the view and the cancelable flag are given; every other option keeps its default
        val dialog = CommonDialog.newInstance(dialogView, cancelable = true)
        binding.confirmButton.setOnClickListener { v: View? ->
            dialog.dismissAllowingStateLoss()
            GeneralTrack.trackCodeReceived(code)
        }
        binding.cancelButton.setOnClickListener { v: View? ->
            dialog.dismissAllowingStateLoss()
            bindLevelCode(activity, code)
        }
        // The dialog is shown through the activity's fragment manager under a fixed tag. The
        // handled event is tracked as soon as it is shown, before the user presses either button.
        dialog.showSafe(activity.getSupportFragmentManager(), "LevelCodeConfirmDialog")
        GeneralTrack.trackCodeHandled(code)
    }

    /**
     * Success needs a non-null result with obtainRes true. A null result and obtainRes false both
     * fall through to the failure branch below.
     */
    fun bindLevelCode(activity: FragmentActivity, code: String) {
        NetworkApi.bindLevelCode(code)
            .attemptGetResponseBody()
            .composeForApi()
            .doOnNext { response: DataResponse<LevelCodeBindResult> ->
                val result = response.data
                if (result != null && result.obtainRes) {
                    // 更新课程列表
                    StoreManager.refreshStudyListEvent().postValue(true)
                    // 展示 toast
                    val msg = if (result.devMsg != null) result.devMsg!! else UtilResource.getString(R.string.qrcode_bind_success)
                    showInfoToast(msg)
                    // 如果 skipUrl 不为空，进行跳转
                    if (result.skipUrl != null) {
                        // Navigation and the close-page status happen only when skipUrl is
                        // present; without it the user stays on the current page.
                        SchemaController.openSchema(activity, result.skipUrl)
                        // 关闭当前页面
                        StoreManager.closePageStatus().postValue(4)
                    }
                    // 埋点上报
                    GeneralTrack.trackCodeEventReport(code)
                    // Returning here keeps the failure toast and error tracking below from running
                    // after a success.
                    return@doOnNext
                }
                // The failure text comes from the server, falling back to the bind-failed string.
                // The same text is sent with the error tracking event.
                val msg = if (response.message != null) response.message!! else UtilResource.getString(R.string.level_code_bind_failed)
                showToast(msg)
                GeneralTrack.trackCodeErrorReceived(code, msg)
            }
            .doOnError { e: Throwable ->
                UtilLog.e(TAG, "bindLevelCode error: $e")
                val msg = UtilResource.getString(R.string.level_code_bind_failed)
                showToast(msg)
                // The toast shows the generic bind-failed text, while tracking gets the exception
                // message, or an empty string when it has none.
                GeneralTrack.trackCodeErrorReceived(code, e.message ?: "")
            }
            .doOnSubscribe { }
            .subscribe()
    }

    private fun showToastRes(resId: Int) {
        showToast(UtilResource.getString(resId))
    }

    private fun showToast(msg: String) {
        // Toasts use the application instance rather than the activity, so they do not depend on
        // the dialog or page still being open.
        UtilToast.showSafe(msg, MainApplication.getInstance())
    }

    private fun showInfoToast(msg: String) {
        UtilToast.showSafe(msg, MainApplication.getInstance())
    }
}
