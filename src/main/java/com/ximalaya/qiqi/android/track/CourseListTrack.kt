package com.ximalaya.qiqi.android.track

import com.ximalaya.qiqi.android.model.info.GameExpandBook
import com.ximalaya.ting.android.xmtrace.o_2.m

object CourseListTrack {

/**
 * 课程列表页购买按钮曝光
 */
fun trackHomePurchaseButtonView() {
    m()
        .t(40357)
        .u("slipPage")
        .q("metaName", "homepurchaseButtonView")
        .q("currPage", "课程列表页面")
        .f()
}

/**
 * 课程列表页购买按钮点击
 */
fun trackHomePurchaseButtonClick() {
    m()
        .t(40359)
        .u("slipPage")
        .q("metaName", "homepurchaseButtonClick")
        .q("currPage", "课程列表页面")
        .f()
}

/**
 * 弹窗 dialogView 上报
 */
fun trackDialogView(source: String) {
    m()
        .t(34633)
        .u("dialogView")
        .q("source", source)
        .f()
}

fun trackDialogClickButton(clickButton: String) {
    m()
        .t(34635)
        .u("dialogClick")
        .q("clickButton", clickButton)
        .f()
}

/**
 * others 事件 46902
 */
fun trackOthersEvent46902() {
    m()
        .t(46902)
        .u("others")
        .f()
}

/**
 * others 事件 46903
 */
fun trackOthersEvent46903() {
    m()
        .t(46903)
        .u("others")
        .f()
}

/**
 * others 事件 46904
 */
fun trackOthersEvent46904() {
    m()
        .t(46904)
        .u("others")
        .f()
}

/**
 * 上课准备按钮点击
 */
fun trackReadPreparationClick(campId: String?, toUrl: String?) {
    m()
        .c(37706)
        .q("campID", campId)
        .q("toUrl", toUrl)
        .q("metaName", "readPreparationClick")
        .q("currPage", "课程列表页面")
        .f()
}

/**
 * 推荐加读弹窗View
 */
fun trackRecommendPopUpView(
    data: GameExpandBook,
    type: String
) {
    // Checks run in order, so an unpurchased book reports "1" even if it is also locked or
    // unfinished. A null flag does not equal false and falls through, so all-null flags report
    // "4".
    val episodeStatus = when {
        data.purchased == false -> "1"
        data.unLocked == false -> "2"
        data.finished == false -> "3"
        else -> "4"
    }
    m()
        .t(37592)
        .u("slipPage")
        .q("bookId", data.bookId)
        .q("episodeStatus", episodeStatus)
        .q("ptriggerType", type)
        .q("currPage", "课程列表页面")
        .q("metaName", "recommendPopUpView")
        .f()
}

/**
 * 推荐加读弹窗点击
 */
fun trackRecommendPopUpClick(
    data: GameExpandBook,
    type: String,
    button: String
) {
    // Same status mapping as the popup view event. Keep the two in step so view and click records
    // agree.
    val episodeStatus = when {
        data.purchased == false -> "1"
        data.unLocked == false -> "2"
        data.finished == false -> "3"
        else -> "4"
    }
    m()
        .c(37593)
        .q("bookId", data.bookId)
        .q("episodeStatus", episodeStatus)
        .q("ptriggerType", type)
        .q("elementButton", button)
        .q("currPage", "课程列表页面")
        .q("metaName", "recommendPopUpClick")
        .f()
}

/**
 * 继续探索弹窗View
 */
fun trackExtensiveReadPopUpView(data: GameExpandBook) {
    m()
        .t(37590)
        .u("slipPage")
        .q("bookId", data.bookId)
        .q("currPage", "课程列表页面")
        .q("metaName", "extensiveReadPopUpView")
        .f()
}

/**
 * 继续探索弹窗点击
 */
fun trackExtensiveReadPopUpClick(
    data: GameExpandBook,
    button: String
) {
    m()
        .c(37591)
        .q("bookId", data.bookId)
        .q("elementButton", button)
        .q("currPage", "课程列表页面")
        .q("metaName", "extensiveReadPopUpClick")
        .f()
}

/**
 * 路线图中绘本的点击
 */
fun trackRoadmapBookClick(data: GameExpandBook) {
    // Same status mapping as the recommend popup events: "1" unpurchased, "2" locked, "3"
    // unfinished, otherwise "4".
    val episodeStatus = when {
        data.purchased == false -> "1"
        data.unLocked == false -> "2"
        data.finished == false -> "3"
        else -> "4"
    }
    m()
        .c(37588)
        .q("bookId", data.bookId)
        .q("episodeStatus", episodeStatus)
        .q("currPage", "课程列表页面")
        .q("metaName", "roadmapPageBookClick")
        .f()
}

/**
 * 进入下一阶段弹窗点击
 */
fun trackAfterClassPopupClick() {
    m()
        .t(35935)
        .u("dialogClick")
        .q("screenType", "1")
        .q("metaName", "afterclassPopupClick")
        .f()
}

/**
 * 家长阅读按钮曝光
 */
fun trackParentsReadButtonShow() {
    m()
        .t(39613)
        .u("slipPage")
        .q("metaName", "parentsReadButtonShow")
        .q("currPage", "课程列表页面")
        .f()
}

/**
 * 退出到路线图页面View
 */
fun trackBackRoadmapPageView() {
    m()
        .c(69233)
        .q("currPage", "bckRoadMapPage")
        .f()
}

/**
 * 退出到路线图页面滑动
 */
fun trackBackRoadmapPageSlip() {
    m()
        .t(69234)
        .u("slipPage")
        .q("currPage", "bckRoadMapPage")
        .q("exploreType", "1")
        .f()
}

/**
 * 训练营首页等级按钮点击
 */
fun trackHomeLevelButtonClick(toUrl: String?) {
    m()
        .c(36392)
        .q("metaName", "HomePagelevelButtonClick")
        .q("screenType", "1")
        .q("toUrl", toUrl)
        .q("currPage", "课程列表页面")
        .f()
}

/**
 * 训练营首页等阅读活动点击
 */
fun trackReadingActivitiesClick() {
    m()
        .c(35877)
        .q("screenType", "1")
        .q("metaName", "readingActivitiesClick")
        .q("currPage", "课程列表页面")
        .f()
}

/**
 * 训练营首页等阅读活动View
 */
fun trackReadingActivitiesView() {
    m()
        .t(35876)
        .u("slipPage")
        .q("screenType","1")
        .q("metaName", "readingActivitiesView")
        .q("currPage", "课程列表页面")
        .f()
}

/**
 * 进入下一阶段弹窗View
 */
fun trackAfterClassPopupView() {
    m()
        .t(35934)
        .u("dialogView")
        .q("screenType", "1")
        .q("metaName", "afterclassPopupView")
        .f()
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
    // campId and semesterRef may be null and are passed through as they are. Unlike
    // lessonButtonClick, there is no "NA" substitute here.
    m()
        .n(31032, "课程列表页面")
        .q("currPage", "course_list")
        .q("businessType", businessType)
        .q("screenType", "1")
        .q("metaName", "roadmapPageView")
        .q("campID", campId)
        .q("semesterRef", semesterRef)
        .q("subjectType", subjectType)
        .q("source", source)
        .f()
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
            // Order matters: purchased == false is checked before previewable, so "5" is reached
            // only when purchased is true or null. For example, purchased=false and
            // previewable=true gives 1.
            when {
                purchased == false -> // 未购买
                    1

                previewable == true -> // 可预览未购
                    5

                unlocked == false -> // 未解锁
                    2

                finished == false -> // 未完成
                    3

                // If finished is null and no earlier branch matched, the result falls to 0. For
                // example, purchased=true, previewable=false, unlocked=true, finished=null gives
                // 0.
                finished == true -> // 已完成
                    4

                else -> 0
            }
        } else {
            episodeStatus
        }
    m()
        .n(31459, "课程列表页面")
        .q("currPage", "course_list")
        .q("businessType", businessType)
        .q("lessonID", lessonId)
        .q("starNumber", starNumber)
        .q("episodeStatus", episodeStatusIns.toString())
        .q("episodeSequence", episodeSequence)
        .q("semesterRef", semesterRef)
        .q("campID", campId ?: "NA")
        .q("screenType", "1")
        .q("metaName", "lessonButtonClick")
        .q("subjectType", subjectType)
        .q("packageID", packageId)
        .q("packageVersion", packageVersion)
        .f()
}

