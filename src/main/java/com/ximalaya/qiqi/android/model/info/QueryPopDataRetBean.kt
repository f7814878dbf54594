/*
 * Holds a parsed popup reply: whether a popup is needed, plus an optional image and a description.
 */
package com.ximalaya.qiqi.android.model.info

import com.google.gson.annotations.SerializedName

data class QueryPopDataRetBean(
//    是否需要弹框
    @SerializedName("needPop")
    val needPop: Boolean = false,
//    主图
    @SerializedName("pic")
    val pic: String? = null,
//    描述
    @SerializedName("desc")
    val desc: String? = null,
)
