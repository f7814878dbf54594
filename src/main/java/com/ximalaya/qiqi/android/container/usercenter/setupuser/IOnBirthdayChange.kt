package com.ximalaya.qiqi.android.container.usercenter.setupuser

import com.ximalaya.qiqi.android.tool.PickerDataUtil
import com.ximalaya.qiqi.android.view.BirthdayView

/**
 * The set-up page's listener on the birthday picker (BirthdayView): a chosen year and month come as
 * the picked month's [onPositionChange] position and a map with "year", "month" and "birthday"
 * ("yyyy-MM-dd", the first of the month); an unset one comes as position -1 and an empty map.
 */
interface IOnBirthdayChange : BirthdayView.Callback {

    fun onPositionChange(position: Int, birthday: Map<String, String>)

    fun onClickListener(position: Int)

    override fun valueChange(valid: Boolean, year: Int, month: Int) {
        if (!valid) {
            onPositionChange(-1, emptyMap())
            return
        }
        val date = PickerDataUtil.formatYearMonthDate(year, month)
        onPositionChange(month, mapOf("year" to year.toString(), "month" to month.toString(), "birthday" to date))
    }
}
