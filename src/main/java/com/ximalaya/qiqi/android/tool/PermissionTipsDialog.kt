/*
 * Shows a full-screen dialog fragment, anchored to the top, that explains a permission request
 * with a title and message over a dark translucent backdrop. Factory.create packs a layout
 * resource id, a title and a subtitle into the arguments bundle. onCreateView inflates that
 * layout, and onViewCreated fills its two text views from the same bundle. The layout must contain
 * the permission_tips_title and permission_tips_msg views, because their lookups are assigned to
 * non-null TextView types.
 */
package com.ximalaya.qiqi.android.tool

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.ximalaya.qiqi.android.R

open class PermissionTipsDialog : DialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run in onCreate, before the dialog is built, for the no-animation theme to
        // take effect.
        setStyle(STYLE_NORMAL, R.style.NoAnimDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val attributes = dialog.window?.attributes
        val matchWrap =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Both dimensions take MATCH_PARENT, so the window fills the screen, and TOP gravity pins
        // it to the top edge.
        attributes?.width = matchWrap.width
        attributes?.height = matchWrap.height
        attributes?.gravity = Gravity.TOP
        dialog.window?.attributes = attributes
        // The title bar is removed while the dialog has no content yet, because window features
        // must be requested before content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(requireContext(), R.color.black_alpha_85)))
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
         // A missing or non-positive id (default -1) falls back to the superclass view. Any
         // positive value is treated as a layout resource.
         val root = arguments?.getInt("arg_res_id") ?: -1
         if (root <= 0) {
             return super.onCreateView(inflater, container, savedInstanceState)
         }
        return LayoutInflater.from(context).inflate(root, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title: TextView = view.findViewById(R.id.permission_tips_title)
        val perMsg: TextView = view.findViewById(R.id.permission_tips_msg)
        perMsg.text = arguments?.getString("arg_sub_title")
        title.text = arguments?.getString("arg_title")
    }

    companion object Factory {
        /**
         * root is a layout resource id. These argument keys must match the ones read in
         * onCreateView and onViewCreated.
         */
        fun create(root: Int, title: String, subTitle: String): PermissionTipsDialog {
            val fragment = PermissionTipsDialog()
            val args = Bundle()
            args.putInt("arg_res_id", root)
            args.putString("arg_title", title)
            args.putString("arg_sub_title", subTitle)
            fragment.setArguments(args)
            return fragment
        }
    }
}
