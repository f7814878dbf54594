package calendar

/**
 * An event written to the system calendar. id is the app's own key (e.g. a camp id), kept in the
 * event's UID field so the event can be found and deleted later; times are epoch milliseconds.
 */
data class CalendarEvent(
    val id: Long,
    val eventTitle: String?,
    val start: Long,
    val end: Long,
    val eventTimeZone: String? = null,
    val recurrenceRule: String? = null,
    val reminderMinutes: Int = 0
)
