/*
 * Four string constants naming kinds of jump target.
 */
package com.ximalaya.qiqi.android.model.info

/**
 * 跳转类型声明
 */
object JumpType {
    const val TYPE_APP = "app"
    const val TYPE_H5 = "h5"
    const val TYPE_COCOS = "cocos"
    const val TYPE_WECHAT = "wechat"
}
