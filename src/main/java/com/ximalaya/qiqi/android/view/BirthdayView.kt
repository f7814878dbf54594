/*
 * Combines a year picker and a month picker, inflated from a layout holding two NumberPickerView
 * widgets, for choosing a birth month. Callers set the style and default date, then call initView.
 * initView builds the year data through PickerDataUtil, sizes the month picker and installs
 * listeners. In the special style, month positions are shifted by one, with position 1 meaning no
 * month chosen. When the selected year is the current one, the month range is cut to the months
 * reached so far, and it is widened again when another year is picked. Each change reports a year
 * and month, or an invalid result, to the callback.
 */
package com.ximalaya.qiqi.android.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.tool.PickerData
import com.ximalaya.qiqi.android.tool.PickerDataUtil
import java.util.Calendar

class BirthdayView constructor(
    context: Context?,
    attrs: AttributeSet?
) : RelativeLayout(context, attrs) {

    companion object{
        /**
         * Plain style: month positions equal month numbers 1 to 12. Special style: an extra
         * leading position stands for no choice.
         */
        const val STYLE_NOMAL = 1;
        const val STYLE_SPECIAL=2;
    }
    private var callback:Callback?=null;
    private val startYear = 1920
    /**
     * True while the month picker may be limited to the current year's months; it tells the year
     * listener to restore the full range when another year is picked.
     */
    private var monthChanged = false;
    /**
     * Stays -1 until selectDate is called.
     */
    private var defaultYear = -1;
    private var defaultMonthPosition = 1;
    private var style = STYLE_SPECIAL;

    /**
     * Captured once at construction; the bounds derived from it are not refreshed afterward.
     */
    private val endDate: Calendar = Calendar.getInstance();
    private val endYear = endDate.get(Calendar.YEAR)
    /**
     * Zero-based, as are all Calendar months.
     */
    private val endMonth = endDate.get(Calendar.MONTH) // January = 0


    init {
        inflate(context,R.layout.layout_birthday,this);
    }


    /**
     * Resets a stored position to 1 when it lies past the last allowed position for the current
     * year. Example in the plain style, with getMonthsUpTo returning 3 entries: position 5 becomes
     * 1 and position 2 stays. With needCheck false the position passes through unchanged.
     */
    private fun checkMonthPostion(monthPostion: Int, needCheck: Boolean, endDate: Calendar): Int {
        if (needCheck) {
            val monthsUpTo = PickerDataUtil.getMonthsUpTo(endDate)
            if(style == STYLE_NOMAL){
                if (monthPostion > monthsUpTo.size) {
                    return 1
                }
            }else{
                if (monthPostion > monthsUpTo.size + 1) {
                    return 1
                }
            }
        }
        return monthPostion
    }

    /**
     * - 逻辑：计算月份选择器的最大位置
     *   * 特殊模式（style=2）：
     *     - 比月份数量多一个位置（位置 1 表示未选择）
     *   * 常规模式（style=1）：
     *     - 位置数量等于月份数量
     *
     * @param needCheck 是否只取到结束日期为止的月份
     * @param endDate 结束日期
     * @return 月份选择器的最大位置
     */
    private fun getMaxMonthPosition(needCheck: Boolean, endDate: Calendar): Int {
        val std =  if (needCheck) {
            val monthsUpTo = PickerDataUtil.getMonthsUpTo(endDate)
            if(style == STYLE_NOMAL) {
                monthsUpTo.size
            }else{
                monthsUpTo.size + 1
            }
        } else {
            if (style == STYLE_NOMAL) {
                PickerDataUtil.getMonthNames().size
            } else {
                PickerDataUtil.getMonthNamesWithHint().size
            }
        }
        return std
    }

    /**
     * - 逻辑：从picker位置取出月份
     *   * 特殊模式（style=2）：
     *     - 位置 1（未选择） → 月份 -1
     *     - 其他位置 → 月份 = position - 1
     *   * 常规模式（style=1）：
     *     - 直接对应 1-12（位置=月份）
     *
     * @param monthPosition 选择器中的位置数值
     * @return 实际月份数值（1-12；-1表示未选择）
     */
    private fun getRealMonthFromPosition(monthPosition: Int): Int {
        if(style == STYLE_NOMAL){
            return monthPosition
        }else{
            if (monthPosition == 1) {
                return -1
            } else {
                return monthPosition - 1
            }
        }
    }

    /**
     * The names shown must match the position count from getMaxMonthPosition, which uses the same
     * lists when no limit applies.
     */
    private fun setMonthDisplayNames(month: NumberPickerView?) {
        if(style == STYLE_NOMAL){
            month?.setDisplayedValues(PickerDataUtil.getMonthNames())
        }else{
            month?.setDisplayedValues(PickerDataUtil.getMonthNamesWithHint())
        }

    }

    /**
     * Accepts dates from January of startYear through the month captured in endDate. For example,
     * with endMonth 5, June (5) of endYear passes and July (6) fails.
     */
    fun checkTime(calendar: Calendar): Boolean {
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        if (year < startYear || year > endYear) {
            return false
        } else if (year == endYear && month > endMonth) {
            return false
        }
        return true
    }

    /**
     * Must run after setStyel and selectDate, since it reads style and the defaults once and
     * builds the pickers from them.
     */
    fun initView(){
        // Configure year picker
        val yearPicker = findViewById<NumberPickerView>(R.id.np_year)
        val monthPicker = findViewById<NumberPickerView>(R.id.np_month)
        val todayYear = endYear
        var realEndYear = todayYear
        val defaultYear = defaultYear
        // A default in the current year means the month range may be limited, so the year listener
        // must later restore it.
        if(defaultYear == todayYear){
            monthChanged = true
        }

        val data:PickerData;
        if(style == STYLE_NOMAL){
            data = PickerDataUtil.buildYearList(startYear,realEndYear,defaultYear)
        }else {
            // The special style's year data spans one more value, so the picker's range end grows
            // by one to match.
            realEndYear++
            data = PickerDataUtil.buildYearData(startYear,realEndYear,2018,defaultYear)
        }

        val yearList = data.items
        val yearArray = yearList
            ?.toTypedArray()
        yearPicker.setDisplayedValues(yearArray)
        PickerDataUtil.configurePicker(yearPicker, startYear, realEndYear, data.selectedIndex)
        // Apply centralized typeface to year picker
        val typeface = findViewById<TextView>(R.id.day).getPaint()?.getTypeface()
        // Reuses the typeface of the layout's day label so both pickers match it.
        PickerDataUtil.setPickerTypeface(yearPicker, typeface)
        setMonthDisplayNames(monthPicker)

        //存储展示值和实际数值之间的关系
        val yearValueMap = data.valueMap;
        var needCheckYearIsLast = false;
        // valueMap turns a picker index into its year; months are limited only when the default
        // selection maps to the current year.
        if(yearValueMap!=null&&yearValueMap[data.selectedIndex] == endYear){
            needCheckYearIsLast = true;
        }
        var selectedMonth = 1
        var maxMonthValue = getMaxMonthPosition(needCheckYearIsLast,endDate)
        monthPicker.setMinValue(1)
        monthPicker.setMaxValue(maxMonthValue)
        // The position is clamped to the limited range before being applied, so a default month
        // past the current month falls back to position 1.
        defaultMonthPosition = checkMonthPostion(defaultMonthPosition,needCheckYearIsLast,endDate);
        monthPicker.setValue(defaultMonthPosition)

        PickerDataUtil.setPickerTypeface(monthPicker, typeface)

        //选中的年份和月份
        var selectedYear =  data.valueMap?.get(data.selectedIndex)?:-1
        selectedMonth = defaultMonthPosition
        var activeMonth = getRealMonthFromPosition(selectedMonth)
        // 监听器：年份变更时调整可选月份（因为组建联动）
        yearPicker.setOnValueChangedListener { picker, oldVal, newVal ->
            val yearValue = data.valueMap?.get(newVal)?:-1
            selectedYear =  yearValue;
            // True exactly when the new year is the current year, the only case in which months
            // must be limited.
            val isTargetAfterEndDate = selectedYear == this.endYear;
            if (isTargetAfterEndDate) {
                monthChanged = true
                maxMonthValue = getMaxMonthPosition(isTargetAfterEndDate,endDate)
                monthPicker.setMaxValue(maxMonthValue)
                val monthsUpTo = PickerDataUtil.getMonthsUpTo(endDate)
                if(style == STYLE_NOMAL){
                    if (selectedMonth > monthsUpTo.size) {
                        monthPicker.setValue(1)
                        selectedMonth =1
                    }else{
                        monthPicker.setValue(selectedMonth)
                    }
                }else{
                    if (selectedMonth > monthsUpTo.size + 1) {
                        // In the special style the reset goes to position 2, the first real month,
                        // rather than to the no-choice position 1.
                        monthPicker.setValue(2)
                        selectedMonth = 2
                    }else{
                        monthPicker.setValue(selectedMonth)
                    }
                }
            } else if (monthChanged) {
                // Leaving the current year restores the full range, 12 positions in the plain
                // style and 13 in the special style, and keeps the chosen position.
                monthChanged = false
                if(style == STYLE_NOMAL) {
                    maxMonthValue = 12
                    monthPicker.setMaxValue(maxMonthValue)
                    monthPicker.setValue(selectedMonth)
                }else{
                    maxMonthValue = 13
                    monthPicker.setMaxValue(maxMonthValue)
                    monthPicker.setValue(selectedMonth)
                }
            }
            activeMonth = getRealMonthFromPosition(selectedMonth)
            // Reports invalid, with -1 values, when no month is chosen or the year index has no
            // mapped year.
            if( activeMonth == -1 ||   selectedYear == -1){
                callback?.valueChange(false,-1,-1);
            }else{
                callback?.valueChange(true,selectedYear,activeMonth);
            }
        }

        // Set listeners for changes
        monthPicker.setOnValueChangedListener { picker, oldValue, newValue ->
            selectedMonth = newValue
            // Recomputed from the position so the special style's offset is removed before
            // reporting; selectedYear is the value last set by the year listener.
            activeMonth = getRealMonthFromPosition(selectedMonth)

            if( activeMonth == -1 ||   selectedYear == -1){
                callback?.valueChange(false,-1,-1);
            }else{
                callback?.valueChange(true,selectedYear,activeMonth);
            }
        }
    }

    /**
     * - 逻辑：设置默认选中的年份和月份，initView 时生效
     *  @param year 默认选项（年）
     *  @param index 默认选项 （月）
     */
    fun selectDate(year: Int,index:Int){
        defaultYear = year;
        if(style == STYLE_NOMAL){
            defaultMonthPosition = index
        }else{
            // Position 1 is the no-choice entry, so the index shifts by one; for example, index 3
            // becomes position 4 and is reported back as month 3.
            defaultMonthPosition = index + 1
        }
    }

    fun setCallback(call:Callback){
        callback = call
    }
    /**
     * Only STYLE_NOMAL is tested, so any other value behaves as the special style. Call this
     * before selectDate, which offsets the month by the current style.
     */
    fun setStyel(style:Int){
        this.style = style
    }

    interface Callback{
        /**
         * valid is false, with year and month -1, when no complete choice exists; otherwise month
         * runs from 1 to 12.
         */
        fun valueChange(valid:Boolean,year:Int,month:Int)
    }
}
