package com.talreto.common.android.lib.util

import java.util.Locale

/**
 * Formats a time in milliseconds, given as text, as "mm:ss" (minutes not capped at 59, so 61 min
 * reads "61:00"). Text that is not a number, or a negative time, gives "00:00".
 */
fun formatMMSS(millis: String?): String {
    val totalSeconds = (millis?.trim()?.toLongOrNull() ?: 0L).coerceAtLeast(0L) / 1000
    return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60)
}
