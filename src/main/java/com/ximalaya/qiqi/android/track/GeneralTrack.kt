/*
 * Sends general app analytics events through XmTrace: scanned-code reports, dialog views and
 * clicks, home and expansion page resources, class plan pages, empty states, and web and network
 * error reports. Each function builds a new trace, picks a click, pageView or event with an event
 * type, adds string fields and sends it in the same call, so no state is shared between calls.
 * Nullable inputs are handled per function: some replace null with "NA" or an empty string, others
 * pass it to put unchanged. trackJsConsoleError alone builds its trace in steps, appending
 * caller-supplied pairs before sending.
 */
package com.ximalaya.qiqi.android.track

import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.model.info.HomePageLessonBean
import com.ximalaya.ting.android.xmtrace.XmTrace

object GeneralTrack {

fun trackCodeReceived(code: String) {
}

fun trackCodeErrorReceived(code: String, errorMsg: String) {
}

fun trackCodeEventReport(code: String) {
    // The code is sent unchanged under c_id in an others event.
    XmTrace.TraceBuilder()
        .event(69561)
        .eventType("others")
        .put("c_id", code)
        .send()
}

fun trackCodeHandled(code: String) {}


fun trackDialogViewOne() {
    // Sends only an id and event type; the other bare dialog events work the same way, and
    // trackDialogClickTwo sends 33072 while trackDialogClickThree sends 33071.
    XmTrace.TraceBuilder()
        .event(33068)
        .eventType("dialogView")
        .send()
}

fun trackDialogClickOne() {
    XmTrace.TraceBuilder()
        .event(33069)
        .eventType("dialogClick")
        .send()
}

// 弹窗曝光
fun trackCampDialogView(campId: String?) {
    // A null camp id is sent as "NA", so the field is always present.
    XmTrace.TraceBuilder()
        .event(33070)
        .eventType("dialogView")
        .put("campID", campId ?: "NA")
        .send()
}

fun trackDialogClickTwo() {
    XmTrace.TraceBuilder()
        .event(33072)
        .eventType("dialogClick")
        .send()
}

fun trackDialogClickThree() {
    XmTrace.TraceBuilder()
        .event(33071)
        .eventType("dialogClick")
        .send()
}


fun trackMePageView() {
    XmTrace.TraceBuilder()
        .click(33073)
        .put("currPage", "me_page")
        .send()
}

// 选择朗读难度
fun trackChoiceReadDifficulty(difficultChoice: String?) {
    // A null choice is sent as an empty string rather than null.
    XmTrace.TraceBuilder()
        .click(33865)
        .put("difficultChoice", difficultChoice ?: "")// 选择的朗读难度
        .put("currPage", "Learning Setting")
        .put("metaName", "ChoiceReadDifficult")
        .send()
}

// expansionPage PageView埋点
fun trackExpansionPageView() {
    XmTrace.TraceBuilder()
        .pageView(33049, "homePage")
        .put("currPage", "homePage")
        .put("metaName", "expansionPageView")
        .send()
}

// expansionPage banner View埋点
fun trackExpansionBannerView(position: Int, url: String) {
    // position is converted with toString, so the first banner at 0 is sent as "0"; the click
    // event 33054 carries the same fields.
    XmTrace.TraceBuilder()
        .event(33053)
        .eventType("slipPage")
        .put("position", position.toString())
        .put("toUrl", url)
        .put("currPage", "homePage")
        .put("metaName", "expansionPageBannerView")
        .send()
}

// expansionPage banner Click埋点
fun trackExpansionBannerClick(position: Int, url: String) {
    XmTrace.TraceBuilder()
        .click(33054)
        .put("position", position.toString())
        .put("toUrl", url)
        .put("currPage", "homePage")
        .put("metaName", "expansionPageBannerClick")
        .send()
}

fun trackClassPlanListView() {
    // The class plan and recommend events carry only currPage: clicks 69556, 69572 and 69558 on
    // class_plan_page, and slipPage events 69559 on class_recommend_page and 69573 on
    // class_plan_page.
    XmTrace.TraceBuilder()
        .click(69556)
        .put("currPage", "class_plan_page")
        .send()
}

fun trackClassRecommendSlip() {
    XmTrace.TraceBuilder()
        .event(69559)
        .eventType("slipPage")
        .put("currPage", "class_recommend_page")
        .send()
}

fun trackClassPlanEntryView() {
    XmTrace.TraceBuilder()
        .click(69572)
        .put("currPage", "class_plan_page")
        .send()
}

fun trackClassPlanPageView() {
    XmTrace.TraceBuilder()
        .click(69558)
        .put("currPage", "class_plan_page")
        .send()
}

fun trackClassPlanPageSlip() {
    XmTrace.TraceBuilder()
        .event(69573)
        .eventType("slipPage")
        .put("currPage", "class_plan_page")
        .send()
}

// web错误上报
fun trackWebErrorReport(urlAddress: String?, errorMessage: String?) {
    // Both values may be null and are passed to put unchanged; trackJsConsoleError reuses event
    // 58260 and adds error_type js_console.
    XmTrace.TraceBuilder()
        .event(58260)
        .eventType("others")
        .put("urlAddress", urlAddress)//web页面url
        .put("errorMessage", errorMessage)//错误信息
        .send()
}

/**
 * js控制台错误上报
 *
 * @param errorMessage 错误信息
 */
fun trackJsConsoleError(
    urlAddress: String?,
    errorMessage: String,
    scriptUrl: String,
    lineNumber: Int,
    webViewCoreInfo: MutableMap<String, String>,
) {
    // The builder is kept in a variable so the map entries can be appended before sending;
    // lineNumber 42 becomes "42".
    val traceBuilder = XmTrace.TraceBuilder()
        .event(58260)
        .eventType("others")
        .put("urlAddress", urlAddress)//web页面url
        .put("errorMessage", errorMessage)
        .put("error_type", "js_console")
        .put("script_url", scriptUrl)
        .put("line_number", lineNumber.toString())

    // Each pair is added under its own key after the fixed fields, in the map's iteration order;
    // an empty map adds nothing.
    if (webViewCoreInfo.isNotEmpty()) {
        for ((key, value) in webViewCoreInfo) {
            traceBuilder.put(key, value)
        }
    }
    // Sent once, only after every fixed and map field has been added.
    traceBuilder.send()
}

fun trackNetDiagnosticsReport(message: String?) {
    // Logs the message locally before sending it as c_message.
    UtilLog.d("NetworkDiagnosticsActivity", "----trackNetDiagnosticsReport message $message")
    XmTrace.TraceBuilder()
        .event(62563)
        .eventType("others")
        .put("c_message", message)//网络诊断信息
        .send()
}


/**
 * 空状态页曝光
 */
fun trackEmptyPageView(page: String) {
    // The page argument goes under position, not under currPage, which is always emptyPage.
    XmTrace.TraceBuilder()
        .pageView(42455, "emptyPage")
        .put("metaName", "emptyStatusView")
        .put("position", page)
        .put("currPage", "emptyPage")
        .send()
}

/**
 * 模块点击
 */
fun trackHomeContentClick(contentType: String?, position: Int?) {
    XmTrace.TraceBuilder()
            .click(34628)
            .put("contentName", contentType ?: "NA")
            .put("position", position?.toString() ?: "NA")
            .put("currPage", "homePage")
            .send()
}


/**
 * 首页 专辑入口点击
 */
fun trackHomeAlbumClick(contentType: String?, contentName: String?, albumId: String?, position: Int?) {
    // Every nullable field falls back to "NA", so all five keys are always sent.
    XmTrace.TraceBuilder()
            .click(34521)
            .put("contentType", contentType ?: "NA")
            .put("contentName", contentName ?: "NA")
            .put("albumID", albumId ?: "NA")
            .put("currPage", "homePage")
            .put("position", position?.toString() ?: "NA")
            .send()
}

/**
 * 首页 内容类型点击
 */
fun trackHomeContentTypeClick(contentType: String?, position: Int?) {
    XmTrace.TraceBuilder()
            .click(34553)
            .put("contentType", contentType ?: "NA")
            .put("position", position?.toString() ?: "NA")
            .put("currPage", "homePage")
            .send()
}

/**
 * 新首页 PageView
 */

fun trackHomePageView() {
    XmTrace.TraceBuilder()
            .pageView(42540, "newExpandPage")
            .put("metaName", "homePageView")
            .put("currPage", "newExpandPage")
            .send()
}

fun trackHomeResourceView(resourceType: String, toUrl: String?, position: Int) {
    // These resource, subject tab and SKU events report currPage as 首页, while the earlier home
    // events use homePage.
    XmTrace.TraceBuilder()
            .event(42444)
            .eventType("slipPage")
            .put("resourceType", resourceType)
            .put("toUrl", toUrl)
            .put("position", position.toString())
            .put("metaName", "HomePageResourceView")
            .put("currPage", "首页")
            .send()
}

fun trackHomeKingResourceClick(resourceType: String, toUrl: String?, position: Int) {
    // Sends the same fields as the resource exposure, as click 42445; toUrl may be null and is
    // passed unchanged.
    XmTrace.TraceBuilder()
            .click(42445)
            .put("resourceType", resourceType)
            .put("toUrl", toUrl)
            .put("position", position.toString())
            .put("metaName", "homePageKingResourceClick")
            .put("currPage", "首页")
            .send()
}

// 首页科目Tab 曝光
fun trackHomeSubjectTabView(tabName: String?, businessType: String?) {
    XmTrace.TraceBuilder()
            .event(42446)
            .eventType("slipPage")
            .put("tabName", tabName)
            .put("businessType", businessType)
            .put("metaName", "homePagesubjectTabView")
            .put("currPage", "首页")
            .send()
}

// 首页科目Tab 点击
fun trackHomeSubjectTabClick(tabName: String?, businessType: String?, position: Int) {
    XmTrace.TraceBuilder()
            .click(42447)
            .put("tabName", tabName)
            .put("businessType", businessType)
            .put("position", position.toString())
            .put("metaName", "homePagesubjectTabClick")
            .put("currPage", "首页")
            .send()
}

// 首页SKU卡片 曝光
fun trackHomeSkuCardView(data: HomePageLessonBean, position: Int) {
    XmTrace.TraceBuilder()
            .event(42448)
            .eventType("slipPage")
            .put("businessType", data.businessType)
            .put("subjectType", data.subjectType)
            .put("tabName", data.subjectName)
            .put("presaleld", data.presalePageId)
            .put("abTestID", data.abTestId)
            .put("abPopupType", data.abPopupType)
            .put("position", position.toString())
            .put("metaName", "homePageSkuCardView")
            .put("currPage", "首页")
            .send()
}

fun trackHomeSkuCardClick(data: HomePageLessonBean, position: Int) {
    XmTrace.TraceBuilder()
            .click(42449)
            .put("businessType", data.businessType)//业务类型
            .put("subjectType", data.subjectType)//内容分类
            .put("tabName", data.subjectName)//页面Tab
            .put("presaleld", data.presalePageId)//预售页ID
            .put("abTestID", data.abTestId)//ABTest版本号
            .put("abPopupType", data.abPopupType)//弹窗类型
            .put("position", position.toString())//位置
            .put("metaName", "homePageSkuCardClick")
            .put("currPage", "首页")
            .send()
}

// 新首页 动态资源 曝光
fun trackDynamicResourceExposed(position: Int, toUrl: String) {
    XmTrace.TraceBuilder()
            .event(42542)
            .eventType("slipPage")
            .put("toUrl", toUrl)
            .put("position", position.toString())
            .put("metaName", "dynamicResourceExposed")
            .put("currPage", "newExpandPage")
            .send()
}

fun trackDynamicResourceClick(position: Int, toUrl: String) {
    XmTrace.TraceBuilder()
            .event(42543)
            .eventType("slipPage")
            .put("toUrl", toUrl)
            .put("position", position.toString())
            .put("metaName", "dynamicResourceClick")
            .put("currPage", "newExpandPage")
            .send()
}
}
