/*
 * Reports course-list, roadmap, dialog and camp events to XmTrace. Every function starts a fresh
 * TraceBuilder, tags it through click(id), pageView(id, page) or setMetaId(id) with setServiceId,
 * or in three cases through setServiceId alone, then adds string fields with put and ends with
 * send(). Nothing is kept between calls, so callers may invoke them in any order. The three
 * GameExpandBook functions derive an episodeStatus code from the book's flags, and
 * trackLessonButtonClick derives a wider code from its own arguments unless the caller passes one
 * ready-made.
 */
package com.ximalaya.qiqi.android.track

import com.ximalaya.qiqi.android.model.info.GameExpandBook
import com.ximalaya.ting.android.xmtrace.XmTrace

object CourseListTrack {

/**
 * 课程列表页购买按钮曝光
 */
fun trackHomePurchaseButtonView() {
    // Both purchase-button events use setMetaId with service "slipPage" and differ only in id and
    // metaName, so a change to the page label has to be made in both.
    XmTrace.TraceBuilder()
        .setMetaId(40357)
        .setServiceId("slipPage")
        .put("metaName", "homepurchaseButtonView")
        .put("currPage", "课程列表页面")
        .send()
}

/**
 * 课程列表页购买按钮点击
 */
fun trackHomePurchaseButtonClick() {
    XmTrace.TraceBuilder()
        .setMetaId(40359)
        .setServiceId("slipPage")
        .put("metaName", "homepurchaseButtonClick")
        .put("currPage", "课程列表页面")
        .send()
}

/**
 * 弹窗 dialogView 上报
 */
fun trackDialogView(source: String) {
    // The dialog view and click events carry no page or metaName; the caller's source or
    // clickButton string is the only field that tells dialogs apart.
    XmTrace.TraceBuilder()
        .setMetaId(34633)
        .setServiceId("dialogView")
        .put("source", source)
        .send()
}

fun trackDialogClickButton(clickButton: String) {
    XmTrace.TraceBuilder()
        .setMetaId(34635)
        .setServiceId("dialogClick")
        .put("clickButton", clickButton)
        .send()
}

/**
 * others 事件 46902
 */
fun trackOthersEvent46902() {
    // These three others events send only their id and service, with no fields at all.
    XmTrace.TraceBuilder()
        .setMetaId(46902)
        .setServiceId("others")
        .send()
}

/**
 * others 事件 46903
 */
fun trackOthersEvent46903() {
    XmTrace.TraceBuilder()
        .setMetaId(46903)
        .setServiceId("others")
        .send()
}

/**
 * others 事件 46904
 */
fun trackOthersEvent46904() {
    XmTrace.TraceBuilder()
        .setMetaId(46904)
        .setServiceId("others")
        .send()
}

/**
 * 上课准备按钮点击
 */
fun trackReadPreparationClick(campId: String?, toUrl: String?) {
    // Unlike trackLessonButtonClick, campId gets no "NA" fallback here and is passed to put as
    // given.
    XmTrace.TraceBuilder()
        .click(37706)
        .put("campID", campId)
        .put("toUrl", toUrl)
        .put("metaName", "readPreparationClick")
        .put("currPage", "课程列表页面")
        .send()
}

/**
 * 推荐加读弹窗View
 */
fun trackRecommendPopUpView(
    data: GameExpandBook,
    type: String
) {
    // Codes are checked in order and only an explicit false matches, because each flag is compared
    // with == false, so a null flag falls through. Example: purchased=true, unLocked=null,
    // finished=false gives "3"; purchased=false gives "1" whatever the others are; all three true
    // or null gives "4".
    val episodeStatus = when {
        data.purchased == false -> "1"
        data.unLocked == false -> "2"
        data.finished == false -> "3"
        else -> "4"
    }
    XmTrace.TraceBuilder()
        .setMetaId(37592)
        .setServiceId("slipPage")
        .put("bookId", data.bookId)
        .put("episodeStatus", episodeStatus)
        .put("ptriggerType", type)
        .put("currPage", "课程列表页面")
        .put("metaName", "recommendPopUpView")
        .send()
}

/**
 * 推荐加读弹窗点击
 */
fun trackRecommendPopUpClick(
    data: GameExpandBook,
    type: String,
    button: String
) {
    // Same status rule as trackRecommendPopUpView, written out again, so a change to the codes
    // must be made in all three GameExpandBook functions.
    val episodeStatus = when {
        data.purchased == false -> "1"
        data.unLocked == false -> "2"
        data.finished == false -> "3"
        else -> "4"
    }
    XmTrace.TraceBuilder()
        .click(37593)
        .put("bookId", data.bookId)
        .put("episodeStatus", episodeStatus)
        .put("ptriggerType", type)
        .put("elementButton", button)
        .put("currPage", "课程列表页面")
        .put("metaName", "recommendPopUpClick")
        .send()
}

/**
 * 继续探索弹窗View
 */
fun trackExtensiveReadPopUpView(data: GameExpandBook) {
    XmTrace.TraceBuilder()
        .setMetaId(37590)
        .setServiceId("slipPage")
        .put("bookId", data.bookId)
        .put("currPage", "课程列表页面")
        .put("metaName", "extensiveReadPopUpView")
        .send()
}

/**
 * 继续探索弹窗点击
 */
fun trackExtensiveReadPopUpClick(
    data: GameExpandBook,
    button: String
) {
    XmTrace.TraceBuilder()
        .click(37591)
        .put("bookId", data.bookId)
        .put("elementButton", button)
        .put("currPage", "课程列表页面")
        .put("metaName", "extensiveReadPopUpClick")
        .send()
}

/**
 * 路线图中绘本的点击
 */
fun trackRoadmapBookClick(data: GameExpandBook) {
    val episodeStatus = when {
        data.purchased == false -> "1"
        data.unLocked == false -> "2"
        data.finished == false -> "3"
        else -> "4"
    }
    XmTrace.TraceBuilder()
        .click(37588)
        .put("bookId", data.bookId)
        .put("episodeStatus", episodeStatus)
        .put("currPage", "课程列表页面")
        .put("metaName", "roadmapPageBookClick")
        .send()
}

/**
 * 进入下一阶段弹窗点击
 */
fun trackAfterClassPopupClick() {
    // screenType is sent as the fixed string "1" here, as in several other events of this object.
    XmTrace.TraceBuilder()
        .setMetaId(35935)
        .setServiceId("dialogClick")
        .put("screenType", "1")
        .put("metaName", "afterclassPopupClick")
        .send()
}

/**
 * 家长阅读按钮曝光
 */
fun trackParentsReadButtonShow() {
    XmTrace.TraceBuilder()
        .setMetaId(39613)
        .setServiceId("slipPage")
        .put("metaName", "parentsReadButtonShow")
        .put("currPage", "课程列表页面")
        .send()
}

/**
 * 退出到路线图页面View
 */
fun trackBackRoadmapPageView() {
    XmTrace.TraceBuilder()
        .click(69233)
        .put("currPage", "bckRoadMapPage")
        .send()
}

/**
 * 退出到路线图页面滑动
 */
fun trackBackRoadmapPageSlip() {
    XmTrace.TraceBuilder()
        .setMetaId(69234)
        .setServiceId("slipPage")
        .put("currPage", "bckRoadMapPage")
        .put("exploreType", "1")
        .send()
}

/**
 * 训练营首页等级按钮点击
 */
fun trackHomeLevelButtonClick(toUrl: String?) {
    XmTrace.TraceBuilder()
        .click(36392)
        .put("metaName", "HomePagelevelButtonClick")
        .put("screenType", "1")
        .put("toUrl", toUrl)
        .put("currPage", "课程列表页面")
        .send()
}

/**
 * 训练营首页等阅读活动点击
 */
fun trackReadingActivitiesClick() {
    XmTrace.TraceBuilder()
        .click(35877)
        .put("screenType", "1")
        .put("metaName", "readingActivitiesClick")
        .put("currPage", "课程列表页面")
        .send()
}

/**
 * 训练营首页等阅读活动View
 */
fun trackReadingActivitiesView() {
    XmTrace.TraceBuilder()
        .setMetaId(35876)
        .setServiceId("slipPage")
        .put("screenType","1")
        .put("metaName", "readingActivitiesView")
        .put("currPage", "课程列表页面")
        .send()
}

/**
 * 进入下一阶段弹窗View
 */
fun trackAfterClassPopupView() {
    XmTrace.TraceBuilder()
        .setMetaId(35934)
        .setServiceId("dialogView")
        .put("screenType", "1")
        .put("metaName", "afterclassPopupView")
        .send()
}

/**
 * 路线图页面view
 */
fun trackRoadmapPageView(
    subjectType: String,
    source: String,
    businessType: String = "12",
    campId: String? = null,
    semesterRef: String? = null
) {
    // pageView takes the id and the Chinese page label, while currPage is sent separately as
    // "course_list"; businessType defaults to "12" and campId and semesterRef default to null when
    // callers omit them.
    XmTrace.TraceBuilder()
        .pageView(31032, "课程列表页面")
        .put("currPage", "course_list")
        .put("businessType", businessType)
        .put("screenType", "1")
        .put("metaName", "roadmapPageView")
        .put("campID", campId)
        .put("semesterRef", semesterRef)
        .put("subjectType", subjectType)
        .put("source", source)
        .send()
}

/**
 * 路线图课程点击
 */
fun trackLessonButtonClick(
    subjectType: String = "",
    lessonId: String? = "",
    purchased: Boolean? = false,
    previewable: Boolean? = false,
    unlocked: Boolean? = false,
    finished: Boolean? = false,
    starNumber: String? = "",
    episodeSequence: String? = "",
    semesterRef: String? = "",
    campId: String? = "",
    packageId: String? = "",
    packageVersion: String? = "",
    businessType: String = "12",
    episodeStatus: String = ""
) {
    // 1 表示未购买，2 表示未解锁，3 表示未学完，4 表示已完成，5 表示可预览未购，
    val episodeStatusIns =
        if (episodeStatus.isBlank()) {
            // The first matching branch wins, so order matters: purchased=false gives 1 even when
            // previewable is true, and previewable=true gives 5 before unlocked or finished are
            // looked at.
            when {
                purchased == false -> // 未购买
                    1

                previewable == true -> // 可预览未购
                    5

                unlocked == false -> // 未解锁
                    2

                finished == false -> // 未完成
                    3

                // The else branch is reached only when finished is null and every earlier check
                // passed. Example: purchased=true, previewable=false, unlocked=true, finished=null
                // gives 0, a code outside the 1 to 5 listed above.
                finished == true -> // 已完成
                    4

                else -> 0
            }
        } else {
            // A non-blank episodeStatus from the caller is used as is and skips the derivation, so
            // episodeStatusIns holds either an Int or a String and becomes text through toString()
            // when sent.
            episodeStatus
        }
    // campId alone gets an "NA" fallback for null; the other nullable fields, whose defaults are
    // empty strings, reach put as given.
    XmTrace.TraceBuilder()
        .pageView(31459, "课程列表页面")
        .put("currPage", "course_list")
        .put("businessType", businessType)
        .put("lessonID", lessonId)
        .put("starNumber", starNumber)
        .put("episodeStatus", episodeStatusIns.toString())
        .put("episodeSequence", episodeSequence)
        .put("semesterRef", semesterRef)
        .put("campID", campId ?: "NA")
        .put("screenType", "1")
        .put("metaName", "lessonButtonClick")
        .put("subjectType", subjectType)
        .put("packageID", packageId)
        .put("packageVersion", packageVersion)
        .send()
}

/**
 * 课程列表页加老师横幅曝光 (no event id known for it, so only the names are sent)
 */
fun trackAddTeacherShow() {
    XmTrace.TraceBuilder()
        .setServiceId("slipPage")
        .put("metaName", "addTeacherBannerView")
        .put("currPage", "课程列表页面")
        .send()
}

/**
 * 课程列表页加老师横幅点击
 */
fun trackAddTeacherClick() {
    // The click counterpart of trackAddTeacherShow sets the service to the plain string "click"
    // through setServiceId instead of calling click() with an id.
    XmTrace.TraceBuilder()
        .setServiceId("click")
        .put("metaName", "addTeacherBannerClick")
        .put("currPage", "课程列表页面")
        .send()
}

/**
 * 我的页面点击上报
 */
fun trackMePageClick() {
    XmTrace.TraceBuilder()
        .click(59113)
        .put("currPage", "me_page")
        .send()
}

/**
 * 训练营课程路线图点击
 */
fun trackCampRoadmapClick() {
    // The camp roadmap click and slip events share the same currPage text, so both must change
    // together.
    XmTrace.TraceBuilder()
        .click(67552)
        .put("currPage", "训练营-课程路线图")
        .send()
}

/**
 * 训练营课程路线图滑动曝光
 */
fun trackCampRoadmapSlip() {
    XmTrace.TraceBuilder()
        .setMetaId(67553)
        .setServiceId("slipPage")
        .put("currPage", "训练营-课程路线图")
        .send()
}

/**
 * 课程列表页 kipper 曝光 (no event id of its own in the code: sent by its metaName)
 */
fun trackKipperView() {
    XmTrace.TraceBuilder()
        .setServiceId("slipPage")
        .put("metaName", "kipperView")
        .put("currPage", "课程列表页面")
        .send()
}
}
