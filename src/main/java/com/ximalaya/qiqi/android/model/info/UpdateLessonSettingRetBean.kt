package com.ximalaya.qiqi.android.model.info

/** The server's answer to a lesson setting update: the setting as it now stands. */
data class UpdateLessonSettingRetBean(
    val id: String? = null,
    val uid: String? = null,
    val isForceRead: String? = null,
    val lastUpdatedTime: String? = null,
)
