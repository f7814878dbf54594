/*
 * Prompts the user to turn on system notifications, using either a bottom sheet with a
 * checkbox-gated confirm button or a dialog that cannot be cancelled. Both prompts appear only
 * while system notifications are off and Store.Config.notificationOpen is still true. Closing a
 * prompt through its close control sets that flag to false, so neither prompt passes the check
 * again until the flag is set back. Neither prompt is shown directly: each is queued with
 * attachPopTrigger under one shared id at priority 300, and its dismiss listener calls
 * TriggerManager.next() so the trigger queue can move on. The confirm path opens this app's
 * notification settings page.
 */
package com.ximalaya.qiqi.android.view

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentActivity
import app.ui.binding.CheckableItemBinding
import app.ui.binding.ItemButtonBinding
import com.ximalaya.qiqi.android.R
import com.talreto.common.android.lib.tools.trigger.TriggerManager
import com.talreto.common.android.lib.tools.trigger.attachPopTrigger
import com.talreto.common.android.lib.util.UtilBottomSheet
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.widget.CommonBottomDialog
import com.talreto.common.android.lib.widget.CommonDialog
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.ting.android.xmtrace.XmTrace

class PermissionBottomViewHolder(val activity: FragmentActivity) {

    companion object {
        /**
         * One trigger id is shared by the bottom sheet and the dialog, so both compete for the
         * same slot in the trigger queue.
         */
        const val REQUEST_PERMISSION_DIALOG_TRIGGER_ID = "system_version_prompt"
    }

    /**
     * Holds the bottom sheet from the time it is built until dismissDialog clears it, so each
     * later show builds a new sheet.
     */
    private var bottomView: CommonBottomDialog? = null

    /**
     * Inflates the bottom-sheet layout and wires its three controls; the caller wraps the returned
     * view in the sheet.
     */
    private fun buildBottomLayout(): View {
        val view = View.inflate(activity, R.layout.bottom_checkable, null)
        val binding = CheckableItemBinding.bind(view)

        binding.priceText.setOnClickListener {
            dismissDialog()
            // Clearing the flag makes shouldShowPermissionDialog return false from now on, so this
            // close stops any later prompt.
            Store.Config.notificationOpen = false
            // cancel
            XmTrace.TraceBuilder().setMetaId(32545).setServiceId("dialogClick").send()
        }

        binding.actionButton.setOnClickListener {
            // Settings is opened before the sheet is dismissed, so the settings launch happens
            // before TriggerManager.next() runs from the dismiss listener.
            gotoNotificationSet(activity)
            dismissDialog()
            //confirm
            XmTrace.TraceBuilder().setMetaId(32546).setServiceId("dialogClick")
                .put("micoState", "0")
                .put("noticeState", "1")
                .send()
        }

        // The checkbox gates the confirm button: checked enables it with one text color, unchecked
        // disables it with the other; the button's state before the first toggle comes from the
        // layout.
        binding.selectCheckBox.setOnCheckedChangeListener { _, isChecked ->

            binding.actionButton.isEnabled = isChecked
            if (binding.actionButton.isEnabled) {
                binding.actionButton.setTextColor(
                    UtilResource.getColor(com.talreto.common.android.lib.R.color.color713700)
                )
            } else {
                binding.actionButton.setTextColor(
                    UtilResource.getColor(com.talreto.common.android.lib.R.color.color66713700)
                )
            }
        }
        return view
    }


    /**
     * Dismissing fires the listener set in showPermissionBottomView, which advances
     * TriggerManager; nulling the field drops the finished sheet.
     */
    private fun dismissDialog() {
        this.bottomView?.dismiss()
        this.bottomView = null
    }

    /**
     * Opens the system notification settings page for this package; the new-task flag lets any
     * Context start it. Any exception from startActivity is caught, so in that case the tap opens
     * nothing.
     */
    private fun gotoNotificationSet(context: Context) {
        val localIntent = Intent()
        localIntent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
        localIntent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
        localIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        try {
            context.startActivity(localIntent)
        } catch (e: Exception) {

        }
    }

    /**
     * Example: system notifications disabled and the flag true gives true; notifications enabled
     * gives false whatever the flag holds.
     */
    private fun shouldShowPermissionDialog(): Boolean {
        val isEnable = isSystemNotificationEnable(activity)
        return isEnable.not() && Store.Config.notificationOpen
    }

    fun isSystemNotificationEnable(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    fun showPermissionBottomView() {
        if (shouldShowPermissionDialog()) {
            val view = buildBottomLayout()
            // The cast is nullable, so if the helper returns some other type, bottomView stays
            // null and the later showDialog call does nothing.
            bottomView = UtilBottomSheet.createBottomCommonView(view, activity) as? CommonBottomDialog

            bottomView?.setOnDismissListener {
                TriggerManager.next()
            }

            // The lambda runs only when the trigger queue reaches this entry, and it reads
            // bottomView at that moment.
            attachPopTrigger(REQUEST_PERMISSION_DIALOG_TRIGGER_ID,
                priority = 300) {
                bottomView?.showDialog()
            }
            //bottom显示
            XmTrace.TraceBuilder().setMetaId(32402).setServiceId("dialogView").put("noticeState", "1")
                .put("micoState", "0").send()
        }

    }

    fun showPermissionDialog() {
        if (shouldShowPermissionDialog()) {
            val view = View.inflate(activity, R.layout.dialog_item_button, null)
            val binding = ItemButtonBinding.bind(view)
            // With both cancel options off, only the icon or the action button can close this
            // dialog.
            val dialog = CommonDialog.newInstance(view, cancelable = false, cancelableOnTouchOutside = false)

            // The icon acts as the close control and clears the flag, like the bottom sheet's
            // close text.
            binding.iconImage.setOnClickListener {
                dialog.dismiss()
                Store.Config.notificationOpen = false
            }

            binding.actionButton.setOnClickListener {
                dialog.dismiss()
                gotoNotificationSet(activity)
            }

            dialog.setDisMissListener {
                TriggerManager.next()
            }

            attachPopTrigger(REQUEST_PERMISSION_DIALOG_TRIGGER_ID,
                priority = 300) {
                dialog.show(activity.supportFragmentManager, "")
            }

            //dialog显示
            XmTrace.TraceBuilder().setMetaId(32402).setServiceId("dialogView").put("noticeState", "1")
                .put("micoState", "0").send()
        }

    }
}