/**
 * 课程列表页加老师横幅曝光 (no event id known for it, so only the names are sent)
 */
fun trackAddTeacherShow() {
    m()
        .u("slipPage")
        .q("metaName", "addTeacherBannerView")
        .q("currPage", "课程列表页面")
        .f()
}

/**
 * 课程列表页加老师横幅点击
 */
fun trackAddTeacherClick() {
    m()
        .u("click")
        .q("metaName", "addTeacherBannerClick")
        .q("currPage", "课程列表页面")
        .f()
}

/**
 * 我的页面点击上报
 */
fun trackMePageClick() {
    m()
        .c(59113)
        .q("currPage", "me_page")
        .f()
}

/**
 * 训练营课程路线图点击
 */
fun trackCampRoadmapClick() {
    m()
        .c(67552)
        .q("currPage", "训练营-课程路线图")
        .f()
}

/**
 * 训练营课程路线图滑动曝光
 */
fun trackCampRoadmapSlip() {
    m()
        .t(67553)
        .u("slipPage")
        .q("currPage", "训练营-课程路线图")
        .f()
}

/**
 * 课程列表页 kipper 曝光 (no event id of its own in the code: sent by its metaName)
 */
fun trackKipperView() {
    m()
        .u("slipPage")
        .q("metaName", "kipperView")
        .q("currPage", "课程列表页面")
        .f()
}
}
