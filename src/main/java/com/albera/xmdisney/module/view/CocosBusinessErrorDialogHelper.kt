/*
 * Shows a blocking business-error dialog over the Cocos activity that only offers a way out. It
 * reuses the loading-error layout, hides its retry button and turns the quit button into a return
 * button. Tapping that button dismisses the dialog and then closes the bridge activity, and the
 * show, the click and the error are all tracked.
 */
package com.albera.xmdisney.module.view

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.talreto.common.android.lib.widget.CommonDialog
import com.albera.xmdisney.module.XMCocosBridgeActivity
import com.albera.xmdisney.module.track.trackCocosEvent
import com.albera.xmdisney.module.track.trackDialogClick
import com.albera.xmdisney.module.track.trackDialogShow
import com.ximalaya.ting.kid.ort.R
import org.vallefen.javascript.AppActivity

object CocosBusinessErrorDialogHelper {

    private const val DIALOG_TAG = "ort_error_dialog"

    @JvmStatic
    fun show(activity: AppActivity, message: String?) {
        // Nothing is shown for an activity that is finishing or destroyed.
        if (activity.isFinishing || activity.isDestroyed) return

        val view = (LayoutInflater.from(activity))
            .inflate(R.layout.dialog_ort_loading_error, null)
        view.findViewById<TextView>(R.id.title).apply {
            maxLines = 3
            ellipsize = TextUtils.TruncateAt.END
            text = message
        }
        // With retry gone, the quit button is the dialog's only action.
        view.findViewById<View>(R.id.retry).visibility = View.GONE
        view.findViewById<TextView>(R.id.quit).apply {
            setText(R.string.ort_business_error_return)
            val params = layoutParams as ConstraintLayout.LayoutParams
            // Constrains the button's end to the parent, overriding the end constraint set in the
            // layout.
            params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams = params
            val manager = activity.supportFragmentManager
            (manager.findFragmentByTag(DIALOG_TAG) as? CommonDialog)?.dismissAllowingStateLoss()
            val dialog = CommonDialog.newInstance(
                view, null, false, false, false, false
            )
            setOnClickListener {
                // Disabling the button first ignores further taps while the exit is pending.
                isEnabled = false
                trackDialogClick(text.toString())
                dialog.dismissAllowingStateLoss()
                // The exit is posted to run 100 ms after the dismiss call.
                activity.window.decorView.postDelayed({ XMCocosBridgeActivity.exit() }, 100)
            }

            dialog.showSafe(manager, DIALOG_TAG)
            trackDialogShow()

            // A null message is logged as the text "null".
            trackCocosEvent("出错弹框阶段", "failed", "businessError: $message")
        }
    }
}
