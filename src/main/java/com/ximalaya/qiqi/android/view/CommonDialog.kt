/*
 * Shows a DialogFragment whose window has no title, cannot be dismissed by a touch outside it,
 * uses the app's dialog background drawable and is sized to wrap its content. onCreateView sets up
 * the dialog window before returning contentView as the view. onActivityCreated resizes the window
 * afterwards, and the other overrides only call super.
 */
package com.ximalaya.qiqi.android.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.ximalaya.qiqi.android.R

class CommonDialog : DialogFragment() {

    companion object

    private var contentView : View ?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setBackgroundDrawableResource(R.drawable.dialog_backgroud_drawable)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The attributes are read out, edited and then assigned back, because assigning
        // window.attributes is what applies the new size.
        val params = dialog?.window?.attributes
        params?.width = WindowManager.LayoutParams.WRAP_CONTENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.attributes = params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
