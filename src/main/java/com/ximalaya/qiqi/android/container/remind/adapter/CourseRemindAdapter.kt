/*
 * Fills each course row's semester TextView with a two-colour label. convert asks
 * buildSemesterText for the label. That method appends the abbreviation in one colour, then the
 * start date from formatStartDate plus a day suffix in another.
 */
package com.ximalaya.qiqi.android.container.remind.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talreto.common.android.lib.R
import com.ximalaya.qiqi.android.model.info.CourseBean

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CourseRemindAdapter : BaseQuickAdapter<CourseBean, BaseViewHolder>(R.layout.item_course) {
    companion object {}


    override fun convert(holder: BaseViewHolder, item: CourseBean) {
        val tvSemester = holder.getView<TextView>(R.id.semester)
        tvSemester.text = buildSemesterText(item)
    }


    fun buildSemesterText(item: CourseBean): CharSequence {
        // The abbreviation goes through a format string resource rather than being shown raw.
        val abbreviate = context.getString(R.string.semester_abbreviate, item.abbreviate)
        val semesterStatTime = item.semesterStartTime
        val dayText = context.getString(R.string.day)
        // If the timestamp can't be parsed, formatStartDate returns an empty string, so this piece
        // shrinks to just the day text.
        val startTime = "${formatStartDate(semesterStatTime)}$dayText"
        val builder = SpannableStringBuilder()

        val semesterSpannable = SpannableString(abbreviate)
        // The span covers this piece's full length and is exclusive at both ends, so it colours
        // only this piece after it is appended.
        semesterSpannable.setSpan(
            ForegroundColorSpan(context.getColor(R.color.color999999)),
            0,
            semesterSpannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.append(semesterSpannable)

        val startTimeSpannable = SpannableString(startTime)
        startTimeSpannable.setSpan(
            ForegroundColorSpan(context.getColor(R.color.color005be8)),
            0,
            startTimeSpannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.append(startTimeSpannable)
        return builder
    }

    /**
     * Treats startDate as milliseconds since the epoch. In a UTC time zone, "0" gives 1970年01月01号.
     * Non-numeric text such as "abc" makes toLong throw, which is caught and returns "".
     */
    fun formatStartDate(startDate: String): String {
        return try {
            // 解析时间戳
            val date = Date(startDate.toLong())

            val df = SimpleDateFormat("yyyy年MM月dd号", Locale.getDefault())
            df.format(date)
        } catch (e: Exception) {
            ""  // 返回 空字符串
        }
    }

}
