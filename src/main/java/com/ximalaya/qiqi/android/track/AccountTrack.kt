/*
 * Sends me-page account events through XmTrace: each function builds one TraceBuilder with a
 * click() id, adds fixed fields, such as the WeChat binding state turned into a Chinese label, and
 * calls send(); no state is shared between calls.
 */
package com.ximalaya.qiqi.android.track

import com.ximalaya.ting.android.xmtrace.XmTrace

object AccountTrack {

fun trackWechatBindingClick(isBound: Boolean) {
    XmTrace.TraceBuilder()
        .click(41517)
        .put("isbounded", if (isBound) "已绑定" else "未绑定")
        .put("metaName", "wechatBindingClick")
        .put("currPage", "me_page")
        .send()
}

fun trackRedeemClick() {
    XmTrace.TraceBuilder()
        .click(35875)
        .put("metaName", "redeemClick")
        .send()
}

/**
 * 切换版本功能相关的数据统计
 */
fun trackAppModelChangeSuccess(huiBenVersionName: String) {
    XmTrace.TraceBuilder()
        .click(37603)
        .put("ChangeAppModel", huiBenVersionName)
        .put("currPage", "me_page")
        .put("metaName", "appModelChangeSuccess")
        .send()
}
}
