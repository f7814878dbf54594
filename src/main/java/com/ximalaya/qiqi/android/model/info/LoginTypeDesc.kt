/*
 * Holds two constant login type strings, for phone and WeChat login.
 */
package com.ximalaya.qiqi.android.model.info

object LoginTypeDesc {
    const val TYPE_PHONE = "code_mobile"
    const val TYPE_WE_CHAT = "thirdparty_weixin"
}
