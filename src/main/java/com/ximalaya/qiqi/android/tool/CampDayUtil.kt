package com.ximalaya.qiqi.android.tool

import java.util.Calendar

/**
 * Names the weekday a camp opens on, e.g. "周三", shown as "MM月dd日（周三）开营".
 */
object CampDayUtil {

    private val WEEK_DAYS = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")

    @JvmStatic
    fun getCampDay(startTime: Long): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = startTime
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1]
    }
}
