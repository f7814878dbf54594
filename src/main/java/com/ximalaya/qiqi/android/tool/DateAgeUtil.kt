/*
 * Turns a yyyy-MM-dd birthday into whole years of age, or -1 for blank or unparseable input.
 */
package com.ximalaya.qiqi.android.tool

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 年龄计算（解析 "yyyy-MM-dd" 生日字符串）
 */
object DateAgeUtil {

    fun calculateAge(dateOfBirth: String?): Int {
        if (dateOfBirth.isNullOrBlank()) return -1
        val fmt = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val now = Calendar.getInstance()
        val curY = now.get(Calendar.YEAR)
        val curM = now.get(Calendar.MONTH)
        val date = try { fmt.parse(dateOfBirth) } catch (e: Exception) { e.printStackTrace(); null }
        if (date == null) return -1
        val cal = Calendar.getInstance().apply { time = date }
        // Counts months and floors by 12, ignoring days: 10 years apart with birth month 8 and
        // current month 2 gives (120 - 6) / 12 = 9.
        return ((curY - cal.get(Calendar.YEAR)) * 12 + (curM - cal.get(Calendar.MONTH))) / 12
    }
}
