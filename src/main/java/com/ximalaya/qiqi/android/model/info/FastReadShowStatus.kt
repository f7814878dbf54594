package com.ximalaya.qiqi.android.model.info

/**
 * 单元详情打开状态
 */
object FastReadShowStatus {
    //打开
    const val STATUS_SHOW = "1"

    //不可打开
    const val STATUS_NOT_SHOW = "0"
}
