/*
 * Response envelope whose nested data holds one RegisterInfo as topPicture; msg and ret have
 * defaults, data has none.
 */
package com.ximalaya.ting.kid.data.web.internal.wrapper.account

import com.ximalaya.ting.kid.domain.model.account.RegisterInfo

internal data class RegisterInfoWrapper(
    val msg: String = "",
    val ret: Long = 0,
    val data: Data
) {
    data class Data(
        val topPicture: RegisterInfo
    )
}
