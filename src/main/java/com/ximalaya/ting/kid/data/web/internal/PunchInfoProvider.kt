/*
 * Exposes the punch-info table through a content provider whose URIs each select one fixed
 * operation. The operations are: replace a row, read one row by user and entry id, list a user's
 * rows that qualify, reset daily fields and move activity status forward by time, and delete rows
 * older than local midnight. Writes schedule a debounced change notification on NOTIFICATION_URI
 * through the main looper. onCreate must run before any operation, since it opens the database and
 * the resolver that the others use.
 */
package com.ximalaya.ting.kid.data.web.internal

import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import com.ximalaya.ting.kid.baseutils.AppLog

import java.util.TimeZone

class PunchInfoProvider : ContentProvider() {

    private val TAG = PunchInfoProvider::class.java.simpleName

    private val uriMatcher: UriMatcher

    /**
     * Set in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var database: SQLiteDatabase
    private lateinit var contentResolver: ContentResolver

    /**
     * The notification runs on the main thread. Keeping notifyRunnable as a single instance lets
     * removeCallbacks find and cancel a pending one.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val notifyRunnable = Runnable {
        contentResolver.notifyChange(NOTIFICATION_URI, null)
    }

    /**
     * Codes: 1 delete, 2 single-row query, 3 list query, 4 update. Code 99999 exists only for
     * observers, and no operation handles it. Paths are matched without the query string; query
     * parameters are read separately.
     */
    init {
        uriMatcher = UriMatcher(UriMatcher.NO_MATCH)
        uriMatcher.addURI(AUTHORITY, "notification", 99999)
        uriMatcher.addURI(AUTHORITY, "clear_outdated_punch_info", 1)
        uriMatcher.addURI(AUTHORITY, "punch_info", 2)
        uriMatcher.addURI(AUTHORITY, "condition_reached_items", 3)
        uriMatcher.addURI(AUTHORITY, "fix_temp_punch_info", 4)
    }

    /**
     * No MIME type is reported for any URI.
     */
    override fun getType(uri: Uri): Nothing? {
        return null
    }

    override fun onCreate(): Boolean {
        database = PunchInfoDatabaseHelper(context).writableDatabase
        contentResolver = context.contentResolver
        return true
    }

    private fun scheduleNotification() {
        handler.removeCallbacks(notifyRunnable)
        // Each write cancels a pending notification and posts it again 1000 ms later. Example:
        // writes at 0, 400 and 900 ms give a single notifyChange at about 1900 ms.
        handler.postDelayed(notifyRunnable, 1000)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        AppLog.log(TAG, "insert: $uri, $values")
        // The URI is not checked. Values without a non-empty cover path write nothing, and null is
        // returned.
        if (values != null && !TextUtils.isEmpty(values.getAsString(PunchInfoDatabaseHelper.COLUMN_COVER_PATH))) {
            // replace removes any row with the same entry_id and inserts the new one. It returns
            // the new rowid, which is the entry id here, or -1 on failure.
            val insert = database.replace(PunchInfoDatabaseHelper.TABLE_NAME, null, values)
            if (insert > 0) {
                scheduleNotification()
                // The returned URI has the form that query code 2 reads.
                return buildPunchInfoUri(values.getAsLong(PunchInfoDatabaseHelper.COLUMN_USER_ID), values.getAsLong(PunchInfoDatabaseHelper.COLUMN_ENTRY_ID))
            }
        }
        return null
    }

    private fun getUserId(uri: Uri): String? {
        return uri.getQueryParameter(PunchInfoDatabaseHelper.COLUMN_USER_ID)
    }

