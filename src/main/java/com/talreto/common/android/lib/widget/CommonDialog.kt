package com.talreto.common.android.lib.widget

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * A dialog that shows a view made by the caller: centred (or at the bottom, or full screen), on a
 * transparent window so the view draws its own background.
 */
class CommonDialog : DialogFragment() {

    var contentView: View? = null
        private set
    private var isFullScreen = false
    private var isBottom = false
    private var cancelableOnTouchOutside = true
    private var showCallback: (() -> Unit)? = null
    private var dismissListener: ((DialogInterface) -> Unit)? = null
    private var autoDismissIfSwitchBackground = false
    private var dimEnabled = true
    private var showTopLine = false
    private var windowLayoutParams: ViewGroup.LayoutParams? = null
    private var windowGravity: Int? = null

    companion object {

        /**
         * @param theme dialog theme, null or 0 for the default one
         * @param autoDismissIfSwitchBackground close the dialog when the app goes to the background
         * @param dimEnabled dim the screen behind the dialog
         * @param showTitleBar keep the window's title bar
         * @param showTopLine draw a divider line above the view
         */
        fun newInstance(
            view: View,
            theme: Int? = null,
            isFullScreen: Boolean? = false,
            isBottom: Boolean? = false,
            cancelable: Boolean = true,
            cancelableOnTouchOutside: Boolean = true,
            autoDismissIfSwitchBackground: Boolean = false,
            dimEnabled: Boolean = true,
            showTitleBar: Boolean = false,
            showTopLine: Boolean = false
        ): CommonDialog {
            val dialog = CommonDialog()
            dialog.contentView = view
            dialog.isFullScreen = isFullScreen == true
            dialog.isBottom = isBottom == true
            dialog.isCancelable = cancelable
            dialog.cancelableOnTouchOutside = cancelableOnTouchOutside
            dialog.autoDismissIfSwitchBackground = autoDismissIfSwitchBackground
            dialog.dimEnabled = dimEnabled
            dialog.showTopLine = showTopLine
            dialog.setStyle(if (showTitleBar) STYLE_NORMAL else STYLE_NO_TITLE, theme ?: 0)
            return dialog
        }

        /** A dialog whose window takes [layoutParams]' size and sits at [gravity], e.g. a side panel. */
        fun newInstance(
            view: View,
            theme: Int? = null,
            isFullScreen: Boolean? = false,
            isBottom: Boolean? = false,
            cancelable: Boolean = true,
            cancelableOnTouchOutside: Boolean = true,
            layoutParams: ViewGroup.LayoutParams,
            gravity: Int = Gravity.CENTER
        ): CommonDialog = newInstance(view, theme, isFullScreen, isBottom, cancelable, cancelableOnTouchOutside).also {
            it.windowLayoutParams = layoutParams
            it.windowGravity = gravity
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = contentView
        if (view == null) {
            // Recreated by the system without the caller's view: nothing to show.
            dismissAllowingStateLoss()
            return null
        }
        (view.parent as? ViewGroup)?.removeView(view)
        if (!showTopLine) return view
        return android.widget.LinearLayout(inflater.context).apply {
            orientation = android.widget.LinearLayout.VERTICAL
            addView(View(context).apply { setBackgroundColor(Color.LTGRAY) },
                ViewGroup.LayoutParams.MATCH_PARENT, resources.displayMetrics.density.toInt().coerceAtLeast(1))
            addView(view)
        }
    }

    override fun onStop() {
        super.onStop()
        if (autoDismissIfSwitchBackground) dismissAllowingStateLoss()
    }

    override fun onStart() {
        super.onStart()
        // The show callback runs once, the first time the dialog is on screen.
        showCallback?.also { showCallback = null }?.invoke()
        dialog?.setCanceledOnTouchOutside(cancelableOnTouchOutside)
        val window = dialog?.window ?: return
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (!dimEnabled) window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        if (isFullScreen) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        } else {
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        window.setGravity(if (isBottom) Gravity.BOTTOM else Gravity.CENTER)
        windowLayoutParams?.let { window.setLayout(it.width, it.height) }
        windowGravity?.let { window.setGravity(it) }
    }

    /** Runs [callback] once the dialog is first shown. */
    fun setDialogShowCallback(callback: () -> Unit) {
        showCallback = callback
    }

    /** Runs [listener] when the dialog is dismissed, however it is closed. */
    fun setDisMissListener(listener: (DialogInterface) -> Unit) {
        dismissListener = listener
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.invoke(dialog)
    }

    /** Shows the dialog unless it is already added or the manager has saved its state. */
    fun showSafe(manager: FragmentManager, tag: String?) {
        if (isAdded || manager.isStateSaved || manager.isDestroyed) {
            return
        }
        show(manager, tag)
    }
}
