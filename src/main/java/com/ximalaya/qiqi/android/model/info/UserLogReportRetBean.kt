package com.ximalaya.qiqi.android.model.info

/**
 * The result of a user log report. Callers only tell a present result (already reported) from
 * an absent one.
 */
data class UserLogReportRetBean(
    val uid: String? = null,
    val type: String? = null,
)