    private fun getEntryId(uri: Uri): String? {
        return uri.getQueryParameter(PunchInfoDatabaseHelper.COLUMN_ENTRY_ID)
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?,
                       selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        AppLog.log(TAG, "query: $uri")
        try {
            when (uriMatcher.match(uri)) {
                // A missing user_id or entry_id parameter binds null, which SQLiteDatabase rejects
                // with an exception. The catch below then returns null.
                2 -> {
                    AppLog.log(TAG, "query punch info...")
                    return database.query(PunchInfoDatabaseHelper.TABLE_NAME, null,
                            "${PunchInfoDatabaseHelper.COLUMN_USER_ID}=? and " +
                                    "${PunchInfoDatabaseHelper.COLUMN_ENTRY_ID}=?",
                            arrayOf(getUserId(uri), getEntryId(uri)), null, null, null)
                }
                // Selects the user's rows that are joined, marked successful and have reached the
                // condition, but are not yet punched today, newest ts_ first.
                3 -> {
                    AppLog.log(TAG, "query punch info condition...")
                    return database.query(
                            PunchInfoDatabaseHelper.TABLE_NAME,
                            null,
                            "${PunchInfoDatabaseHelper.COLUMN_USER_ID}=? and " +
                                    "${PunchInfoDatabaseHelper.COLUMN_HAS_PUNCHED}=? and " +
                                    "${PunchInfoDatabaseHelper.COLUMN_HAS_CONDITION_REACHED}=? and " +
                                    "${PunchInfoDatabaseHelper.COLUMN_USER_PROCESS_STATUS}=? and " +
                                    "${PunchInfoDatabaseHelper.COLUMN_HAS_JOIN}=?",
                            arrayOf(getUserId(uri), "0", "1", "1", "1"),
                            null,
                            null,
                            PunchInfoDatabaseHelper.COLUMN_TS_ + " desc")
                }
                else -> return null
            }
        } catch (t: Throwable) {
            // Any failure yields a null cursor instead of an exception for the caller.
            t.printStackTrace()
        }
        return null
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        AppLog.log(TAG, "update: $uri")
        when (uriMatcher.match(uri)) {
            // Three updates in order. The first resets the daily fields and stamps ts_ on every
            // row with entry id above 0. The second moves not-started rows whose window contains
            // now to in progress. The third ends rows already past their end. Example: start 100,
            // end 200, now 150 turns status 0 into 1 in the second step, and the third step leaves
            // it because end is above now.
            4 -> {
                AppLog.log(TAG, "fix temp punch info...")
                val currentTimeMillis = System.currentTimeMillis()
                val cv = ContentValues()
                cv.put(PunchInfoDatabaseHelper.COLUMN_HAS_PUNCHED, 0)
                cv.put(PunchInfoDatabaseHelper.COLUMN_DURATION_, 0)
                cv.put(PunchInfoDatabaseHelper.COLUMN_HAS_CONDITION_REACHED, 0)
                cv.put(PunchInfoDatabaseHelper.COLUMN_TS_, currentTimeMillis)
                // Since this sets ts_ to now, every row it touches survives the next
                // clear_outdated delete.
                database.update(PunchInfoDatabaseHelper.TABLE_NAME, cv,
                        "${PunchInfoDatabaseHelper.COLUMN_ENTRY_ID}>?", arrayOf("0"))
                cv.clear()
                cv.put(PunchInfoDatabaseHelper.COLUMN_STATUS, 1)
                database.update(PunchInfoDatabaseHelper.TABLE_NAME, cv,
                        "${PunchInfoDatabaseHelper.COLUMN_STATUS}=? and "
                                + PunchInfoDatabaseHelper.COLUMN_TS_START + "<?" + " and "
                                + PunchInfoDatabaseHelper.COLUMN_TS_END + ">?",
                        arrayOf("0",
                                currentTimeMillis.toString(),
                                currentTimeMillis.toString()))
                cv.clear()
                // Step 3 marks not-started and in-progress rows already past their end as ended
                // (-1). A start or end equal to now matches neither step.
                cv.put(PunchInfoDatabaseHelper.COLUMN_STATUS, -1)
                database.update(PunchInfoDatabaseHelper.TABLE_NAME, cv,
                        "${PunchInfoDatabaseHelper.COLUMN_STATUS} in (?,?) and "
                                + PunchInfoDatabaseHelper.COLUMN_TS_END + "<?",
                        arrayOf("0", "1", currentTimeMillis.toString()))
                scheduleNotification()
            }
        }
        // Always reports 0 rows changed. Other URIs change nothing and schedule no notification.
        return 0
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        AppLog.log(TAG, "delete: $uri")
        val result: Int = when (uriMatcher.match(uri)) {
            1 -> {
                AppLog.log(TAG, "clear outdated punch info...")
                val currentTimeMillis = System.currentTimeMillis()
                val oneDay = 24 * 60 * 60 * 1000L
                // Shifts now by the zone offset, floors it to a whole day and shifts back, giving
                // local midnight in milliseconds. Example: at +8 h and 10:00 local, this is 00:00
                // local of that date. Rows with ts_ below that value are deleted.
                val offset = TimeZone.getDefault().getOffset(currentTimeMillis)
                val dateStampSecond = (currentTimeMillis + offset) / oneDay * oneDay - offset
                val delete = database.delete(PunchInfoDatabaseHelper.TABLE_NAME,
                        PunchInfoDatabaseHelper.COLUMN_TS_ + "<?",
                        arrayOf(dateStampSecond.toString()))
                AppLog.log(TAG, "delete $delete items.")
                // The number of deleted rows becomes the result.
                delete
            }
            else -> 0
        }
        // A notification is scheduled for every delete call, including URIs that match nothing and
        // return 0.
        scheduleNotification()
        return result
    }

    companion object {

        private const val AUTH_SCHEME = "content"

        private const val AUTHORITY = "com.ximalaya.ting.kid.punch"

        /**
         * Puts the user and entry ids in the query string of the punch_info path, where getUserId
         * and getEntryId read them for query code 2.
         */
        fun buildPunchInfoUri(userId: Long, entryId: Long): Uri {
            return Uri.parse("$AUTH_SCHEME://$AUTHORITY/punch_info?${PunchInfoDatabaseHelper.COLUMN_USER_ID}=$userId&${PunchInfoDatabaseHelper.COLUMN_ENTRY_ID}=$entryId")
        }

        /**
         * Observers register on this URI. It is the only URI the provider notifies, whatever row
         * changed.
         */
        val NOTIFICATION_URI = Uri.parse("$AUTH_SCHEME://$AUTHORITY/notification")

        val FIX_TEMP_PUNCH_INFO_URI = Uri.parse("$AUTH_SCHEME://$AUTHORITY/fix_temp_punch_info")

        private val CLEAR_OUTDATED_PUNCH_INFO_URI = Uri.parse("$AUTH_SCHEME://$AUTHORITY/clear_outdated_punch_info")
    }
}
