/*
 * Builds and shows two permission dialogs inside CommonDialog. The tip dialog asks before a
 * permission request, and the guide dialog sends the user to the app's system settings. Both read
 * the shared permissionDialogStyle when their view is built, and each null field of it falls back
 * to a library default style or drawable. In each dialog a button click dismisses the dialog first
 * and then runs its action.
 */
package com.talreto.common.android.lib.util

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.talreto.common.android.lib.R
import com.talreto.common.android.lib.widget.CommonDialog

/**
 * Process-wide style override, read only when a dialog view is built. It must be set before a
 * dialog is shown to affect that dialog, and a null value means every default is used.
 */
var permissionDialogStyle: PermissionTipStyle? = null

/**
 * Inflates the tip layout and fills it from tipInfo. The layout must contain the icon, title,
 * subtitle, agree and close ids looked up here, or the calls on the looked-up views fail with a
 * NullPointerException.
 */
private fun buildPermissionTipView(context: Context, tipInfo: PermissionTipInfo): View {
    val view = View.inflate(context, R.layout.qcommon_dialog_permission_tip, null)
    view.findViewById<ImageView>(R.id.dialogTopIcon).setImageResource(tipInfo.icon)
    val tvTitle = view.findViewById<TextView>(R.id.dialogTitle)
    val tvSubTitle = view.findViewById<TextView>(R.id.dialogSubTitle)
    val btnAgree = view.findViewById<TextView>(R.id.agreeBtn)
    val btnClose = view.findViewById<View>(R.id.dialogClose)
    tvSubTitle.text = tipInfo.subTitle
    tvTitle.text = tipInfo.title
    // Each setting falls back on its own, so a style object may set only titleStyle and keep the
    // defaults for the rest.
    tvTitle.setTextAppearance(permissionDialogStyle?.titleStyle
        ?: R.style.DefaultPermissionTipTitle)
    tvSubTitle.setTextAppearance(permissionDialogStyle?.contentStyle
        ?: R.style.DefaultPermissionTipContent)
    btnAgree.setTextAppearance(permissionDialogStyle?.confirmBtnStyle
        ?: R.style.DefaultPermissionConfirmBtn)
    btnClose.setBackgroundResource(permissionDialogStyle?.closeIv
        ?: R.drawable.qcommon_dialog_permission_ic_close)
    btnAgree.setBackgroundResource(permissionDialogStyle?.confirmBtnBg
        ?: R.drawable.qcommon_selector_bg_button)
    view.setBackgroundResource(permissionDialogStyle?.dialogBg
        ?: R.drawable.qcommon_dialog_permission_shape_drawable)
    return view
}

fun showPermissionGuideDialog(
    activity: FragmentActivity,
    title: CharSequence,
    content: CharSequence,
): DialogFragment {
    val guideView = View.inflate(activity, R.layout.qcommon_dialog_permission_guide, null)
    val dialog = CommonDialog.newInstance(
        view = guideView,
        cancelable = true,
        cancelableOnTouchOutside = true
    )
    val guideContent = guideView.findViewById<TextView>(R.id.tvContent)
    val guideTitle = guideView.findViewById<TextView>(R.id.title)
    val guideClose = guideView.findViewById<View>(R.id.closeIv)
    val guideSetting = guideView.findViewById<TextView>(R.id.confirmBtn)
    guideContent.text = content
    guideTitle.text = title
    guideTitle.setTextAppearance(permissionDialogStyle?.titleStyle
        ?: R.style.DefaultPermissionTipTitle)
    guideContent.setTextAppearance(permissionDialogStyle?.contentStyle
        ?: R.style.DefaultPermissionTipContent)
    guideSetting.setTextAppearance(permissionDialogStyle?.confirmBtnStyle
        ?: R.style.DefaultPermissionConfirmBtn)
    guideClose.setBackgroundResource(permissionDialogStyle?.closeIv
        ?: R.drawable.qcommon_dialog_permission_ic_close)
    guideSetting.setBackgroundResource(permissionDialogStyle?.confirmBtnBg ?: R.drawable.qcommon_selector_bg_button)
    guideView.setBackgroundResource(permissionDialogStyle?.dialogBg ?: R.drawable.qcommon_dialog_permission_shape_drawable)
    // The settings button dismisses first, then opens this app's details page in system settings
    // through goPermissionSetting.
    guideSetting.setOnClickListener {
        dialog.dismiss()
        goPermissionSetting(activity)
    }
    guideClose.setOnClickListener {
        dialog.dismiss()
    }
    // Shown through showSafe, unlike the tip dialog, and returned so the caller can dismiss it
    // later.
    dialog.showSafe(activity.supportFragmentManager, "javaClass")
    return dialog
}

/**
 * 自定义权限弹窗
 *
 * 自定义权限弹窗的资源可以使用图片资源 也可使用纯色资源
 *
 * @param doRequestPermission 点击同意后执行的权限请求
 * @param onClose 点击关闭后的回调
 */
fun showPermissionTipDialog(
    context: Context,
    fragmentManager: FragmentManager,
    tag: String,
    permissionTipInfo: PermissionTipInfo,
    doRequestPermission: () -> Unit,
    onClose: (() -> Unit)? = null,
) {
    val dialogView = buildPermissionTipView(context, permissionTipInfo)
    val tipDialog = CommonDialog.newInstance(
        view = dialogView,
        isFullScreen = false,
        isBottom = false,
        cancelable = true,
        cancelableOnTouchOutside = true
    )
    // Close runs onClose only after dismissing; when onClose is null, dismissing is all that
    // happens.
    dialogView.findViewById<View>(R.id.dialogClose).setOnClickListener {
        tipDialog.dismiss()
        onClose?.invoke()
    }
    dialogView.findViewById<View>(R.id.agreeBtn).setOnClickListener {
        tipDialog.dismiss()
        doRequestPermission()
    }
    // Shown with the caller's tag on the given fragmentManager. Nothing is returned, so the caller
    // reaches the dialog only through that tag.
    tipDialog.show(fragmentManager, tag)
}

/** The receiver form of [showPermissionGuideDialog], as callers write it. */
@JvmName("showPermissionGuideDialogOn")
fun FragmentActivity.showPermissionGuideDialog(title: CharSequence, msg: CharSequence): DialogFragment =
    showPermissionGuideDialog(this, title, msg)
