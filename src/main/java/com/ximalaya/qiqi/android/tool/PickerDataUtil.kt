/*
 * Builds year and month data for NumberPickerView wheels and applies range and typeface settings
 * to them. The year builders fill a PickerData whose selectedIndex is given as a row key in the
 * startYear..endYear range, not as a list position. Their valueMap translates each row key to the
 * year that row shows. The month helpers return label arrays.
 */
package com.ximalaya.qiqi.android.tool

import android.graphics.Typeface
import com.ximalaya.qiqi.android.view.NumberPickerView
import java.util.Calendar

object PickerDataUtil {

    @JvmStatic
    fun buildYearData(
        startYear: Int,
        endYear: Int,
        placeholderValue: Int,
        currentSelectYear: Int
    ): PickerData {
        val pickerData = PickerData()
        var selectIndex = 0
        val rowValueMap = HashMap<Int, Int>()
        val rowDisplayValue = ArrayList<String>()

        var index = startYear
        for (row in startYear..endYear) {
            // The placeholder row shows the hint and gets no valueMap entry, and rows after it
            // display the year one below their key. Example: range 10..13, placeholder 10 and
            // currentSelectYear 11 give items hint, 10年, 11年, 12年, valueMap {11:10, 12:11, 13:12}
            // and selectedIndex 12.
            if (row == placeholderValue) {
                rowDisplayValue.add("请选择")
                selectIndex = placeholderValue
            } else {
                val displayYear = "$index" + "年"
                rowValueMap[row] = index
                rowDisplayValue.add(displayYear)
                if (currentSelectYear == index) {
                    pickerData.selectedIndex = row
                }
                index++
            }
        }

        // With no matching year the placeholder row is selected, or 0 when placeholderValue lies
        // outside the range.
        if (pickerData.selectedIndex == -1) {
            pickerData.selectedIndex = selectIndex
        }
        pickerData.items = rowDisplayValue
        pickerData.valueMap = rowValueMap
        return pickerData
    }

    @JvmStatic
    fun buildYearList(startYear: Int, endYear: Int, currentSelectYear: Int): PickerData {
        val pickerData = PickerData()
        var selectIndex = currentSelectYear
        val rowValueMap = HashMap<Int, Int>()
        val rowDisplayValue = ArrayList<String>()
        for (row in startYear..endYear) {
            val displayYear = "$row" + "年"
            rowValueMap[row] = row
            rowDisplayValue.add(displayYear)
            if (currentSelectYear == row) {
                selectIndex = currentSelectYear
            }
        }
        // selectedIndex ends as currentSelectYear whether or not it falls inside the range, since
        // the loop only reassigns that same value.
        pickerData.selectedIndex = selectIndex
        pickerData.items = rowDisplayValue
        pickerData.valueMap = rowValueMap
        return pickerData
    }

    @JvmField
    val monthNamesWithHint = arrayOf(
        "请选择",
        "1月",
        "2月",
        "3月",
        "4月",
        "5月",
        "6月",
        "7月",
        "8月",
        "9月",
        "10月",
        "11月",
        "12月"
    )

    @JvmField
    val monthNames = arrayOf(
        "1月",
        "2月",
        "3月",
        "4月",
        "5月",
        "6月",
        "7月",
        "8月",
        "9月",
        "10月",
        "11月",
        "12月"
    )

    @JvmStatic
    fun getMonthsUpTo(currentMonth: Calendar): Array<String> {
        // Calendar.MONTH is zero-based, so a March calendar (2) yields 1月..3月.
        val endMonth = currentMonth.get(Calendar.MONTH)
        val months = mutableListOf<String>()
        for (index in 1..endMonth + 1) {
            months.add("${index}月")
        }
        return months.toTypedArray()
    }

    @JvmStatic
    fun getMonthNames(): Array<String> {
        return monthNames
    }

    @JvmStatic
    fun getMonthNamesWithHint(): Array<String> {
        return monthNamesWithHint
    }


    //年月日
    @JvmStatic
    fun formatYearMonthDate(year: Int, month: Int): String {
        // Months below 10 are zero-padded and the day is fixed at 01, so month 3 gives -03-01 and
        // month 11 gives -11-01.
        return "$year" + (if (month > 9) "-$month" else "-0${month}") + "-01"
    }

    @JvmStatic
    fun configurePicker(picker: NumberPickerView?, minValue: Int, maxValue: Int, value: Int) {
        picker?.minValue = minValue
        picker?.maxValue = maxValue
        picker?.value = value
    }

    @JvmStatic
    fun setPickerTypeface(picker: NumberPickerView, typeface: Typeface?) {
        picker.setContentTextTypeface(typeface)
        picker.postInvalidate()
    }
}
