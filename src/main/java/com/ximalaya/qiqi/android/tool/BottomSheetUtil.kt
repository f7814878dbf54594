/*
 * Shows two kinds of bottom-anchored UI: a popup whose three buttons report a choice through a
 * callback while the activity is dimmed, and a bottom sheet dialog that cannot be swiped away. The
 * popup path inflates its layout, wires the buttons in clickPopItem, shows the window, then lowers
 * the activity window's alpha until the popup is dismissed.
 */
package com.ximalaya.qiqi.android.tool

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.userCenter.callback.PopCallBack

object BottomSheetUtil {

    /**
     * The callback receives 1 for the chooseBoy button and 2 for chooseGirl. Cancel, an outside
     * touch or back closes the popup without calling it. A null callback still lets every button
     * close the popup.
     */
    fun showBottomPop(parent: View, activity: Activity, callback: PopCallBack<Int>? = null) {
        val contenView = View.inflate(activity, R.layout.custom_bottom_dialog_layout, null)
        val opWindow = PopupWindow(contenView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        clickPopItem(contenView, opWindow, callback)
        opWindow.setBackgroundDrawable(ColorDrawable(0))
        opWindow.showAtLocation(parent, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        // These flags are set after showAtLocation, so the update() call is what applies them to
        // the window already on screen.
        opWindow.isOutsideTouchable = true
        opWindow.isFocusable = true
        opWindow.update()
        val window: Window = activity.window
        val wl: WindowManager.LayoutParams = window.attributes
        // Dims the whole activity to 70% opacity while the popup is visible. The dismiss listener
        // below resets it to 1, however the popup closes.
        wl.alpha = 0.7f
        activity.window.attributes = wl
        opWindow.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                val window: Window = activity.window
                val wl: WindowManager.LayoutParams = window.attributes
                wl.alpha = 1f
                activity.window.attributes = wl
            }
        })
    }


    private fun clickPopItem(popView: View, opWindow: PopupWindow, callback: PopCallBack<Int>? = null) {
        popView.findViewById<TextView>(R.id.chooseBoy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                callback?.callBack(1)
                opWindow.dismiss()
            }
        })

        popView.findViewById<TextView>(R.id.chooseGirl).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                callback?.callBack(2)
                opWindow.dismiss()
            }
        })

        popView.findViewById<TextView>(R.id.pop_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                opWindow.dismiss()
            }
        })
    }


    fun showBottomSelectDateView(contenView:View,context: Context): BottomSheetDialog {
        val dialog = BottomSheetDialog(context)
        dialog.setContentView(contenView);
        // setContentView places the view inside the dialog's sheet container, so its parent is the
        // view that carries the BottomSheetBehavior. The content view must not already have a
        // parent.
        val mDialogBehavior = BottomSheetBehavior.from(contenView.parent as View)
        // Not hideable, so dragging down cannot hide the sheet. The dialog is returned already
        // shown so the caller can dismiss it.
        mDialogBehavior.setHideable(false);

        dialog.show();
        return dialog;
    }

}
