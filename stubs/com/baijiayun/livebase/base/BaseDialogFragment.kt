// Stand-in for the live SDK's (com.baijiayun) dialog fragment base: it inflates the dialog's layout
// (contentView), hands the saved state and arguments to init, lets the dialog set its window
// parameters when shown, colours its content's background, shows toasts and keeps its presenter.
// It draws no title bar of its own.
package com.baijiayun.livebase.base

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.fragment.app.DialogFragment

abstract class BaseDialogFragment : DialogFragment() {
    lateinit var contentView: View
    private var basePresenter: Any? = null

    val contextReference: Context get() = requireContext()

    abstract fun getLayoutId(): Int

    open fun getContentBackgroundColor(): Int = Color.TRANSPARENT

    open fun showToast(msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    abstract fun init(bundle: Bundle?, param: Bundle?)

    open fun setWindowParams(windowParams: WindowManager.LayoutParams) {}

    /** No title bar is drawn here, so there is none to hide. */
    fun hideTitleBar() {}

    fun setBasePresenter(presenter: Any?) {
        basePresenter = presenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        contentView = inflater.inflate(getLayoutId(), container, false)
        contentView.setBackgroundColor(getContentBackgroundColor())
        init(savedInstanceState, arguments)
        return contentView
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val params = window.attributes
            setWindowParams(params)
            window.attributes = params
        }
    }
}
