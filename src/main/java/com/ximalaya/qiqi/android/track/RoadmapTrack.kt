/*
 * Sends course-list and roadmap task events through XmTrace. Each of the first four events fixes
 * businessType to "12" and subjectType to 牛津树, and puts the caller's subjectType argument under
 * channelId instead. trackReadPrepareClick sends none of these and records the source page
 * instead.
 */
package com.ximalaya.qiqi.android.track

import com.ximalaya.ting.android.xmtrace.XmTrace

object RoadmapTrack {

    fun trackCourseListView(subjectType: String?) {
        // A click event, 69328, paired with the slipPage exposure 69329 that sends the same
        // fields.
        XmTrace.TraceBuilder()
            .click(69328)
            .put("businessType", "12")
            .put("subjectType", "牛津树")//内容分类
            .put("channelId", subjectType)
            .put("currPage", "课程列表页面")
            .send()
    }


    /**
     * 课程列表页 内容曝光
     */
    fun trackCourseListSlip(subjectType: String?) {
        XmTrace.TraceBuilder()
            .event(69329)
            .eventType("slipPage")
            .put("businessType", "12")
            .put("subjectType", "牛津树")//内容分类
            .put("channelId", subjectType)
            .put("currPage", "课程列表页面")
            .send()
    }


    /**
     * 课程路线图 任务曝光
     */
    fun trackRoadmapTaskView(taskType: String?, taskStatus: String?, subjectType: String?) {
        XmTrace.TraceBuilder()
            .event(69332)
            .eventType("slipPage")
            .put("businessType", "12")
            .put("subjectType", "牛津树")//内容分类
            .put("channelId", subjectType)
            .put("taskType", taskType)
            .put("taskStatus", taskStatus)
            .put("currPage", "训练营-课程路线图")
            .send()
    }

    fun trackRoadmapTaskClick(
        taskType: String?,
        taskStatus: String?,
        clickButton: String?,
        subjectType: String?
    ) {
        XmTrace.TraceBuilder()
            .click(69331)
            .put("businessType", "12")
            .put("subjectType", "牛津树")//内容分类
            .put("channelId", subjectType)
            .put("taskType", taskType)
            .put("taskStatus", taskStatus)
            .put("clickButton", clickButton)
            .put("currPage", "训练营-课程路线图")
            .send()
    }

    /**
     * 上课准备按钮点击 on the roadmap: the course list's readPreparationClick (37706), with the page
     * that the roadmap was opened from.
     */
    fun trackReadPrepareClick(sourcePage: String?) {
        XmTrace.TraceBuilder()
            .click(37706)
            .put("metaName", "readPreparationClick")
            .put("sourcePage", sourcePage)
            .put("currPage", "训练营-课程路线图")
            .send()
    }
}
