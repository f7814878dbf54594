/*
 * Offers a course reminder dialog and, once the user confirms, writes one calendar event per
 * course. getClassRemindInfo fetches the courses, builds a dialog that lists them and leaves the
 * moment of showing it to a pop trigger. The confirm button leads into requestPermission, which
 * either asks for calendar access through a tip dialog or goes straight to addCalendarEvents on an
 * IO coroutine. The dialog and the latest course list are kept in fields so that the permission
 * callback, which runs later, can check whether the dialog is still showing and can read the
 * courses. The activity is held only weakly, so each step first checks that it still exists.
 */
package com.ximalaya.qiqi.android.container.remind.util

import account2.AccountManager
import android.Manifest
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import calendar.CalendarEvent
import calendar.CalendarHelper
import calendar.NumericStrings
import com.talreto.common.android.lib.tools.trigger.TriggerManager
import com.talreto.common.android.lib.tools.trigger.attachPopTrigger
import com.talreto.common.android.lib.util.PermissionTipInfo
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.talreto.common.android.lib.util.hasPermission
import com.talreto.common.android.lib.util.isGrantAll
import com.talreto.common.android.lib.util.requestPermission
import com.talreto.common.android.lib.util.showPermissionGuideDialog
import com.talreto.common.android.lib.util.showPermissionTipDialog
import com.talreto.common.android.lib.util.somePermissionPermanentlyDenied
import com.talreto.common.android.lib.widget.CommonDialog
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.remind.adapter.CourseRemindAdapter
import com.ximalaya.qiqi.android.model.info.CourseBean
import com.ximalaya.qiqi.android.network.NetworkApi
import com.ximalaya.qiqi.android.track.GeneralTrack
import com.ximalaya.ting.android.xmtrace.XmTrace
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ClassRemindHelper(val weakActivity: WeakReference<FragmentActivity?>) {
    companion object {
        /**
         * Read and write access are requested and checked together as one set.
         */
        private val calendarPermissions = arrayOf(
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR
        )

        val permissions: Array<String>
            get() = calendarPermissions
    }

    /**
     * Set when courses arrive and cleared by dismissDialog; the permission callback only acts
     * while this dialog is showing.
     */
    private var dialog: CommonDialog? = null
    /**
     * Saved by requestPermission so the later permission result callback can reach the same
     * courses.
     */
    private var courseList: List<CourseBean>? = null

    /**
     * Whichever way the stream ends, by error or by completion, one trigger condition is reported
     * as finished.
     */
    fun getClassRemindInfo() {
        NetworkApi.fetchCourses()
            .attemptGetResponseBody()
            .composeForApi { }
            .doOnNext {
                weakActivity.get()?.supportFragmentManager?.let { fm ->
                    it.data?.takeIf { it.isNotEmpty() }?.run {
                        // The view is null when the activity is gone; in that case there is no
                        // dialog, but the camp log below is still reported.
                        val view = inflateRemindView(weakActivity, this)
                        if (view != null) {
                            // Back and outside touches cannot close it, so only the two buttons or
                            // a switch to the background dismiss it.
                            dialog = CommonDialog.newInstance(
                                view,
                                cancelable = false,
                                cancelableOnTouchOutside = false,
                                autoDismissIfSwitchBackground = true,
                                dimEnabled = true
                            )
                            // Showing is queued under this trigger id with priority 100 instead of
                            // happening right away.
                            attachPopTrigger(
                                triggerId = "class_remind_dialog",
                                priority = 100
                            ) {
                                dialog?.show(fm, "CheckCourseRemind")
                            }
                            // Each dismissal, from any path, lets the trigger queue move on to the
                            // next pop.
                            dialog?.setDisMissListener {
                                TriggerManager.next()
                            }
                            // Camp ids are joined with commas, so camps 3 and 7 are sent as "3,7".
                            GeneralTrack.trackCampDialogView(map { it.campId }.joinToString(","))
                            XmTrace.TraceBuilder()
                                .metaId(32507)
                                .serviceId("dialogView")
                                .put("currPage", "NavigationActivity").send();
                        }
                        reportUserCamplog(this.map { it.campId })
                    }
                }
            }.doOnError {
                UtilLog.e("ClassRemindHelper", it)
                TriggerManager.finishOneCondition()
            }
            .doOnComplete {
                TriggerManager.finishOneCondition()
            }.subscribe()
    }

    private fun reportUserCamplog(campIds: List<Long>) {
        // With no current account, 0 is sent as the user id.
        NetworkApi.fetchCampInfo(
            AccountManager.getInstance().getCurrentAccount()?.id ?: 0L,
            campIds
        ).attemptGetResponseBody()
            .composeForApi { }
            .subscribe()
    }

    /**
     * Clearing the field makes later showing checks in the permission callback fail.
     */
    private fun dismissDialog() {
        dialog?.dismiss()
        dialog = null
    }

    private fun requestPermission(list: List<CourseBean>) {
        val activityRef = weakActivity.get()
        courseList = list
        val state = activityRef?.let {
            if (!it.hasPermission(*permissions)) {
                showPermissionTipDialog(
                    it,
                    it.supportFragmentManager,
                    "PermissionCalendarDialog",
                    PermissionTipInfo(
                        it.getString(R.string.permission_use_calendar_title),
                        it.getString(R.string.permission_calendar_force_reason),
                        R.drawable.ic_permission_calendar
                    ),
                    {
                        it.requestPermission(
                            *permissions
                        ) { map ->
                            if (dialog?.dialog?.isShowing == true) {
                                if (map.isGrantAll()) {
                                    // Calendar writes run on the IO dispatcher inside the
                                    // activity's lifecycle scope, reading the saved course list.
                                    weakActivity.get()?.lifecycleScope?.launch(Dispatchers.IO) {
                                        courseList?.run { addCalendarEvents(this) }
                                    }
                                } else if (it.somePermissionPermanentlyDenied(*permissions)) {
                                    it.showPermissionGuideDialog(
                                        title = it.getString(R.string.permission_guide_title),
                                        msg = it.getString(
                                            R.string.permission_guide_msg,
                                            it.getString(R.string.permission_calendar_settings_msg)
                                        )
                                    )
                                }
                                // Once a result arrives while the dialog is showing, the dialog is
                                // closed whatever the outcome.
                                dismissDialog()
                            }
                        }
                    }
                )
                // False keeps the reminder dialog open behind the permission tip.
                false
            } else {
                // Permission is already held, so events are written at once.
                activityRef.lifecycleScope.launch(Dispatchers.IO) {
                    addCalendarEvents(list)
                }
                true
            }
        }
        // The dialog stays open only while the permission tip is shown
        if (state != false) {
            dismissDialog()
        }
    }

    private fun addCalendarEvents(list: List<CourseBean>) {
        for (it in list) {
            val courseName = it.abbreviate
            // A numeric start time is taken as epoch milliseconds and moved 10 hours later, so "0"
            // becomes 36,000,000. Any other value falls back to the current time.
            val startTime = if (NumericStrings.isNumeric(it.semesterStartTime)) {
                //十点钟
                it.semesterStartTime.toLong() + 10 * 60 * 60 * 1000L
            } else {
                System.currentTimeMillis()
            }
            val campId = it.campId
            // The camp id serves as the event id, so each course event is keyed by its camp.
            val event = CalendarEvent(
                id = campId,
                eventTitle = courseName + UtilResource.getString(R.string.calendar_event_suffix),
                start = startTime,
                end = startTime + 10 * 60 * 60 * 1000L,
                eventTimeZone = null,
                reminderMinutes = 60
            )
            // The application context is used, so the write does not depend on the activity still
            // being alive.
            val context = MainApplication.getInstance().applicationContext
            CalendarHelper.addEvent(event, context)
        }
    }

    private fun inflateRemindView(
        activityRef: WeakReference<FragmentActivity?>,
        list: List<CourseBean>
    ): View? {
        // Returns null when the activity has been collected, which tells the caller to skip the
        // dialog.
        val context = activityRef.get() ?: return null
        val view = View.inflate(context, R.layout.check_course_remind_dialog_content, null)
        // Confirming does not close the dialog itself; requestPermission decides whether it stays
        // open.
        view.findViewById<View>(R.id.btnConfirm).setOnClickListener {
            requestPermission(list)
            GeneralTrack.trackDialogClickThree()
            XmTrace.TraceBuilder()
                .metaId(32509)
                .serviceId("dialogClick")
                .put("reminderClick","1")
                .put("currPage","NavigationActivity").send();
        }
        // Cancelling closes the dialog, and its dismiss listener advances the trigger queue.
        view.findViewById<View>(R.id.btnCancel).setOnClickListener {
            dismissDialog()
            GeneralTrack.trackDialogClickTwo()
            XmTrace.TraceBuilder()
                .metaId(32509)
                .serviceId("dialogClick")
                .put("reminderClick","0")
                .put("currPage","NavigationActivity").send();
        }
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.VERTICAL
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = layoutManager
        val adapter = CourseRemindAdapter()
        recyclerView.adapter = adapter
        // The adapter receives a mutable copy, so its list stays apart from the caller's list.
        adapter.setNewInstance(list.toMutableList())
        return view
    }
}
