/*
 * Gives views a default way to show or hide one loading dialog, kept in the dialog property so a
 * later hide dismisses the instance an earlier show created.
 */
package com.ximalaya.qiqi.android.base

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.widget.CommonDialog
import com.ximalaya.qiqi.android.R

interface BaseDialogView {
    var dialog: CommonDialog?
    fun setLoadingIndicator(activity: FragmentActivity?, isLoading: Boolean, loadingText: String? = null) {
        if (activity == null) return
        // 检查应用是否处于前台；在后台时不显示对话框。
        val isAppVisible = ProcessLifecycleOwner.get().lifecycle
            .currentState.isAtLeast(Lifecycle.State.STARTED)
        UtilLog.d("BaseDialogView", "isAppVisible = $isAppVisible")
        // Hiding still runs while the app is in the background, so an earlier dialog can be
        // cleared; only new shows are skipped there.
        if (activity.supportFragmentManager.isDestroyed || (isLoading && !isAppVisible)) return
        val currentDialog = dialog
        if (!isLoading) {
            try {
                // Cleared before dismissing, so even if dismissal throws, the next show builds a
                // fresh dialog.
                dialog = null
                currentDialog?.dismissAllowingStateLoss()
            } catch (e: Throwable) {
            }
        } else {
            // Repeated show calls keep the existing dialog rather than stacking another.
            if (currentDialog == null) {
                val loadingView = View.inflate(activity, R.layout.dartmouth_dialog_loading, null)
                val newDialog = CommonDialog.newInstance(loadingView, 0)
                dialog = newDialog
                try {
                    newDialog.show(activity.supportFragmentManager, "CommonDialog")
                } catch (e: Throwable) {
                }
            }
        }
    }
}
