/*
 * Parameters for registering and querying user info; the optional strings default to empty and
 * actionType to 7.
 */
package com.ximalaya.qiqi.android.model.info

data class RegisterAndQueryUserInfoRequest(
    val platformType: Int,
    val deviceId: String,
    val userId: Long,
    val installReferrer: String = "",
    val huaweiCursor: String = "",
    val oaid: String = "",
    val actionType: Int = 7
)
