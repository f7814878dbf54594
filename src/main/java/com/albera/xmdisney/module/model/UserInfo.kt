package com.albera.xmdisney.module.model

/**
 *
 * 类描述：个人信息
 */
data class UserInfo(val userId: Long = 0L, val token: String = "")
