package com.ximalaya.qiqi.android.base

import android.widget.ProgressBar
import androidx.fragment.app.FragmentActivity
import com.talreto.common.android.lib.widget.CommonDialog

/**
 * A screen that holds one common dialog at a time.
 */
interface DialogHost {
    var commonDialog: CommonDialog?

    /**
     * Shows the common dialog as a waiting indicator over [activity] (it can't be cancelled), or
     * dismisses it.
     */
    fun setDialogVisible(activity: FragmentActivity, visible: Boolean) {
        if (visible) {
            val dialog = commonDialog ?: CommonDialog.newInstance(
                ProgressBar(activity),
                cancelable = false,
                cancelableOnTouchOutside = false
            ).also { commonDialog = it }
            dialog.showSafe(activity.supportFragmentManager, "DialogHost")
        } else {
            commonDialog?.dismissAllowingStateLoss()
            commonDialog = null
        }
    }
}
