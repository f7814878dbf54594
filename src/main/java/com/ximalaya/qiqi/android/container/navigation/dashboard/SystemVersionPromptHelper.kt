/*
 * Builds a non-cancelable prompt about a low system version and queues it through the pop trigger
 * system. showLowVersionDialog acts only for a non-null activity and when
 * shouldShowLowVersionPrompt allows it. It inflates the layout and tracks every showing, and its
 * confirm button dismisses the dialog. Any dismissal calls TriggerManager.next so the next queued
 * popup can run.
 */
package com.ximalaya.qiqi.android.container.navigation.dashboard

import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.talreto.common.android.lib.tools.trigger.TriggerManager
import com.talreto.common.android.lib.tools.trigger.attachPopTrigger
import com.talreto.common.android.lib.widget.CommonDialog
import com.google.android.material.button.MaterialButton
import com.talreto.common.android.lib.R
import com.ximalaya.qiqi.android.track.GeneralTrack
import com.ximalaya.ting.android.xmtrace.XmTrace

fun inflateLowVersionView(context: Context): View {
    return View.inflate(context, R.layout.view_dialog_update_system_version, null)
}

/**
 * Gate for showLowVersionDialog. It returns false in every case, so that function returns without
 * building a dialog.
 */
fun shouldShowLowVersionPrompt(): Boolean {
    return false
}

fun showLowVersionDialog(activity: FragmentActivity?) {
    if (activity == null) {
        return
    }
    if (shouldShowLowVersionPrompt()) {
        inflateLowVersionView(activity).let { dialogView ->
            val lowVersionDialog =
                CommonDialog.newInstance(
                    dialogView,
                    cancelable = false, cancelableOnTouchOutside = false
                )
                    .apply {
                        // Runs on each showing and sends both the XmTrace event and the
                        // GeneralTrack view event.
                        setDialogShowCallback {
                            XmTrace.TraceBuilder().setEventId(32102)
                                .setServiceId("dialogView")
                                .send()
                            GeneralTrack.trackDialogViewOne()
                        }
                    }
            // The confirm button is the only in-dialog way out, since back and outside touches
            // cannot cancel it.
            dialogView.findViewById<MaterialButton>(R.id.confirmBtn).setOnClickListener {
                onConfirmClick(lowVersionDialog, it)
            }
            // Dismissal must advance the trigger queue whatever closed the dialog, or later queued
            // popups would wait.
            lowVersionDialog.setDisMissListener {
                onDialogDismissed(it)
            }
            // Shown through the pop trigger queue, 500 ms after its turn comes, not immediately.
            attachPopTrigger("system_version_prompt", priority = 0) {
                Handler(Looper.getMainLooper()).postDelayed({
                    lowVersionDialog.showSafe(activity.supportFragmentManager, "CheckSystemLowVersion")
                }, 500)
            }
        }
    }
}

private fun onConfirmClick(lowVersionDialog: CommonDialog, view: View) {
    // State loss is allowed because the click may come after the activity saved its state.
    lowVersionDialog.dismissAllowingStateLoss()
    GeneralTrack.trackDialogClickOne()
}

private fun onDialogDismissed(di: DialogInterface) {
    TriggerManager.next()
}
