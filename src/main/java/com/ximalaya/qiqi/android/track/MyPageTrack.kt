package com.ximalaya.qiqi.android.track

import com.ximalaya.ting.android.xmtrace.o_2.m

object MyPageTrack {

/**
 * 我的页面 banner 曝光
 * @param toUrl banner 跳转 URL
 * @param position banner 位置序号
 */
fun trackMyPageBannerView(toUrl: String, position: String) {
    m()
        .c(42464)
        .q("toUrl", toUrl)
        .q("position", position)
        .q("metaName", "MyPageBannerView")
        .q("currPage", "我的页面")
        .f()
}

/**
 * 功能：我的页面 banner 点击
 * 埋点：点击，点击banner 元素就上报
 * @param toUrl banner 跳转 URL
 * @param position banner 位置序号
 */
fun trackMyPageBannerClick(toUrl: String, position: String) {
    m()
        .c(42465)
        .q("toUrl", toUrl)
        .q("position", position)
        .q("metaName", "MyPageBannerClick")
        .q("currPage", "我的页面")
        .f()
}

/**
 * view，补充信息页面曝光上报
 */
fun trackInfoFillPageView() {
    // This event is keyed 33040 and pairs with trackInfoFillView (61627) for the same page. Both
    // exist as separate events.
    m()
        .n(33040, "infofillPage")
        .q("currPage", "infofillPage")
        .f()
}

/**
 * 点击，点击各种按钮上报，buttonName 参数
 */
fun trackInfoFillButtonClick(buttonName: String) {
    m()
        .c(33043)
        .q("buttonName", buttonName)
        .q("currPage", "infofillPage")
        .f()
}

/**
 * 选择角色上报
 */
fun trackInfoFillOptionClick(buttonName: String, option: String?) {
    m()
        .c(61626)
        .q("option", option?:"")
        .q("buttonName", buttonName)
        .q("currPage", "infofillPage")
        .f()
}

/**
 * 补充信息页面上报
 */
fun trackInfoFillView() {
    m()
        .c(61627)
        .q("currPage", "infofillPage")
        .f()
}
}
