package com.talreto.common.android.lib.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object UtilDate {

    private const val DEFAULT_PATTERN = "yyyy-MM-dd"

    /** The current time in the given pattern. */
    fun getCurrentTime(pattern: String): String = getDateFormat(System.currentTimeMillis(), pattern)

    /** [time] in ms formatted with [pattern]; an empty pattern gives the day (yyyy-MM-dd). */
    fun getDateFormat(time: Long, pattern: String): String {
        val format = if (pattern.isEmpty()) DEFAULT_PATTERN else pattern
        return SimpleDateFormat(format, Locale.getDefault()).format(Date(time))
    }
}
