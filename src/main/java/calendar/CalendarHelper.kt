/*
 * Writes CalendarEvent values into the calendar provider and removes them again. calendarId picks
 * the target calendar. addEvent deletes any event with the same UID, then inserts the event and,
 * when asked, an alert reminder. deleteEvent matches on that UID. Provider failures, such as a
 * missing permission, are caught and come back as false or a null calendar id.
 */
package calendar

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.provider.CalendarContract
import java.util.TimeZone

/**
 * Adds and removes the app's events in the first writable system calendar. Events carry the app's
 * id in UID_2445, so deleteEvent finds them again. Needs the calendar permissions; without them
 * (or without a calendar) nothing is written and false is returned.
 */
object CalendarHelper {

    /**
     * Calendars with an access level of at least contributor can take new events. With no sort
     * order given, which matching row comes first is up to the provider.
     */
    private fun calendarId(context: Context): Long? = runCatching {
        context.contentResolver.query(
            CalendarContract.Calendars.CONTENT_URI,
            arrayOf(CalendarContract.Calendars._ID),
            "${CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL} >= ?",
            arrayOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR.toString()),
            null
        )?.use { if (it.moveToFirst()) it.getLong(0) else null }
    }.getOrNull()

    @JvmStatic
    fun addEvent(event: CalendarEvent, context: Context): Boolean {
        val calendarId = calendarId(context) ?: return false
        return runCatching {
            // An event already added under this id is replaced, not doubled.
            deleteEvent(context, event.id)
            val values = ContentValues().apply {
                put(CalendarContract.Events.CALENDAR_ID, calendarId)
                put(CalendarContract.Events.TITLE, event.eventTitle)
                put(CalendarContract.Events.DTSTART, event.start)
                put(CalendarContract.Events.DTEND, event.end)
                put(CalendarContract.Events.EVENT_TIMEZONE, event.eventTimeZone ?: TimeZone.getDefault().id)
                put(CalendarContract.Events.UID_2445, event.id.toString())
                event.recurrenceRule?.let { put(CalendarContract.Events.RRULE, it) }
                // HAS_ALARM is 1 only when a reminder row will be inserted below. For example,
                // reminderMinutes 15 gives 1 and one reminder, while 0 gives 0 and none.
                put(CalendarContract.Events.HAS_ALARM, if (event.reminderMinutes > 0) 1 else 0)
            }
            val uri = context.contentResolver.insert(CalendarContract.Events.CONTENT_URI, values)
                ?: return false
            if (event.reminderMinutes > 0) {
                context.contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, ContentValues().apply {
                    // parseId reads the new event's row id from the end of the returned URI, tying
                    // the reminder to that event.
                    put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(uri))
                    put(CalendarContract.Reminders.MINUTES, event.reminderMinutes)
                    put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
                })
            }
            true
        }.getOrDefault(false)
    }

    @JvmStatic
    fun deleteEvent(context: Context, id: Long): Boolean = runCatching {
        context.contentResolver.delete(
            CalendarContract.Events.CONTENT_URI,
            "${CalendarContract.Events.UID_2445} = ?",
            arrayOf(id.toString())
        ) > 0
    }.getOrDefault(false)
}
