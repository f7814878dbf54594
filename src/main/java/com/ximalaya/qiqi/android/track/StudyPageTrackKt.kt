/*
 * Sends study-page analytics events through XmTrace, with one top-level function per event. Each
 * call builds a new TraceBuilder and picks a page-view, exposure or click event by numeric id. It
 * then attaches text fields and sends the event at once. Card events copy their fields from a
 * CourseCardBean. No state is kept between calls, so the functions can be called in any order, and
 * every exposure event here also sets the service id "slipPage".
 */
package com.ximalaya.qiqi.android.track

import com.ximalaya.qiqi.android.model.info.CourseCardBean
import com.ximalaya.ting.android.xmtrace.XmTrace

// 学习页曝光
fun trackStudyPageView() {
    XmTrace.TraceBuilder()
        .pageView(42457, "newStudyPage")
        .put("metaName", "newStudyPageView")
        .put("currPage", "newStudyPage")
        .send()
}

// tab栏曝光
fun trackSubjectTabView(tabName: String, businessType: String) {
    XmTrace.TraceBuilder()
        .exposure(42459)
        .setServiceId("slipPage")
        .put("businessType", businessType)
        .put("tabName", tabName)
        .put("metaName", "studyPageSubjectTabView")
        .put("currPage", "newStudyPage")
        .send()
}

// tab栏点击
fun trackSubjectTabClick(tabName: String, businessType: String, position: Int) {
    XmTrace.TraceBuilder()
        .click(42460)
        .put("tabName", tabName)
        .put("businessType", businessType)
        .put("position", "$position")
        .put("metaName", "studyPageSubjectTabClick")
        .put("currPage", "newStudyPage")
        .send()
}

// 点击课程卡片
fun trackCardClick(item: CourseCardBean) {
    XmTrace.TraceBuilder()
        .click(57292)
        .put("campID", item.campId)
        .put("semesterID", item.semesterId)
        .put("cardType", item.cardType)
        .put("currPage", "newStudyPage")
        .send()
}

// 滑动课程卡片
fun trackCardSlip(item: CourseCardBean) {
    // Carries the same card fields as trackCardClick plus exploreType, but it is sent as an
    // exposure event with its own id rather than as a click.
    XmTrace.TraceBuilder()
        .exposure(57293)
        .setServiceId("slipPage")
        .put("campID", item.campId)
        .put("semesterID", item.semesterId)
        .put("cardType", item.cardType)
        .put("currPage", "newStudyPage")
        .put("exploreType", "newStudyPage")
        .send()
}

// 滑动课程卡片
fun trackSlipSubjectCard(tabName: String?, item: CourseCardBean) {
    // Unlike trackCardSlip, this also reports the tab, business type and subject type name, and
    // tabName may be null.
    XmTrace.TraceBuilder()
        .exposure(56130)
        .setServiceId("slipPage")
        .put("tabName", tabName)
        .put("businessType", item.businessType)
        .put("semesterID", item.semesterId)
        .put("subjectType", item.subjectTypeName)
        .put("cardType", item.cardType)
        .put("campID", item.campId)
        .put("currPage", "newStudyPage")
        .put("exploreType", "newStudyPage")
        .send()
}

// 点击课程卡片
fun trackSubjectCardClick(tabName: String?, item: CourseCardBean, cardElement: String? = "") {
    XmTrace.TraceBuilder()
        .click(42461)
        .put("tabName", tabName)
        .put("businessType", item.businessType)
        .put("subjectType", item.subjectTypeName)
        .put("cardType", item.cardType)
        .put("campID", item.campId)
        .put("semesterID", item.semesterId)
        .put("cardElement", cardElement)
        .put("metaName", "studyPageSubjectCardClick")
        .put("currPage", "newStudyPage")
        .send()
}

// 学习位置引导步骤
fun trackGuideStep(step: String) {
    // Guide steps report currPage "guidePage" rather than "newStudyPage", and the step text goes
    // into the element field.
    XmTrace.TraceBuilder()
        .pageView(42549, "guidePage")
        .put("element", step)
        .put("metaName", "newVersionStudyPositionGuide")
        .put("currPage", "guidePage")
        .send()
}
