package com.ximalaya.qiqi.android.track

import com.ximalaya.ting.android.xmtrace.XmTrace

object MyPageTrack {

/**
 * 我的页面 banner 曝光
 * @param toUrl banner 跳转 URL
 * @param position banner 位置序号
 */
fun trackMyPageBannerView(toUrl: String, position: String) {
    XmTrace.TraceBuilder()
        .click(42464)
        .put("toUrl", toUrl)
        .put("position", position)
        .put("metaName", "MyPageBannerView")
        .put("currPage", "我的页面")
        .send()
}

/**
 * 功能：我的页面 banner 点击
 * 埋点：点击，点击banner 元素就上报
 * @param toUrl banner 跳转 URL
 * @param position banner 位置序号
 */
fun trackMyPageBannerClick(toUrl: String, position: String) {
    XmTrace.TraceBuilder()
        .click(42465)
        .put("toUrl", toUrl)
        .put("position", position)
        .put("metaName", "MyPageBannerClick")
        .put("currPage", "我的页面")
        .send()
}

/**
 * view，补充信息页面曝光上报
 */
fun trackInfoFillPageView() {
    // This event is keyed 33040 and pairs with trackInfoFillView (61627) for the same page. Both
    // exist as separate events.
    XmTrace.TraceBuilder()
        .pageView(33040, "infofillPage")
        .put("currPage", "infofillPage")
        .send()
}

/**
 * 点击，点击各种按钮上报，buttonName 参数
 */
fun trackInfoFillButtonClick(buttonName: String) {
    XmTrace.TraceBuilder()
        .click(33043)
        .put("buttonName", buttonName)
        .put("currPage", "infofillPage")
        .send()
}

/**
 * 选择角色上报
 */
fun trackInfoFillOptionClick(buttonName: String, option: String?) {
    XmTrace.TraceBuilder()
        .click(61626)
        .put("option", option?:"")
        .put("buttonName", buttonName)
        .put("currPage", "infofillPage")
        .send()
}

/**
 * 补充信息页面上报
 */
fun trackInfoFillView() {
    XmTrace.TraceBuilder()
        .click(61627)
        .put("currPage", "infofillPage")
        .send()
}
}
