package com.ximalaya.qiqi.android.track

import com.ximalaya.ting.android.xmtrace.o_2.m

object AccountTrack {

fun trackWechatBindingClick(isBound: Boolean) {
    m()
        .c(41517)
        .q("isbounded", if (isBound) "已绑定" else "未绑定")
        .q("metaName", "wechatBindingClick")
        .q("currPage", "me_page")
        .f()
}

fun trackRedeemClick() {
    m()
        .c(35875)
        .q("metaName", "redeemClick")
        .f()
}

/**
 * 切换版本功能相关的数据统计
 */
fun trackAppModelChangeSuccess(huiBenVersionName: String) {
    // The version name is sent as the caller gives it, with no check for an empty value.
    m()
        .c(37603)
        .q("ChangeAppModel", huiBenVersionName)
        .q("currPage", "me_page")
        .q("metaName", "appModelChangeSuccess")
        .f()
}
}
