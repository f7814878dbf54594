/*
 * Shows a dialog that explains a permission before it is requested. buildPermissionTipView
 * inflates the layout and fills it from a PermissionTipInfo. showPermissionTipDialog wraps that
 * view in a CommonDialog, binds it again to attach two click handlers, and shows it. Each handler
 * dismisses the dialog before calling doRequestPermission or the optional onCancel.
 */
package com.albera.xmdisney.module.util

import android.content.Context
import android.view.View

import androidx.fragment.app.FragmentManager

import com.talreto.common.android.lib.widget.CommonDialog
import com.ximalaya.ting.kid.ort.R

import i.x.e.c.b.c.b

private fun buildPermissionTipView(context: Context, permissionTipInfo: PermissionTipInfo): View {
    val binding = b.b(View.inflate(context, R.layout.dialog_permission_tip_layout, null))
    binding.e.setImageResource(permissionTipInfo.icon)
    binding.d.text = permissionTipInfo.title
    binding.c.text = permissionTipInfo.subTitle
    return binding.root
}

fun showPermissionTipDialog(
        context: Context,
        fragmentManager: FragmentManager,
        tag: String,
        permissionTipInfo: PermissionTipInfo,
        doRequestPermission: () -> Unit,
        onCancel: (() -> Unit)? = null) {
    val view = buildPermissionTipView(context, permissionTipInfo)
    val dialog = CommonDialog.newInstance(view, null, false, false, true, true)
    // Binding the already filled view again reaches the same children, so the listeners are
    // attached to the shown views.
    val tipViewBinding = b.b(view)
    tipViewBinding.b.setOnClickListener {
        dialog.dismiss()
        onCancel?.invoke()
    }
    tipViewBinding.f.setOnClickListener {
        dialog.dismiss()
        doRequestPermission()
    }
    dialog.show(fragmentManager, tag)
}
