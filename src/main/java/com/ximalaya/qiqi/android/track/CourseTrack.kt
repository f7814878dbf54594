/*
 * Sends course-list, roadmap, add-teacher dialog and retention popup events through XmTrace. Every
 * function builds one trace, sets an event id with either a click or an event plus event type,
 * adds string fields, and sends it immediately; nothing is kept between calls. Most course-list
 * events share currPage 课程列表页面 and a metaName naming the event, and trackBackButtonClick delegates
 * to trackRoadmapButtonClick instead of building its own trace.
 */
package com.ximalaya.qiqi.android.track

import com.ximalaya.qiqi.android.model.info.NewUserRetainInfo
import com.ximalaya.ting.android.xmtrace.XmTrace

object CourseTrack {

/**
 * The numeric ids become strings through templates, so campId 1024 is sent as "1024"; the three
 * add-teacher events share these fields and differ by id and event type.
 */
fun trackAddTeacherView(campId: Long, businessType: Int) {
    XmTrace.TraceBuilder()
            .event(48732)
            .eventType("dialogView")
            .put("campId", "$campId")
            .put("businessType", "$businessType")
            .put("currPage", "xkAddTeacher")
            .send()
}

fun trackAddTeacherClick(campId: Long, businessType: Int) {
    XmTrace.TraceBuilder()
            .event(48734)
            .eventType("dialogClick")
            .put("campId", "$campId")
            .put("businessType", "$businessType")
            .put("currPage", "xkAddTeacher")
            .send()
}

/**
 * Confirm and click are both dialogClick events, told apart only by the id, 48735 against 48734.
 */
fun trackAddTeacherConfirm(campId: Long, businessType: Int) {
    XmTrace.TraceBuilder()
            .event(48735)
            .eventType("dialogClick")
            .put("campId", "$campId")
            .put("businessType", "$businessType")
            .put("currPage", "xkAddTeacher")
            .send()
}

fun trackCampEventOne() { // 事件1
    // Carries no fields beyond the id and the others event type; the next two events work the same
    // way.
    XmTrace.TraceBuilder()
        .event(48534)
        .eventType("others")
        .send()
}

fun trackCampEventTwo() { // 事件2
    XmTrace.TraceBuilder()
        .event(48532)
        .eventType("others")
        .send()
}

fun trackCampEventThree() { // 事件3
    XmTrace.TraceBuilder()
        .event(48533)
        .eventType("others")
        .send()
}

// 准备一下 曝光
fun trackPrepareTaskModuleSlip(businessType: String, subjectType: String, campId: String?) {
    // The camp id is sent under campID, and a null one is passed straight to put.
    XmTrace.TraceBuilder()
            .event(42442)
            .eventType("slipPage")
            .put("businessType", businessType)
            .put("subjectType", subjectType)
            .put("campID", campId)
            .put("metaName", "prepareTaskModuleView")
            .put("currPage", "课程列表页面")
            .send()
}


// 课程列表 路线图按钮 点击
fun trackRoadmapButtonClick(subjectTypeName: String, businessType: String? = "", source: String) {
    // businessType defaults to an empty string, which is what callers that omit it, such as
    // trackBackButtonClick, send.
    XmTrace.TraceBuilder()
            .click(41160)
            .put("subjectType", subjectTypeName)
            .put("businessType", businessType)
            .put("buttonName", source)
            .put("metaName", "roadmapPageButtonClick")
            .put("currPage", "课程列表页面")
            .send()
}

// 课程列表 返回按钮 点击: sent as the roadmap page's button click, with the source type as the button.
fun trackBackButtonClick(subjectTypeName: String, sourceType: String) {
    // Naming source skips businessType, so a back click is the same event 41160 as a roadmap click
    // and differs only in buttonName.
    trackRoadmapButtonClick(subjectTypeName, source = sourceType)
}

// 课程列表 路线图按钮 曝光
fun trackRoadmapButtonView(subjectTypeName: String, businessType: String?,source:String) {
    XmTrace.TraceBuilder()
            .event(41157)
            .eventType("slipPage")
            .put("subjectType", subjectTypeName)
            .put("businessType", businessType)
            .put("buttonName", source)
            .put("metaName", "roadmapPageButtonView")
            .put("currPage", "课程列表页面")
            .send()
}

// 课程列表 推荐商品 曝光
fun trackProductRecommendView(subjectType: String,businessType:String,toUrl:String) {
    // Exposure requires a non-null toUrl while the click counterpart accepts null; both send
    // subjectType and businessType unchanged.
    XmTrace.TraceBuilder()
            .event(41161)
            .eventType("slipPage")
            .put("subjectType", subjectType)
            .put("businessType", businessType)
            .put("toUrl", toUrl)
            .put("metaName", "productRecommendView")
            .put("currPage", "课程列表页面")
            .send()
}

// 课程列表 推荐商品 点击
fun trackProductRecommendClick(subjectType: String,businessType:String,toUrl:String?) {
    XmTrace.TraceBuilder()
            .click(41164)
            .put("subjectType", subjectType)
            .put("businessType", businessType)
            .put("toUrl", toUrl)
            .put("metaName", "productRecommendClick")
            .put("currPage", "课程列表页面")
            .send()
}



// 课程列表 挽留弹窗 曝光
fun trackDetentionPopupView(info:NewUserRetainInfo) {
    // The four popup fields come straight from NewUserRetainInfo; trackDetentionPopupClick sends
    // the same fields under id 42468 and its own metaName.
    XmTrace.TraceBuilder()
            .event(42467)
            .eventType("slipPage")
            .put("businessType", info.businessType)
            .put("subjectType", info.subjectType)
            .put("abTestID", info.abTestId)
            .put("abPopupType", info.abPopupType)
            .put("metaName", "detentionPopupView")
            .put("currPage", "课程列表页面")
            .send()
}

fun trackDetentionPopupClick(info:NewUserRetainInfo) {
    XmTrace.TraceBuilder()
            .event(42468)
            .eventType("slipPage")
            .put("businessType", info.businessType)
            .put("subjectType", info.subjectType)
            .put("abTestID", info.abTestId)
            .put("abPopupType", info.abPopupType)
            .put("metaName", "detentionPopupClick")
            .put("currPage", "课程列表页面")
            .send()
}
}
