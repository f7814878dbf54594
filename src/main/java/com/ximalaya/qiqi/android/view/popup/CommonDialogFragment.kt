/*
 * A base dialog whose subclasses override four open hooks (size, gravity, cancel on outside touch,
 * background), and the dialog applies them. onCreate picks a theme from the gravity,
 * onCreateDialog writes the size and gravity into the window attributes and applies the other
 * hooks, and onViewCreated makes the system bars transparent and pads the view for the navigation
 * bar. An optional dismiss listener is called after the framework's own onDismiss.
 */
package com.ximalaya.qiqi.android.view.popup

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.tool.WindowStyleHelper

open class CommonDialogFragment : DialogFragment() {

    open fun getLayoutParams(): ViewGroup.LayoutParams {
        return ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    open fun getGravity(): Int {
        return Gravity.CENTER
    }

    open fun isCanceledOnTouchOutside(): Boolean {
        return true
    }

    open fun getBackgroundDrawable(): Drawable? {
        return ColorDrawable(Color.TRANSPARENT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only BOTTOM and END get their own theme; any other gravity keeps the default style.
        // setStyle runs here because the style has to be set before onCreateDialog builds the
        // dialog.
        when (getGravity()) {
            Gravity.BOTTOM -> {
                setStyle(STYLE_NORMAL, R.style.AppBottomDialogTheme)
            }

            Gravity.END -> {
                setStyle(STYLE_NORMAL, R.style.AppEndDialogTheme)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val dialogWindow = dialog.window
        val wl = dialogWindow?.attributes
        val lp = getLayoutParams()
        wl?.width = lp.width
        wl?.height = lp.height
        val gravity = getGravity()
        wl?.gravity = gravity
        // Assigning the attributes back to the window is what applies the width, height and
        // gravity changes.
        dialog.window?.attributes = wl
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside())
        val backgroundDrawable = getBackgroundDrawable()
        // A null from getBackgroundDrawable leaves the theme's window background unchanged.
        if (backgroundDrawable != null) {
            dialog.window?.setBackgroundDrawable(backgroundDrawable)
        }
        return dialog
    }
    private var dismissListener: DialogInterface.OnDismissListener? = null
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getDialog() can return null, and the null window is passed on to both helper calls.
        WindowStyleHelper.setTransparentBars(getDialog()?.window)
        WindowStyleHelper.addNavigationBarPadding(getDialog()?.window, view, requireActivity())
    }

    open fun release() {
        dismiss()
    }

    /**
     * Only one listener is kept; a later call replaces it, and null removes it.
     */
    open fun setDismissListener(dismissListener: DialogInterface.OnDismissListener?) {
        this.dismissListener = dismissListener
    }

}
