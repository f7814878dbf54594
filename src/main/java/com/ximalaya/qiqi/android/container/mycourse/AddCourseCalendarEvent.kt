/*
 * Adds a calendar event for a course card when invoked as a no-argument function returning
 * Boolean. The event is keyed by the card's camp id, which the removal counterpart uses to delete
 * it.
 */
package com.ximalaya.qiqi.android.container.mycourse

import com.talreto.common.android.lib.util.UtilResource
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.model.info.CardBean
import calendar.CalendarEvent
import calendar.CalendarHelper
import calendar.NumericStrings

internal class AddCourseCalendarEvent(val bean: CardBean) : () -> Boolean {
    override fun invoke(): Boolean {
        // Event begins ten hours after the semester start, or now if no valid start is known
        var startTime = bean.semesterStartTime?.let {
            if (NumericStrings.isNumeric(it)) {
                // Example: a start of "1700000000000" yields 1700036000000, while non-numeric text
                // falls back to the current time.
                it.toLong() + 36000000
            } else {
                System.currentTimeMillis()
            }
        } ?: System.currentTimeMillis()
        var title = bean.abbreviate + UtilResource.getString(R.string.course_open_title)
        // Ten hours in milliseconds, so the event ends twenty hours after the semester start.
        val duration = 10 * 60 * 60 * 1000L


        val ev = CalendarEvent(
            id = bean.campId,
            eventTitle = title,
            start = startTime,
            end = startTime + duration,
            recurrenceRule = null,
            reminderMinutes = 60
        )
        CalendarHelper.addEvent(
            ev,
            MainApplication.getInstance().applicationContext
        )
        // Returns true regardless of what addEvent does.
        return true
    }

}
