/*
 * Plain JVM tests of PickerDataUtil: the year rows with their placeholder and selected index, the
 * month names up to a calendar's month, and first-of-month date strings.
 */
package com.ximalaya.qiqi.android.tool

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar

class PickerDataUtilTest {

    @Test
    fun placeholderRowShiftsYearsAndIsSelectedWhenYearMissing() {
        // 1999 is outside the years built, so the placeholder row is the selection. The rows after
        // it are shifted, which valueMap records: key 2019 maps to 2018.
        val data = PickerDataUtil.buildYearData(2016, 2020, 2018, 1999)
        assertEquals(listOf("2016年", "2017年", "请选择", "2018年", "2019年"), data.items)
        assertEquals(2018, data.selectedIndex)
        assertEquals(2018, data.valueMap!![2019])

        val chosen = PickerDataUtil.buildYearData(2016, 2020, 2018, 2019)
        // With 2019 inside the range, the selection moves off the placeholder to 2020.
        assertEquals(2020, chosen.selectedIndex)
    }

    @Test
    fun monthsUpToAndDateFormat() {
        val march = Calendar.getInstance().apply { set(2024, Calendar.MARCH, 5) }
        // For 5 March the list runs from January through March, one row per month.
        assertEquals(listOf("1月", "2月", "3月"), PickerDataUtil.getMonthsUpTo(march).toList())
        // Month 3 comes out padded to two digits and 11 keeps both; the day is 01 in both cases.
        assertEquals("2024-03-01", PickerDataUtil.formatYearMonthDate(2024, 3))
        assertEquals("2024-11-01", PickerDataUtil.formatYearMonthDate(2024, 11))
    }
}
