package com.ximalaya.qiqi.android.model.info

/**
 * 儿童端自己定义的错误code
 */
object ErrorCode {

    /**
     * 已提交领取了课程套餐
     */
    const val ERROR_HAS_GET_COURSE = "100008"

    // 非法昵称
    const val ERROR_INVALIDATE_NICKNAME = "100009"
}
