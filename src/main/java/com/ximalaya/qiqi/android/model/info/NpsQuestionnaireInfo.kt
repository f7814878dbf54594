package com.ximalaya.qiqi.android.model.info

import androidx.annotation.Keep

/**
 * 问卷信息
 * */
@Keep
data class NpsQuestionnaireInfo(
    val appCode: String? = "",
    val appVersion: String? = "",
    val mobileType: String? = "",
    val picUrl: String? = "",
    val directUrl: String? = "",
    val platformType: String? = "",
    val resourceType: String? = "",
    val strategyId: String? = "",
    val uid: String? = ""
)
