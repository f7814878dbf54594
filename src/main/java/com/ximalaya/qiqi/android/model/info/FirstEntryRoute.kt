package com.ximalaya.qiqi.android.model.info

/**
 * 首次登录 Native 跳转路由。
 *
 * @param newUser 是否是首次用户
 * @param targetTab 目标 Tab 名称
 */
data class FirstEntryRoute(
    val newUser: Boolean = false,
    val targetTab: String? = null
)
