/*
 * Deletes the course card's calendar event, found by its camp id, when invoked, and always returns
 * false whatever the deletion's outcome.
 */
package com.ximalaya.qiqi.android.container.mycourse

import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.model.info.CardBean
import calendar.CalendarHelper

internal class RemoveCourseCalendarEvent(val bean: CardBean) : () -> Boolean {
    override fun invoke(): Boolean {
        CalendarHelper.deleteEvent(
            MainApplication.getInstance().applicationContext,
            bean.campId
        )
        return false
    }
}
