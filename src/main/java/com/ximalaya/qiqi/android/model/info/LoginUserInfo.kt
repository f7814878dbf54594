/*
 * Profile data of a logged-in user; it counts as empty when header URL, sex and birthday are all
 * null or blank, whatever the nickname is.
 */
package com.ximalaya.qiqi.android.model.info

data class LoginUserInfo(
    val nickname: String? = null,
    val sex: String? = null,
    val birthday: String? = null,
    val headerUrl: String? = null,
    val firstEntryRoute: FirstEntryRoute? = null
) {
    val isUserInfoEmpty: Boolean
        get() = headerUrl.isNullOrBlank() && sex.isNullOrBlank() && birthday.isNullOrBlank()
}
