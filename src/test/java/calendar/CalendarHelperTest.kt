/*
 * Runs CalendarHelper against an in-memory content provider registered under the calendar
 * authority, backed by SQLite tables for calendars, events and reminders. The test adds one event
 * twice, then checks that a single title remains and that the last reminder row holds 60 minutes.
 * It then deletes the event by id and expects no events left. The provider's insert rejects any
 * sync-adapter-only event column unless the URI marks the caller as a sync adapter, so the helper
 * must write only app-writable columns.
 */
package calendar

import android.app.Application
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.CalendarContract
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CalendarHelperTest {

    /** The system calendar as an app sees it: one writable calendar; the sync columns are the sync adapters' alone. */
    class SystemCalendar : ContentProvider() {
        private lateinit var db: SQLiteDatabase

        override fun onCreate(): Boolean {
            // create(null) opens an in-memory database, so each provider instance starts from this
            // fixed content.
            db = SQLiteDatabase.create(null)
            db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, calendar_access_level INTEGER)")
            // A single calendar, id 1, with owner access level.
            db.execSQL("INSERT INTO calendars VALUES (1, ${CalendarContract.Calendars.CAL_ACCESS_OWNER})")
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT, dtstart INTEGER, " +
                    "dtend INTEGER, eventTimezone TEXT, rrule TEXT, hasAlarm INTEGER, uid2445 TEXT, sync_data1 TEXT)")
            db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id INTEGER, minutes INTEGER, method INTEGER)")
            return true
        }

        /**
         * The first path segment picks the table: the events, reminders and calendars content URIs
         * map to the tables of those names created above.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor =
            db.query(uri.pathSegments[0], projection, selection, selectionArgs, null, null, sortOrder)

        override fun insert(uri: Uri, values: ContentValues?): Uri {
            // An insert without caller_is_syncadapter=true that sets any column in
            // SYNC_WRITABLE_COLUMNS fails with IllegalArgumentException from require.
            if (uri.getQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER) != "true") {
                CalendarContract.Events.SYNC_WRITABLE_COLUMNS.forEach {
                    require(!values!!.containsKey(it)) { "Only sync adapters may write to $it" }
                }
            }
            // The new row id is appended to the URI, the form insert callers read the new id from.
            return ContentUris.withAppendedId(uri, db.insertOrThrow(uri.pathSegments[0], null, values))
        }

        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int =
            db.delete(uri.pathSegments[0], selection, selectionArgs)

        /**
         * Updates change nothing and report 0 rows.
         */
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int = 0

        override fun getType(uri: Uri): String? = null
    }

    private fun titles(): List<String> = RuntimeEnvironment.getApplication().contentResolver
        .query(CalendarContract.Events.CONTENT_URI, arrayOf(CalendarContract.Events.TITLE), null, null, null)!!
        .use { c -> List(c.count) { c.moveToPosition(it); c.getString(0) } }

    @Test
    fun aCourseEventIsAddedWithItsReminderOnceAndDeletedByItsId() {
        Robolectric.setupContentProvider(SystemCalendar::class.java, CalendarContract.AUTHORITY)
        val context = RuntimeEnvironment.getApplication()
        val event = CalendarEvent(id = 501, eventTitle = "阅读营开营", start = 1_700_000_000_000, end = 1_700_036_000_000, reminderMinutes = 60)

        assertTrue(CalendarHelper.addEvent(event, context))
        // Adding it again replaces it.
        assertTrue(CalendarHelper.addEvent(event, context))
        // A single title after two adds shows that the second add replaced the first instead of
        // duplicating it.
        assertEquals(listOf("阅读营开营"), titles())
        context.contentResolver.query(CalendarContract.Reminders.CONTENT_URI, arrayOf(CalendarContract.Reminders.MINUTES), null, null, null)!!
            .use { assertTrue(it.moveToLast()); assertEquals(60, it.getInt(0)) }

        assertTrue(CalendarHelper.deleteEvent(context, 501))
        assertEquals(emptyList<String>(), titles())
    }
}
