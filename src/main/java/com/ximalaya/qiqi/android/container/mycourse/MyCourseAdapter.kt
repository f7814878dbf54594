package com.ximalaya.qiqi.android.container.mycourse

import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kyleduo.switchbutton.SwitchButton
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.model.info.CardBean
import com.ximalaya.qiqi.android.model.info.JumpBean
import com.ximalaya.qiqi.android.model.info.LessonBean
import com.ximalaya.qiqi.android.model.info.MultiItemEntity

/**
 * The course list: a banner (1), lessons (2), the jump-to-last-lesson card (3), start cards (4)
 * and class/activity cards (5), the types MyCourseViewModel builds. The start card's remind switch
 * adds or removes the course's calendar event through [searchCalendarTask], which asks for the
 * calendar permission first and hands the task's answer to the switch.
 */
class MyCourseAdapter(
    private val searchCalendarTask: (task: () -> Any?, callback: (Any?) -> Unit, skipPermissionTip: Boolean?) -> Unit
) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>() {

    private var courseType: String = ""

    init {
        addItemType(1, R.layout.item_my_course_banner)
        addItemType(2, R.layout.item_my_course_lesson)
        addItemType(3, R.layout.item_my_course_jump)
        addItemType(4, R.layout.item_my_course_start)
        addItemType(5, R.layout.item_my_course_class)
        addChildClickViewIds(
            R.id.bottomButton, R.id.jump_button, R.id.study_report_btn, R.id.searchIconBtn,
            R.id.lessonButton, R.id.continueIconLayout
        )
    }

    fun updateCourseType(type: String) {
        courseType = type
    }

    /** The calendar permission may have been granted: rebind the remind switches. */
    fun refreshPermissionState() {
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        when (val bean = item.dataBean) {
            is LessonBean -> {
                holder.setText(R.id.titleText, bean.title)
                if (item.type == 2) {
                    // 旧营没有学习报告
                    holder.setGone(R.id.study_report_btn, courseType == "2" || bean.lock)
                }
            }
            is JumpBean -> holder.setGone(R.id.jump_button, !bean.show)
            is CardBean -> {
                holder.setText(R.id.titleText, bean.name)
                val switch = holder.getView<SwitchButton>(R.id.remindSwitch)
                holder.setGone(R.id.remindSwitch, bean.showRemind != 1)
                switch.setOnCheckedChangeListener { button, checked ->
                    val task: () -> Any? = if (checked) AddCourseCalendarEvent(bean) else RemoveCourseCalendarEvent(bean)
                    searchCalendarTask(task, CourseRemindSwitchSetter(button as SwitchButton), null)
                }
            }
        }
    }
}
