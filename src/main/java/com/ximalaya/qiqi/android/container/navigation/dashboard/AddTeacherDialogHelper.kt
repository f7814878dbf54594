/*
 * Builds a popup that shows a camp's resource image and queues it for display through the
 * pop-trigger system instead of showing it at once. showAddTeacherDialog checks its inputs,
 * inflates and sizes the layout, loads the image and wires the tap and close actions. It then
 * registers the show under trigger id "add_teacher_dialog_id" with priority 10. Each time the
 * dialog appears, reportAddTeacherDialog sends a server report and a view event is tracked.
 * Dismissal calls TriggerManager.next() so the trigger queue can move on.
 */
package com.ximalaya.qiqi.android.container.navigation.dashboard

import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.talreto.common.android.lib.tools.trigger.TriggerManager
import com.talreto.common.android.lib.tools.trigger.attachPopTrigger
import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilScreen
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.talreto.common.android.lib.widget.CommonDialog
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.navigation.extend.land.BreakThroughLandActivity
import com.ximalaya.qiqi.android.model.info.ResourceInfoBean
import com.ximalaya.qiqi.android.network.NetworkApi
import com.ximalaya.qiqi.android.network.SchemaController
import com.ximalaya.qiqi.android.tool.ImageUrlHelper
import com.ximalaya.qiqi.android.track.CourseTrack
import com.ximalaya.ting.kid.cocos.ORT

object AddTeacherDialogHelper {

    fun showAddTeacherDialog(resInfo: ResourceInfoBean, businessType: Int, activity: AppCompatActivity?) {
        // A null activity has no fragment manager to show the dialog, so the call ends with
        // nothing registered.
        activity ?: return

        val resourceUrl = resInfo.resourceUrl
        // A null or blank URL also returns before any trigger is attached.
        if (resourceUrl.isNullOrBlank()) {
            return
        }

        val dialogView = View.inflate(ORT.getAppContext(), R.layout.add_teacher_dialog_layout, null)
        val operationDialog = CommonDialog.newInstance(dialogView, 0, false, false, true, true)

        val operationImage = dialogView.findViewById<ImageView>(R.id.test_club_qr_image)
        val qrImageContainer = dialogView.findViewById<View>(R.id.test_club_qr_image_container)
        // 在横屏情况下，调整图片显示的比例
        if (activity is BreakThroughLandActivity) {
            val layoutParams = qrImageContainer.layoutParams
            // In that activity the container takes 44% of screen width, e.g. a 1080 px screen
            // gives 475 px (475.2 truncated).
            layoutParams.width = (UtilScreen.getScreenWidth() * 0.44).toInt()
            qrImageContainer.layoutParams = layoutParams
        }
        // Only ".gif" and ".GIF" endings keep the layout's own scale type; every other URL,
        // including mixed-case ".Gif", is stretched with FIT_XY.
        if (resourceUrl.endsWith(".gif")
            || resourceUrl.endsWith(".GIF")){
        }else{
            //需要对图片进行拉伸处理
            operationImage.scaleType= ImageView.ScaleType.FIT_XY;
        }

        UtilImageCoil.load(operationImage, ImageUrlHelper.toScaledWebpUrl(resourceUrl))

        // A tap on the image tracks the click, jumps to directUrl, then dismisses, which also runs
        // the dismiss listener below.
        operationImage.setOnClickListener {
            CourseTrack.trackAddTeacherClick(resInfo.campId, businessType)
            SchemaController.handleJump(activity, resInfo.directUrl)
            operationDialog.dismissAllowingStateLoss()
        }
        dialogView.findViewById<ImageView>(R.id.alert_close).setOnClickListener {
            CourseTrack.trackAddTeacherConfirm(resInfo.campId, businessType)
            operationDialog.dismissAllowingStateLoss()
        }
        // Reporting and view tracking happen on the show callback, not when the dialog is built or
        // queued.
        operationDialog.setDialogShowCallback {
            reportAddTeacherDialog(resInfo.campId, businessType)
            CourseTrack.trackAddTeacherView(resInfo.campId, businessType)
        }
        operationDialog.setDisMissListener {
            // Runs on any dismissal, whether from the image, the close button or otherwise.
            TriggerManager.next()
        }
        attachPopTrigger(
            triggerId = "add_teacher_dialog_id",
            priority = 10,
        ) {
            operationDialog.showSafe(activity.supportFragmentManager, "add_teacher_dialog")
        }
    }

    private fun reportAddTeacherDialog(campId: Long, businessType: Int) {
        // Results are only logged and the subscription is not kept, so a failed report has no
        // effect on the dialog.
        NetworkApi.reportCampBusiness(campId, businessType)
            .attemptGetResponseBody()
            .composeForApi()
            .doOnNext {
                UtilLog.d("AddTeacherDialogHelper", "reportAddTeacherDialog doOnNext")
            }
            .doOnError {
                UtilLog.d(
                    "AddTeacherDialogHelper",
                    "reportAddTeacherDialog error " + it.toString()
                )
            }
            .subscribe()
    }
}
