/*
 * Carries a login result code plus nullable bizKey, mobile and toast strings.
 */
package com.ximalaya.qiqi.android.container.userCenter.model

data class LoginInfo(
    val ret: Int,
    val bizKey: String?,
    val mobileCipher: String?,
    val mobileMask: String?,
    val toastString: String?
)
